// Stand-in for the Baidu map SDK 1.x interface com.baidu.mapapi.Projection (map point -> view pixel).
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {
	Point toPixels(GeoPoint point, Point out);
}

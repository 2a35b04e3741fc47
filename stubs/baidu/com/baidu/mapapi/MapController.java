// Stand-in for the Baidu map SDK 1.x class com.baidu.mapapi.MapController: keeps centre and zoom.
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}

	public int setZoom(int level) {
		zoom = level;
		mapView.invalidate();
		return zoom;
	}
}

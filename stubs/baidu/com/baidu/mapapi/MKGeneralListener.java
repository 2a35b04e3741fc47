// Stand-in for the Baidu map SDK 1.x interface com.baidu.mapapi.MKGeneralListener (engine events).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}

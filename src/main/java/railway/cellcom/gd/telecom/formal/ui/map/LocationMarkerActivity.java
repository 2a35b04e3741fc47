/*
 * Shows one named point on a map. The intent's lon, lat and name extras become a single marker
 * overlay, and the map is centered on that point at zoom 14. The map manager lives on the
 * application object and is shared with other map screens. This activity creates it if absent,
 * starts it on create and resume, stops it on stop, and destroys and clears it on destroy.
 */
package railway.cellcom.gd.telecom.formal.ui.map;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;

import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;

public class LocationMarkerActivity extends MapActivity {
	MapView mapView;
	MyApp myapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.marker);

		myapp = (MyApp) getApplication();
		// The manager is created and initialised with the app key only when no other screen has
		// left one; onDestroy nulls it so the next screen builds a fresh one.
		if (myapp.mBMapMan == null) {
			myapp.mBMapMan = new BMapManager(getApplication());
			myapp.mBMapMan.init(myapp.mStrKey, new MyApp.MyGeneralListener());
		}
		myapp.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(myapp.mBMapMan);

		mapView = (MapView) this.findViewById(R.id.map_view);
		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(false);
		Drawable marker = getResources().getDrawable(R.drawable.marker);
		marker
				.setBounds(0, 0, marker.getIntrinsicWidth(), marker
						.getIntrinsicHeight());

		Intent myIntent = getIntent();
		String name = myIntent.getStringExtra("name");
		String tmp_lon = myIntent.getStringExtra("lon");
		String tmp_lat = myIntent.getStringExtra("lat");
		// Both extras must be decimal strings; a missing or malformed one makes parseDouble throw,
		// and the activity fails to open.
		double lon = Double.parseDouble(tmp_lon);
		double lat = Double.parseDouble(tmp_lat);
		String[] markerInfo = { lon + "," + lat + "," + name };

		Drawable marker2 = getResources().getDrawable(R.drawable.marker);
		marker2.setBounds(0, 0, marker2.getIntrinsicWidth(), marker2
				.getIntrinsicHeight());
		WalmartLocations itemizedOverlay = new WalmartLocations(marker2, this,
				markerInfo);
		mapView.getOverlays().add(itemizedOverlay);
		System.out.println("定位中心点：" + lon + "      " + lat);
		// GeoPoint takes microdegrees, so lat 23.1 gives 23100000. The point is then converted
		// from GCJ to Baidu coordinates for centering, while the overlay gets the unconverted
		// string.
		GeoPoint underBridgeLoc = new GeoPoint((int) (lat * 1E6),
				(int) (lon * 1E6));
		GeoPoint point1 = CoordinateConvert
				.bundleDecode(CoordinateConvert
						.fromGcjToBaidu(underBridgeLoc));

		mapView.getController().setZoom(14);
		mapView.getController().setCenter(point1);

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		if (myapp.mBMapMan != null) {
			myapp.mBMapMan.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (myapp.mBMapMan != null) {
			myapp.mBMapMan.stop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (myapp.mBMapMan != null) {
			myapp.mBMapMan.destroy();
			myapp.mBMapMan = null;
		}
		super.onDestroy();
	}
}

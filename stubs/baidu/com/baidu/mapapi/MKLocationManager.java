// Stand-in for the Baidu map SDK 1.x class com.baidu.mapapi.MKLocationManager. It forwards to the
// platform android.location.LocationManager: each listener gets the fixes of the enabled providers
// (GPS / network) on the main thread.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MKLocationManager {
	public static final int MK_GPS_PROVIDER = 0;
	public static final int MK_NETWORK_PROVIDER = 1;

	private final LocationManager locationManager;
	private final Set<String> providers = new LinkedHashSet<String>();
	private final Map<LocationListener, android.location.LocationListener> forwards = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void enableProvider(int provider) {
		providers.add(provider == MK_GPS_PROVIDER ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
	}

	public void requestLocationUpdates(final LocationListener listener) {
		removeUpdates(listener);
		android.location.LocationListener forward = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		forwards.put(listener, forward);
		for (String provider : providers) {
			locationManager.requestLocationUpdates(provider, 0, 0, forward, Looper.getMainLooper());
		}
	}

	/** A listener that was never registered (or null) is ignored. */
	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener forward = forwards.remove(listener);
		if (forward != null) {
			locationManager.removeUpdates(forward);
		}
	}
}

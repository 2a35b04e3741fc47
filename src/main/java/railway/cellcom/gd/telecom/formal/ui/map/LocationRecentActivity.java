/*
 * Finds ticket sale points near the device and marks them on a map. While no coordinates are
 * known, onResume registers location listeners and shows a progress dialog guarded by a
 * three-minute timer thread. The first fix with longitude from 108 to 118 stops the listeners and,
 * on a worker thread, posts the coordinates to the server, keeps the returned entries under 5 km
 * away and dismisses the dialog. The dismiss listener reads the shared Result code: 0 draws the
 * points and the current position via showMap, and other codes show a toast. showMap also starts a
 * ticker thread that adds a position overlay once a second.
 */
package railway.cellcom.gd.telecom.formal.ui.map;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

import railway.cellcom.Environment;
import railway.cellcom.LogMgr;
import railway.cellcom.MyUtil;
import railway.cellcom.UBTrackerMgr;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.TicketInfo;
import railway.cellcom.bus.TicketXmlParser;
import railway.cellcom.gd.telecom.formal.ui.CommonUI;
import railway.cellcom.gd.telecom.formal.ui.MyApp;
import railway.cellcom.gd.telecom.formal.ui.R;

public class LocationRecentActivity extends MapActivity {

	MapView mapView;
	/**
	 * Current position in microdegrees, filled by handler2 on each tick.
	 */
	Double lat;
	Double lon;
	double lat2;

	GeoPoint geoPoint;
	MyApp myapp;

	public int mNumSatellites = 0;
	public static final String NETWORK = "network";
	public static final String GPS = "gps";
	private boolean mGPSFastUpdate = true;
	/**
	 * Decimal strings of the last fix; empty means none yet, which is what onResume checks before
	 * starting a lookup.
	 */
	private String latitudeString = "";
	private String longitudeString = "";
	private ProgressDialog dialog;
	protected static final String PROVIDER_NAME = GPS;

	protected LocationManager mLocationManager;
	protected SampleLocationListener mLocationListener;
	protected SampleLocationListener mNetListener;
	protected MKLocationManager mkLocationManager;
	/**
	 * Outcome code read by the dismiss listener: 0 means success, -11 to -18 are local failures,
	 * and other values are server error codes.
	 */
	protected int Result = 0;
	/**
	 * Starts empty and is replaced by the server entries, then by the filtered subset, before
	 * showMap reads it.
	 */
	TicketInfo[] infos = new TicketInfo[0];

	String[] markerInfo = null;

	/*** 开启子线程获取定位信息,时间到180000毫秒，线程关闭并弹出提示对话框 */
	MyThread mythread;
	/*** 开启子线程，每隔stopMinuter毫秒通知handler2刷新当前位置覆盖物 */
	MyThread2 mythread2;
	MyOverlay overlay;
	/**
	 * Receives what 1 from MyThread when the 180-second wait ends. It closes the progress dialog,
	 * which fires the dismiss listener with whatever Result holds, and interrupts the timer
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (mythread.isAlive()) {
					try {
						mythread.interrupt();
					} catch (Exception e) {
						LogMgr.showLog("threqad_error------>" + e.toString());
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Tick count shared by MyThread2 and handler2; both stop once it reaches maxThreadCount, so
	 * 901 ticks of 1000 ms give about 15 minutes of updates.
	 */
	int cou = 0;
	int stopMinuter = 1000;
	int maxThreadCount = 901;
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (cou < maxThreadCount) {
					// Converts the stored strings to microdegrees, so 23.1 becomes 23100000.0,
					// then adds a new overlay at that point on every tick without removing earlier
					// ones.
					lat = Double.parseDouble(latitudeString) * 1E6;
					lon = Double.parseDouble(longitudeString) * 1E6;
					// Sets MyOverlay's static k to the current tick count before the overlay is
					// built.
					MyOverlay.k = cou;
					geoPoint = new GeoPoint(lat.intValue(), lon.intValue());
					overlay = new MyOverlay(LocationRecentActivity.this,
							geoPoint);
					mapView.getOverlays().add(overlay);
				}
				/**
				 * 设置地图坐标,结束线程并回到主线程更新视图
				 */
			}
			super.handleMessage(msg);
		}
	};
	WalmartRecent walmartRecent;

	/**
	 * 重写窗口启动方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marker);

		myapp = (MyApp) getApplication();
		if (myapp.mBMapMan == null) {
			myapp.mBMapMan = new BMapManager(getApplication());
			myapp.mBMapMan.init(myapp.mStrKey, new MyApp.MyGeneralListener());
		}
		myapp.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(myapp.mBMapMan);

		mapView = (MapView) this.findViewById(R.id.map_view);
		double g1 = 23.392565;
		double g2 = 113.393861;
		// This is a local point, distinct from the geoPoint field; the map starts centered on
		// fixed coordinates until showMap recenters on the fix.
		GeoPoint geoPoint = new GeoPoint((int) (g1 * 1e6), (int) (g2 * 1e6));
		mapView.getController().setCenter(geoPoint);

	}

	/**
	 * 获得定位管理器实例
	 * 
	 * @return
	 */
	private MKLocationManager getMKLocationManager() {
		// Fetched once from the shared map manager and cached, so later calls don't read
		// myapp.mBMapMan again.
		if (mkLocationManager == null) {
			mkLocationManager = myapp.mBMapMan.getLocationManager();
		}
		return mkLocationManager;
	}

	/**
	 * 获得定位管理器实例
	 * 
	 * @return
	 */
	private LocationManager getLocationManager() {
		if (mLocationManager == null) {
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		return mLocationManager;
	}

	/**
	 * 判断gps是否已开启
	 * 
	 * @return
	 */
	private boolean isOpen() {
		// The setting holds a comma-separated list of allowed providers; null counts as GPS off.
		String str = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (str != null) {
			return str.contains("gps");
		}
		return false;
	}

	/**
	 * 控制gps state的打开、关闭
	 */
	private void toggleGPS() {
		// Sends a broadcast to the system settings widget provider through a PendingIntent; a
		// cancelled intent is only printed.
		Intent gpsIntent = new Intent();
		gpsIntent
				.setClassName("com.android.settings",
						"com.android.settings.widget.SettingsAppWidgetProvider");
		gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
		gpsIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(this, 0, gpsIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	private void getBestProvider() {

		if (!mGPSFastUpdate) {
		}
		if (!isOpen())// 打开gps state
		{
			this.toggleGPS();
		}
		// Existing registrations are removed first, so calling this again from onResume does not
		// leave a listener registered twice.
		getMKLocationManager().removeUpdates(mLocationListener);
		if (mNetListener != null) {
			getMKLocationManager().removeUpdates(mNetListener);
		}
		// With GPS on, mLocationListener listens on provider 0, and a second listener is added for
		// provider 1 if network is also on. With only network on, mLocationListener alone listens
		// on provider 1. With neither on, nothing is registered and only the timer ends the wait.
		if (getLocationManager().isProviderEnabled(GPS)) {
			getMKLocationManager().enableProvider(0);
			getMKLocationManager().requestLocationUpdates(mLocationListener);
			try {
				if (getLocationManager().isProviderEnabled(NETWORK)) {
					// 新建一个监听器来追踪network provider
					mNetListener = new SampleLocationListener();
					getMKLocationManager().enableProvider(1);
					getMKLocationManager().requestLocationUpdates(mNetListener);
				}
			} catch (Exception e) {
				System.out
						.println("network isProviderEnabled(NETWORK) exception");
				e.printStackTrace();
			}
		} else if (getLocationManager().isProviderEnabled(NETWORK)) {
			System.out.println("network");

			getMKLocationManager().enableProvider(1);
			getMKLocationManager().requestLocationUpdates(mLocationListener);
		}
	}

	private void initLocation() {
		// 新建SampleLocationListener监听location 变化
		mLocationListener = new SampleLocationListener();

	}

	/**
	 * 自定义坐标变化监听事件
	 */
	private class SampleLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			System.out.println("onLocationChanged ============== =>>  " + loc);
			if (loc != null) {
				// The fix is stored as strings before the range test, so even a rejected fix makes
				// onResume skip a new lookup.
				LocationRecentActivity.this.latitudeString = String
						.valueOf(loc.getLatitude());
				LocationRecentActivity.this.longitudeString = String.valueOf(loc
						.getLongitude());
				double lon = Double
						.parseDouble(LocationRecentActivity.this.longitudeString);
				double lat = Double
						.parseDouble(LocationRecentActivity.this.latitudeString);
				// A fix with longitude outside 108 to 118 degrees is shown in a toast and
				// listening continues. An in-range fix stops both listeners and runs the server
				// query in onLocationChanged.
				if ((lon > 118) || (lon < 108)) {
					Toast.makeText(
							LocationRecentActivity.this,
							"系统已经获取到经纬度：" + lon + "  ,  " + lat
									+ "  由于偏差太大，系统重新获取。。。", Toast.LENGTH_LONG)
							.show();
				} else {
					getMKLocationManager().removeUpdates(mLocationListener);
					if (mNetListener != null) {
						getMKLocationManager().removeUpdates(mNetListener);
					}
					// The server query runs on a worker thread; its end dismisses the dialog.
					new Thread() {
						public void run() {
							LocationRecentActivity.this.onLocationChanged(loc);
						}
					}.start();
				}

			} else {
				// A null location goes to onLocationLost, which does nothing, and listening
				// continues.
				LocationRecentActivity.this.onLocationLost();

			}

		}

	}

	public void onLocationLost() {

	}

	/**
	 * Runs on a worker thread for each in-range fix. It queries the server with the raw
	 * coordinates, keeps entries within 5 km and dismisses the dialog. The dismiss then leads to
	 * showMap on Result 0, or to a toast for an error code.
	 */
	public void onLocationChanged(Location loc) {
		latitudeString = String.valueOf(loc.getLatitude());
		longitudeString = String.valueOf(loc.getLongitude());
		double lon = Double.parseDouble(longitudeString);
		double lat = Double.parseDouble(latitudeString);

		if (LocationRecentActivity.this.longitudeString == null
				|| "".equals(LocationRecentActivity.this.longitudeString)) {

		} else {
			System.out.println("查询相应的代售点经纬度。。");
			try {
				System.out.println("当前经度：lon=" + lon + "   纬度lat：" + lat);
				InputStream is = null;
				// The coordinates go into the query string as decimal strings. Each exception type
				// maps to its own Result code, from -13 for a refused connection to -18 for
				// anything else, and the method returns after closing the dialog.
				try {
					is = CommonBus
							.httpRequestPost(Environment.URL_Lon_Lat_new
									+ "lon=" + longitudeString + "&lat="
									+ latitudeString, null);
				} catch (HttpHostConnectException e) {
					Result = -13;
					e.printStackTrace();
					Log.i("Railway.java->", "连接网络失败HttpHostConnectException!");
					dialog.dismiss();
					return;
				} catch (SocketException e) {
					Result = -14;
					e.printStackTrace();
					Log.i("Railway.java->", "连TCP连接网络失败SocketException!");
					dialog.dismiss();
					return;
				} catch (SocketTimeoutException e) {
					Result = -15;
					e.printStackTrace();
					Log.i("Railway.java->", "服务器无响应超时SocketTimeoutException!");
					dialog.dismiss();
					return;
				} catch (ClientProtocolException e) {
					Result = -16;
					e.printStackTrace();
					Log.i("Railway.java->", "Http协议出错!");
					dialog.dismiss();
					return;
				} catch (IOException e) {
					Result = -17;
					e.printStackTrace();
					Log.i("Railway.java->", "请求服务转换时出错");
					dialog.dismiss();
					return;
				} catch (Exception e) {
					Result = -18;
					e.printStackTrace();
					Log.i("Railway.java->", "未知错误!");
					dialog.dismiss();
					return;
				}
				// A null stream gives -11 and a parser failure gives -12.
				if (is == null) {
					Result = -11;
					dialog.dismiss();
					return;
				}
				Object[] obj = null;
				try {
					obj = new TicketXmlParser(is).doInBackground();
				} catch (Exception e) {
					Result = -12;
					dialog.dismiss();
					return;
				}
				// The parser returns state, error code and the entry array in that order; state N
				// means the server refused, and its code becomes Result.
				String state = (String) obj[0];
				String errorcode = (String) obj[1];
				infos = (TicketInfo[]) obj[2];

				if ("N".equals(state)) {
					Result = Integer.parseInt(errorcode);
					dialog.dismiss();

				} else {
					List<TicketInfo> tmpSaleList = new ArrayList<TicketInfo>();
					// Keeps entries whose whole-kilometre distance from calDistance is below 5,
					// which means up to about 4.999 km.
					for (TicketInfo t : infos) {
						// 先算出两个经纬度之间的距离再判断是否 小于 5 km;
						double dlat = Double.parseDouble(latitudeString);
						double dlon = Double.parseDouble(longitudeString);
						if (t.getLat() != null
								&& !"".equalsIgnoreCase(t.getLat())) {
							lat2 = Double.parseDouble(t.getLat());
						}
						// An entry without a longitude can't be placed, so it is left out.
						if (t.getLon() == null || "".equals(t.getLon())) {
							continue;
						}
						double lon2 = Double.parseDouble(t.getLon());
						double tmp_distal = calDistance(dlat, dlon, lat2, lon2);
						if (tmp_distal < 5) {
							tmpSaleList.add(t);
						}
					}
					// The filtered array replaces infos. Result is not touched on this path, so
					// when it is 0 the finally block's dismiss leads to showMap.
					infos = null;
					infos = new TicketInfo[tmpSaleList.size()];
					tmpSaleList.toArray(infos);
					return;
				}
			} finally {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 根据经纬度计算两点间的距离
	 * 
	 * @return
	 */
	private long calDistance(Double a_x_point, Double a_y_point,
			Double b_x_point, Double b_y_point) {
		Double dlon;
		Double dlat;
		Double a;
		Double c;
		Double R = new Double(6371);
		double d;

		// Haversine distance on a sphere of radius 6371 km, taking the first value of each pair as
		// latitude, as the caller passes it.
		dlat = (b_x_point - a_x_point) * Math.PI / 180;
		dlon = (b_y_point - a_y_point) * Math.PI / 180;

		a = Math.sin(dlat / 2) * Math.sin(dlat / 2)
				+ Math.cos((a_x_point * Math.PI / 180))
				* Math.cos((b_x_point * Math.PI / 180)) * Math.sin(dlon / 2)
				* Math.sin(dlon / 2);
		c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		d = (R * c);
		// Math.round yields a long, and the division is integer division, so the result is whole
		// kilometres. For example, points 0.01 degrees of latitude apart give d about 1.112,
		// round(1112.0) is 1112, and 1112 / 1000 returns 1.
		d = Math.round(d * 1000) / 1000;
		return (long) d;
	}

	public void showMap() {
		// Clears every overlay, including the position markers added by handler2; with no entries
		// the map is left empty and no ticker starts.
		mapView.getOverlays().clear();
		if (infos == null || infos.length < 1) {

		} else {

			// Each entry becomes a comma-joined string of longitude, latitude, name, address and
			// telephone for the sale-point overlay.
			String[] saleInfo = new String[infos.length];
			int tmpindex = 0;
			for (TicketInfo t : infos) {
				String tmp_sale_str = t.getLon() + "," + t.getLat() + ","
						+ t.getPd_name() + "," + t.getPd_address() + ","
						+ t.getPd_telephone();
				saleInfo[tmpindex] = tmp_sale_str;
				tmpindex++;
			}

			Drawable marker = getResources().getDrawable(R.drawable.marker);
			marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker
					.getIntrinsicHeight());
			WalmartRecent itemizedOverlay = new WalmartRecent(marker, this,
					saleInfo, 2);
			mapView.getOverlays().add(itemizedOverlay);

			Drawable marker2 = getResources().getDrawable(R.drawable.marker2);
			marker2.setBounds(0, 0, marker2.getIntrinsicWidth(), marker2
					.getIntrinsicHeight());
			markerInfo = new String[] { longitudeString + ","
					+ latitudeString + ",当前位置,五山,88889999" };

			System.out.println("latitudeString=>" + latitudeString);
			if ("".equals(LocationRecentActivity.this.longitudeString)) {

			} else {

				// Marks and centers on the current fix at zoom 14, then starts MyThread2 to add a
				// position overlay every second.
				final Double lat2 = Double
						.parseDouble(LocationRecentActivity.this.latitudeString) * 1E6;
				final Double lon2 = Double
						.parseDouble(LocationRecentActivity.this.longitudeString) * 1E6;
				GeoPoint geoPoint = new GeoPoint(lat2.intValue(), lon2
						.intValue());
				MyOverlay myOverlay = new MyOverlay(this, geoPoint);
				mapView.getOverlays().add(myOverlay);
				System.out.println("定位中心点："
						+ LocationRecentActivity.this.longitudeString + "      "
						+ LocationRecentActivity.this.latitudeString);
				mapView.getController().setCenter(geoPoint);
				mapView.getController().setZoom(14);
				mapView.setBuiltInZoomControls(true);
				mapView.setSatellite(false);

				mythread2 = new MyThread2();
				mythread2.start();

				UBTrackerMgr.init(LocationRecentActivity.this);

			}

		}

	}

	public void onStatusChanged(String name, int code, Bundle b) {

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Destroys the shared map manager and clears it on MyApp so the next map screen creates a
		// new one.
		if (myapp.mBMapMan != null) {
			myapp.mBMapMan.destroy();
			myapp.mBMapMan = null;
		}
		super.onDestroy();

		// Both listeners are removed here, even when no fix arrived.
		this.getMKLocationManager().removeUpdates(mLocationListener);
		if (mNetListener != null) {
			this.getMKLocationManager().removeUpdates(mNetListener);
		}

	}

	@Override
	protected void onResume() {
		if (myapp.mBMapMan != null) {
			myapp.mBMapMan.start();
		}
		// A lookup starts only while no fix is stored, so returning to the screen after a fix
		// keeps the drawn results.
		if (latitudeString.equals("") || longitudeString.equals("")) {
			initLocation();
			getBestProvider();
			startThread();
		}

		// Paired with onEventEnd in onPause under the same key.
		UBTrackerMgr.onEventStart(this, "qpdcxfj_ym");// 代售点查询附近

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		UBTrackerMgr.onEventEnd(this, "qpdcxfj_ym");// 代售点查询附近
	}

	@Override
	protected void onStop() {
		if (myapp.mBMapMan != null) {
			myapp.mBMapMan.stop();
		}
		// Setting the count to its maximum ends MyThread2's loop after its current sleep and stops
		// handler2 from adding overlays.
		cou = maxThreadCount;
		Message message = new Message();
		message.what = 2;
		handler2.sendMessage(message);

		// Only the main listener is removed here; a network listener is left for onDestroy.
		this.getMKLocationManager().removeUpdates(mLocationListener);

		super.onStop();
	}

	/**
	 * GPS进入定位状态后停止network监听，并转发状态变化
	 */
	protected void StatusChanged(String provider, int status, Bundle b) {
		// Once GPS reports status 2, the network listener is dropped. While a network listener
		// exists, only network statuses are forwarded; without one, every status is.
		if (mNetListener != null && provider.equals(GPS) && status == 2) {
			getMKLocationManager().removeUpdates(mNetListener);
			mNetListener = null;
			System.out.println("newwork Stop NETWORK listener");
		}
		if (mNetListener == null) {
			onStatusChanged(provider, status, b);
		} else if (mNetListener != null && provider.equals(NETWORK)) {
			onStatusChanged(provider, status, b);
		}
	}

	/**
	 * 开户线程获取定位loading
	 */
	public void startThread() {

		// The dialog is cancelable, so back dismisses it early and the listener acts on the Result
		// at that moment, with 0 leading to showMap on whatever infos holds.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在获取经纬度,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				System.out.println("返回结果集：：：" + Result);
				// -88 and -1 close the screen, -11 to -18 show fixed messages, and 0 draws the
				// map. Any other code, such as a server error, is looked up in the error key
				// table.
				switch (Result) {
				case -88:
					finish();
					CommonUI.showToast(LocationRecentActivity.this,
							"暂时无法获取当前经纬度");
					break;
				case -1:
					finish();
					return;
				case -11:
					CommonUI
							.showToast(LocationRecentActivity.this,
									Environment.ERROR_11_Message);
					break;
				case -12:
					CommonUI
							.showToast(LocationRecentActivity.this,
									Environment.ERROR_12_Message);
					break;
				case -13:
					CommonUI
							.showToast(LocationRecentActivity.this,
									Environment.ERROR_13_Message);
					break;
				case -14:
					CommonUI
							.showToast(LocationRecentActivity.this,
									Environment.ERROR_14_Message);
					break;
				case -15:
					CommonUI
							.showToast(LocationRecentActivity.this,
									Environment.ERROR_15_Message);
					break;
				case -16:
					CommonUI
							.showToast(LocationRecentActivity.this,
									Environment.ERROR_16_Message);
					break;
				case -17:
					CommonUI
							.showToast(LocationRecentActivity.this,
									Environment.ERROR_17_Message);
					break;
				case -18:
					CommonUI
							.showToast(LocationRecentActivity.this,
									Environment.ERROR_18_Message);
					break;
				case 0:
					showMap();
					break;
				default:
					CommonUI.showToast(LocationRecentActivity.this, MyUtil
							.getDisplayStringFromStringKey(
									Environment.ERRORCODE_Key_Value, String
											.valueOf(Result)));
					break;
				}
			}
		});

		dialog.show();
		mythread = new MyThread();
		mythread.start();
	}

	/**
	 * 子线程计时： 时间到180000毫秒，线程关闭并弹出提示对话框
	 * 
	 */
	public class MyThread extends Thread {
		@Override
		public void run() {
			try {
				// Sleeps 180000 ms, which is three minutes, then asks handler to close the dialog;
				// an interrupt during the sleep skips the message.
				sleep(180000L);
				{
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 子线程计时： 每隔stopMinuter毫秒通知handler2刷新，达到maxThreadCount次后结束
	 * 
	 */
	public class MyThread2 extends Thread {
		@Override
		public void run() {
			try {
				// onStop also writes cou, from the main thread. The loop sends what 1 to handler2
				// after each 1000 ms sleep.
				while (cou < maxThreadCount) {
					sleep(stopMinuter);
					Message message = new Message();
					message.what = 1;
					handler2.sendMessage(message);
					cou++;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}

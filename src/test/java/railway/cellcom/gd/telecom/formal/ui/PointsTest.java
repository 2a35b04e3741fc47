/*
 * Drives the sale-point, pick-up-point, nearby-point, baggage and More screens through
 * Robolectric, against the local railway server that setUp starts before each test. Each test
 * opens its screen from the home grid with TestSupport.open and follows each started intent with
 * next. While the app's worker threads answer, it polls the main looper with waitFor. The static
 * helpers read a TabActivity's tab, read the name in a list row, and convert GCJ coordinates into
 * the map's GeoPoints so that taps land on markers. The shared application shadow collects the
 * intents that any activity starts, such as dial and SMS intents.
 */
package railway.cellcom.gd.telecom.formal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.dialog;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.next;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.open;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import railway.cellcom.Environment;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.gd.telecom.formal.ui.baggage.BaggageCX;
import railway.cellcom.gd.telecom.formal.ui.map.LocationMarkerActivity;
import railway.cellcom.gd.telecom.formal.ui.map.LocationRecentActivity;
import railway.cellcom.gd.telecom.formal.ui.map.LocationTempActivity;
import railway.cellcom.gd.telecom.formal.ui.map.WalmartLocations;
import railwaystub.RailwayServer;
import railway.cellcom.gd.telecom.formal.ui.map.WalmartRecent;
import railway.cellcom.gd.telecom.formal.ui.ticketstation.SellStationCX;
import railway.cellcom.gd.telecom.formal.ui.ticketstation.TakeStationCXAuto;
import railway.cellcom.gd.telecom.formal.ui.ticketstation.TicketDetail;
import railway.cellcom.gd.telecom.formal.ui.ticketstation.TicketList;
import railway.cellcom.gd.telecom.formal.ui.ticketstation.TicketStation;

/** Sale and pick-up points, their map, nearby points, baggage and the More screen, from Railway. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	/**
	 * Re-created in each setUp. Each getNextStartedActivity call removes the intent it returns, so
	 * two reads in a row see two different starts.
	 */
	private ShadowApplication app;

	@Before
	public void setUp() throws Exception {
		// Must run before any screen opens, because it points Environment at the local server and
		// resets the proxy settings.
		TestSupport.startServer();
		app = shadowOf(RuntimeEnvironment.getApplication());
	}

	/** The screen of a tab of a TabActivity (Robolectric keeps the tab's intent rather than embedding it). */
	static <T extends Activity> T tab(TabActivity host, String tag, String label, Class<T> cls) {
		// Checks the indicator label before building anything, so a wrong tag fails on the label
		// instead of on a later view lookup. The tab's activity is then built from the intent the
		// spec keeps, and setup takes it through create, start and resume.
		TabHost.TabSpec spec = shadowOf(host.getTabHost()).getSpecByTag(tag);
		assertEquals(label, shadowOf(spec).getIndicatorLabel());
		return Robolectric.buildActivity(cls, shadowOf(spec).getContentAsIntent()).setup().get();
	}

	static String rowName(ListView list, int row) {
		// Calls the adapter's getView directly with no recycled view, so the list need not be laid
		// out for the row's pdname text to be read.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.pdname)).getText().toString();
	}

	@Test
	public void saleAgentsOfTwoCitiesAndTheirDetails() throws Exception {
		SellStationCX sell = open(SellStationCX.class);
		Button query = (Button) sell.findViewById(R.id.Button01);
		query.performClick(); // 广州, 越秀区
		// next polls until the query's worker posts the TicketList start, because the query does
		// not run on the main thread.
		TicketList list = next(sell, TicketList.class);
		assertEquals(1, list.getListView().getCount());
		assertEquals("北京路代售点", rowName(list.getListView(), 0));

		Spinner city = (Spinner) sell.findViewById(R.id.city);
		final Spinner zone = (Spinner) sell.findViewById(R.id.quyu);
		city.setSelection(1); // 深圳
		// Changing the city reloads the zone spinner asynchronously. Waiting until its selected
		// entry is 宝安区 makes sure the following setSelection(1) picks 福田区 from the new list and
		// not from the old one.
		TestSupport.waitFor(() -> "宝安区".equals(zone.getSelectedItem()));
		zone.setSelection(1); // 福田区
		query.performClick();
		list = next(sell, TicketList.class);
		assertEquals(1, list.getListView().getCount());
		assertEquals("福田口岸代售点", rowName(list.getListView(), 0));

		shadowOf(list.getListView()).performItemClick(0);
		TicketDetail detail = next(list, TicketDetail.class);
		detail.findViewById(R.id.phone).performClick();
		// The phone button's intent carries a tel: URI built from the point's phone number.
		assertEquals("tel:0755-83330003", app.getNextStartedActivity().getData().toString());
		detail.findViewById(R.id.msg).performClick();
		// The SMS body joins the name, phone and address with Chinese labels and full-width
		// commas.
		assertEquals("名称：福田口岸代售点，电话：0755-83330003，地址：福田区福田口岸",
				app.getNextStartedActivity().getStringExtra("sms_body"));

		city.setSelection(2); // 佛山: no points there
		// The wait ends once the zone spinner has been reloaded for 佛山, whose selected entry is
		// the city name itself.
		TestSupport.waitFor(() -> "佛山".equals(zone.getSelectedItem()));
		query.performClick();
		// The toast comes from the query's worker, so it is polled for and not asserted at once.
		TestSupport.waitFor(() -> "您输入的城市名称不在查询范围内".equals(TestSupport.latestToast()));
	}

	@Test
	public void pickUpPointByAreaOnTheMap() throws Exception {
		TicketStation station = open(TicketStation.class);
		TakeStationCXAuto area = tab(station, "tab1", "区域", TakeStationCXAuto.class);
		Spinner city = (Spinner) area.findViewById(R.id.city);
		assertEquals("深圳", city.getAdapter().getItem(1)); // from the cities start-up stored
		area.findViewById(R.id.Button01).performClick(); // 广州, 全部
		TicketList list = next(area, TicketList.class);
		// Both points of 广州 under 全部 are listed, in the order the server returns them.
		assertEquals(2, list.getListView().getCount());
		assertEquals("广州东站取票点", rowName(list.getListView(), 0));
		assertEquals("广州站取票点", rowName(list.getListView(), 1));

		shadowOf(list.getListView()).performItemClick(0);
		TicketDetail detail = next(list, TicketDetail.class);
		detail.findViewById(R.id.address_map).performClick();
		LocationMarkerActivity map = next(detail, LocationMarkerActivity.class);
		MapView mapView = (MapView) map.findViewById(R.id.map_view);
		// The first overlay is the marker layer, and it holds exactly one item, the chosen point.
		WalmartLocations marker = (WalmartLocations) mapView.getOverlays().get(0);
		assertEquals(1, marker.size());
		GeoPoint at = mapView.getMapCenter(); // the point in Baidu coordinates
		// A tolerance of 2 micro-degrees absorbs rounding in the coordinate conversion. For
		// example, 23156264 in E6 form is 23.156264 degrees.
		assertEquals(23156264, at.getLatitudeE6(), 2);
		assertEquals(113331038, at.getLongitudeE6(), 2);
		// A tap at the map centre hits the marker and opens a dialog whose message starts with the
		// name line.
		assertTrue(marker.onTap(at, mapView));
		assertEquals("名称：广州东站取票点\n",
				shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void nearbyPointsFromTheFirstGoodFix() throws Exception {
		// Granted before the screen opens, so that its location request is allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_FINE_LOCATION);
		TicketStation station = open(TicketStation.class);
		// The 附近 tab's activity starts the nearby screen. The test waits for that intent and
		// builds the nearby screen itself.
		tab(station, "tab2", "附近", LocationTempActivity.class);
		TestSupport.waitFor(() -> app.peekNextStartedActivity() != null);
		// Kept as a controller so that the screen's lifecycle can be ended at the close of the
		// test.
		ActivityController<LocationRecentActivity> near = Robolectric.buildActivity(LocationRecentActivity.class,
				app.getNextStartedActivity()).setup();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location far = new Location(LocationManager.GPS_PROVIDER); // out of range first: the map waits for a good fix
		far.setLongitude(120.1551);
		far.setLatitude(30.2741);
		shadowOf(lm).simulateLocation(far);
		// Idling delivers the out-of-range location. No query or overlay is expected from it.
		shadowOf(Looper.getMainLooper()).idle();
		Location here = new Location(LocationManager.GPS_PROVIDER); // at 天河城
		here.setLongitude(113.3305);
		here.setLatitude(23.1375);
		// register returns the handler previously bound to that name. The original handler is
		// captured this way and then replaced with a wrapper.
		RailwayServer.Endpoint nearby = RailwayServer.register("train_min_lon_lat_new.flow", null);
		// The wrapper delegates to the captured handler and inserts one more info element before
		// the closing parambuf tag. The later count of two shows that a row with an empty lon is
		// left off the map.
		RailwayServer.register("train_min_lon_lat_new.flow", p -> nearby.handle(p).replace("</parambuf>", // one without a longitude
				RailwayServer.xml("info", "pd_name", "无坐标代售点", "lon", "", "lat", "23.1375") + "</parambuf>"));
		// Blocks this endpoint's replies, so the progress dialog can be seen while the query
		// waits.
		Runnable release = TestSupport.hold("train_min_lon_lat_new.flow");
		final MapView mapView = (MapView) near.get().findViewById(R.id.map_view);
		// The finally block releases the gate and restores the plain handler even when an
		// assertion fails. Without it, a server thread would stay blocked for up to ten seconds
		// and later tests would get the wrapper.
		try {
			shadowOf(lm).simulateLocation(here);
			shadowOf(Looper.getMainLooper()).idle(); // the fix reaches the map's listener
			assertTrue(dialog().isShowing()); // its query runs off the main thread
			release.run();
			TestSupport.waitFor(() -> !mapView.getOverlays().isEmpty());
		} finally {
			// Running release a second time is harmless: the latch is already open, and it only
			// re-registers the wrapper.
			release.run();
			RailwayServer.register("train_min_lon_lat_new.flow", nearby);
		}

		WalmartRecent points = (WalmartRecent) mapView.getOverlays().get(0);
		assertEquals(2, points.size()); // 天河城 and 广州东站 (1.6 km); 北京路 (6 km) and 广州站 (7 km) are too far
		// Taps at 广州东站's GCJ position, converted to the map's coordinates. The dialog message
		// lists the name, address and phone on separate lines.
		assertTrue(points.onTap(baidu(113.3245, 23.1505), mapView));
		assertEquals("名称：广州东站取票点\n地址：天河区林和西路1号广州东站\n电话：020-61346222",
				shadowOf(dialog()).getMessage().toString());
		// A position away from both markers makes onTap return false.
		assertFalse(points.onTap(baidu(113.2700, 23.1260), mapView));
		near.pause().stop().destroy();
	}

	static GeoPoint baidu(double lon, double lat) {
		// GeoPoint takes latitude first. Degrees are scaled to micro-degree ints by truncation, so
		// 113.3245 becomes about 113324500. fromGcjToBaidu converts the point, and bundleDecode
		// unpacks its result back into a GeoPoint.
		return CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6))));
	}

	@Test
	public void baggageFoundNotFoundAndEmpty() throws Exception {
		MoreFunction more = open(MoreFunction.class);
		more.findViewById(R.id.Button_xbcx).performClick();
		BaggageCX baggage = next(more, BaggageCX.class);
		EditText number = (EditText) baggage.findViewById(R.id.start);
		final TextView result = (TextView) baggage.findViewById(R.id.xb_result);
		Button query = (Button) baggage.findViewById(R.id.button01);
		// An empty number gives a toast on the main thread at once, so no wait is needed.
		query.performClick();
		assertEquals("请输入行包单号", TestSupport.latestToast());

		number.setText("X20131001");
		query.performClick();
		// The result text is filled only after the worker's reply, so the test waits until it is
		// non-empty.
		TestSupport.waitFor(() -> result.getText().length() > 0);
		assertEquals("行包编号:X20131001\n是否到达:是\n取货地址:广州站行包房\n联系电话:020-61357777", result.getText().toString());

		number.setText("X29990101");
		query.performClick();
		// An unknown number gives a fixed message in the result view and no toast.
		TestSupport.waitFor(() -> result.getText().toString().equals("没有该行包的信息."));
	}

	@Test
	public void aboutTwiceHelpAndShare() throws Exception {
		MoreFunction more = open(MoreFunction.class);
		// Shows the about dialog twice, checking that it can be opened again after it has been
		// dismissed.
		for (int i = 0; i < 2; i++) {
			more.findViewById(R.id.Button_gy).performClick();
			AlertDialog about = dialog();
			assertTrue(about.isShowing());
			assertTrue(((TextView) about.findViewById(R.id.tip2)).getText().toString()
					.contains("版本号:" + CommonBus.getAppVersionName(more)[0]));
			assertEquals(36, ((GridView) about.findViewById(R.id.grid_view)).getAdapter().getCount());
			about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling lets the dismissal take effect before isShowing is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(about.isShowing());
		}

		more.findViewById(R.id.Button_FAQ).performClick();
		UseHelpActivity help = next(more, UseHelpActivity.class);
		WebView page = (WebView) help.findViewById(R.id.usehelp_webview);
		assertEquals("file:///android_asset/usehelp.html", shadowOf(page).getLastLoadedUrl());
		// Reads the asset itself, because the shadow WebView only records the URL and renders
		// nothing.
		assertTrue(new String(help.getAssets().open("usehelp.html").readAllBytes(), "UTF-8").contains("常见问题"));

		// The share menu item sends an SMS-type intent whose body is Environment.sharestr.
		shadowOf(more).clickMenuItem(R.id.share);
		Intent share = app.getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", share.getType());
		assertEquals(Environment.sharestr, share.getStringExtra("sms_body"));
	}
}

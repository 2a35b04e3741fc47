/*
 * Checks Railway's start-up against the local server on a phone with a SIM. It covers the system
 * data, city list and phone number fetched at start-up, the saved auto-login, and what remains
 * when the proxy or the server cannot be reached. startServerOnPhone in setUp resets Environment's
 * server address and proxy port, so a test that changes them affects only itself.
 */
package railway.cellcom.gd.telecom.formal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.GridView;
import android.widget.TextView;
import railway.cellcom.Environment;
import railway.cellcom.bus.db.MyDbAdapter;

@RunWith(RobolectricTestRunner.class)
public class RailwayTest {

	private MyApp app;

	@Before
	public void setUp() throws Exception {
		app = TestSupport.startServerOnPhone();
	}

	@Test
	public void startUpFetchesSystemDataCitiesPhoneAndLogsIn() throws Exception {
		// Saved before Railway starts, because start-up is what logs the saved member in.
		TestSupport.saveAutoLogin("zhangsan", "123456");

		Railway railway = TestSupport.startRailway();

		assertEquals("stubkey", Environment.MD5_KEY);
		assertEquals("http://127.0.0.1/strain/train_interface_zz.flow?", Environment.URL_ZHANZHAN_CHECI);
		assertEquals("3-11", app.getBooking_days());
		assertEquals("广州", app.getPhonecity());
		assertEquals(5, app.getOrderbyList().size());
		assertEquals("zhangsan", app.getUsername());
		assertEquals("1001", app.getMid());
		assertEquals("13800138000", app.getPhone_user());
		assertTrue(((TextView) railway.findViewById(R.id.memberstr)).getText().toString().contains("zhangsan"));
		// The city list is checked in the app's database, where start-up stored it.
		MyDbAdapter db = new MyDbAdapter(app).open();
		assertEquals("深圳", db.getCityList().get(1).getCityname());
		db.close();
	}

	@Test
	public void unreachableProxyStillLogsTheSavedMemberIn() throws Exception {
		TestSupport.saveAutoLogin("lisi", "654321");
		// Points the proxy at a local port that the test expects to be unreachable, while the
		// server setting stays unchanged.
		Environment.CTWAP_PROXY_PORT = 9;

		Railway railway = TestSupport.startRailway();

		assertEquals("lisi", app.getUsername());
		assertTrue(((TextView) railway.findViewById(R.id.memberstr)).getText().toString().contains("lisi"));
	}

	@Test
	public void serverDownLeavesTheGridAndSaysSo() throws Exception {
		// With the server unreachable, start-up still ends with the full grid, an error toast, and
		// a guest shown in memberstr.
		Environment.reflushIp("http://127.0.0.1:9/strain", null, null, null);
		Railway railway = TestSupport.startRailway();

		assertEquals(Environment.ERROR_14_Message, TestSupport.latestToast());
		GridView grid = (GridView) railway.findViewById(R.id.grid_view);
		assertEquals(Railway.ENTRIES.length, grid.getAdapter().getCount());
		assertTrue(((TextView) railway.findViewById(R.id.memberstr)).getText().toString().contains("游客"));
	}
}

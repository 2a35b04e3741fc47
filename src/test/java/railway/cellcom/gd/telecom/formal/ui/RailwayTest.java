package railway.cellcom.gd.telecom.formal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest.permission;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import railway.cellcom.Environment;
import railway.cellcom.bus.db.MyDbAdapter;

@RunWith(RobolectricTestRunner.class)
public class RailwayTest {

	private MyApp app;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = (MyApp) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSubscriberId("460030912345678");
	}

	@Test
	public void startUpFetchesSystemDataCitiesPhoneAndLogsIn() throws Exception {
		MyDbAdapter db = new MyDbAdapter(app).open();
		db.saveLoginInfo("zhangsan", "123456", "Y");
		db.close();

		final Railway railway = Robolectric.buildActivity(Railway.class).setup().get();
		final ViewFlipper flipper = (ViewFlipper) railway.findViewById(R.id.flipper);
		TestSupport.waitFor(() -> flipper.getDisplayedChild() == 1);

		assertEquals("stubkey", Environment.MD5_KEY);
		assertEquals("http://127.0.0.1/strain/train_interface_zz.flow?", Environment.URL_ZHANZHAN_CHECI);
		assertEquals("3-11", app.getBooking_days());
		assertEquals("广州", app.getPhonecity());
		assertEquals(3, app.getOrderbyList().size());
		assertEquals("zhangsan", app.getUsername());
		assertEquals("1001", app.getMid());
		assertEquals("13800138000", app.getPhone_user());
		assertTrue(((TextView) railway.findViewById(R.id.memberstr)).getText().toString().contains("zhangsan"));
		db = new MyDbAdapter(app).open();
		assertEquals("深圳", db.getCityList().get(1).getCityname());
		db.close();
	}

	@Test
	public void serverDownLeavesTheGridAndSaysSo() throws Exception {
		Environment.reflushIp("http://127.0.0.1:9/strain", null, null, null);
		final Railway railway = Robolectric.buildActivity(Railway.class).setup().get();
		final ViewFlipper flipper = (ViewFlipper) railway.findViewById(R.id.flipper);
		TestSupport.waitFor(() -> flipper.getDisplayedChild() == 1);

		assertEquals(Environment.ERROR_14_Message, TestSupport.latestToast());
		GridView grid = (GridView) railway.findViewById(R.id.grid_view);
		assertEquals(Railway.ENTRIES.length, grid.getAdapter().getCount());
		assertTrue(((TextView) railway.findViewById(R.id.memberstr)).getText().toString().contains("游客"));
	}
}

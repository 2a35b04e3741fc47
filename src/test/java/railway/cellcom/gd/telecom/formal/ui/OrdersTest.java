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
import org.robolectric.shadows.ShadowAlertDialog;

import android.Manifest.permission;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import railway.cellcom.Environment;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingCancel;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingEntity;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingList;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingResultComfirm;
import railway.cellcom.gd.telecom.formal.ui.booking.MemberIdcardSelect;
import railway.cellcom.gd.telecom.formal.ui.member.MemberAutoBookTab;
import railwaystub.Orders;

/** Order management from the home screen: the orders of this phone, one found by number, a cancel (its ID card a saved passenger). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	static final String CARD = "440106198001010019";

	MyApp app;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = (MyApp) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSubscriberId("460030912345678");
	}

	/** Starts Railway, waits for its start-up and opens the grid entry of that title. */
	static Activity open(String title) throws Exception {
		Railway railway = Robolectric.buildActivity(Railway.class).setup().get();
		final ViewFlipper flipper = (ViewFlipper) railway.findViewById(R.id.flipper);
		TestSupport.waitFor(() -> flipper.getDisplayedChild() == 1);
		GridView grid = (GridView) railway.findViewById(R.id.grid_view);
		for (int i = 0; i < Railway.ENTRIES.length; i++) {
			if (Railway.ENTRIES[i][0].equals(title)) {
				grid.performItemClick(null, i, i);
			}
		}
		return start(next(railway));
	}

	static Activity start(Intent intent) {
		return Robolectric.buildActivity(classOf(intent), intent)
				.setup().get();
	}

	@SuppressWarnings("unchecked")
	static Class<Activity> classOf(Intent intent) {
		try {
			return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The next activity the screen starts (worker threads may start it). */
	static Intent next(Activity a) throws Exception {
		final Intent[] found = new Intent[1];
		TestSupport.waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
		return found[0];
	}

	/** The screen of the tab shown (the tab starts it with the intent of its spec). */
	static Activity shownTab(Intent tabIntent) {
		TabActivity tab = (TabActivity) start(tabIntent);
		return start(shadowOf(shadowOf(tab.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	static Orders.Order order(String train, String from, String to, String card) {
		Orders.Order o = Orders.create(Environment.IMSI, "", train, "20261230", from, to, "3", 1, 0, "162.5", "N");
		Orders.book(o, card);
		return o;
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void ordersListedShownAndCancelled() throws Exception {
		Activity dgj = open("订单管理");
		Orders.Order o = order("T8", "广州", "长沙", "440106199001010013");
		dgj.findViewById(R.id.Button01).performClick();
		Intent tabIntent = next(dgj);
		assertEquals(MemberAutoBookTab.class.getName(), tabIntent.getComponent().getClassName());
		BookingList list = (BookingList) shownTab(tabIntent);
		final int last = list.getListView().getAdapter().getCount() - 1;
		View row = row(list.getListView(), last);
		assertEquals("订单号:" + o.orderno + " 出发日期:20261230", text(row, R.id.orderno));
		assertEquals("成功", text(row, R.id.bookingstate));
		assertEquals("广州-长沙", text(row, R.id.from_to));

		row.findViewById(R.id.ib_book_detail).performClick();
		Intent detail = next(list);
		assertEquals(BookingResultComfirm.class.getName(), detail.getComponent().getClassName());
		assertEquals(o.orderno, ((BookingEntity) detail.getSerializableExtra("dpresult")).getOrderno());

		row.findViewById(R.id.ib_book_unsubscribe).performClick();
		Intent cancelIntent = next(list);
		BookingCancel cancel = (BookingCancel) start(cancelIntent);
		assertEquals(o.orderno, ((TextView) cancel.findViewById(R.id.orderno_input)).getText().toString());
		cancel.findViewById(R.id.btn_idcard1).performClick();
		Intent select = shadowOf(cancel).getNextStartedActivityForResult().intent;
		MemberIdcardSelect saved = (MemberIdcardSelect) start(select);
		TestSupport.waitFor(() -> saved.getListView().getCount() == 1);
		saved.getListView().performItemClick(null, 0, 0);
		shadowOf(cancel).receiveResult(select, shadowOf(saved).getResultCode(), shadowOf(saved).getResultIntent());
		assertEquals("440106199001010013", ((TextView) cancel.findViewById(R.id.cardno_input)).getText().toString());
		cancel.findViewById(R.id.Button01).performClick();
		TestSupport.waitFor(() -> cancel.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
		assertEquals("订单取消成功", TestSupport.latestToast());

		shadowOf(list).receiveResult(cancelIntent, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> "取消".equals(text(row(list.getListView(), last), R.id.bookingstate)));
		assertEquals(Orders.CANCELLED, o.state);
	}

	@Test
	public void orderFoundByNumber() throws Exception {
		Activity find = open("订单查询");
		app.setCombo("Y");
		Orders.Order o = order("1106", "广州", "长沙", CARD);
		((TextView) find.findViewById(R.id.orderno_input)).setText(o.orderno.substring(1));
		find.findViewById(R.id.Button01).performClick();
		BookingList list = (BookingList) shownTab(next(find));
		assertEquals(1, list.getListView().getAdapter().getCount());
		assertEquals("1106", text(row(list.getListView(), 0), R.id.traincode));
	}

	@Test
	public void findRefusesNonMembersAndUnknownNumbers() throws Exception {
		Activity find = open("订单查询");
		TextView number = (TextView) find.findViewById(R.id.orderno_input);
		number.setText("Q1");
		find.findViewById(R.id.Button01).performClick();
		assertEquals("请先注册会员!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		app.setCombo("Y");
		number.setText("q999");
		find.findViewById(R.id.Button01).performClick();
		TestSupport.waitFor(() -> "订单号不存在".equals(TestSupport.latestToast()));
		assertEquals("Q999", number.getText().toString());
	}
}

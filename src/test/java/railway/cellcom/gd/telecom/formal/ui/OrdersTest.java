/*
 * Tests order management through Robolectric: orders are created and booked straight into the
 * server's order table, then the list, find and cancel screens are driven and their rows and
 * started intents checked. Screens may start the next activity from worker threads, so next()
 * polls for it. A tab screen is reached by starting the tab activity and then the content intent
 * of its current tab spec.
 */
package railway.cellcom.gd.telecom.formal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.dialog;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.open;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.start;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.text;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import railway.cellcom.Environment;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingCancel;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingDGJList;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingEntity;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingFind;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingList;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingResultComfirm;
import railway.cellcom.gd.telecom.formal.ui.member.MemberAutoBookTab;
import railwaystub.Orders;

/** Order management from the home screen: the orders of this phone, one found by number, a cancel (its ID card a saved passenger). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Card the order looked up by number is booked with.
	 */
	static final String CARD = "440106198001010019";

	MyApp app;

	@Before
	public void setUp() throws Exception {
		app = TestSupport.startServerOnPhone();
	}

	/** The next activity the screen starts (worker threads may start it). */
	static Intent next(Activity a) throws Exception {
		// One-element array so the lambda can hand back the intent it polled.
		final Intent[] found = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call consumes one started
		// activity.
		TestSupport.waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
		return found[0];
	}

	/** The screen of the tab shown (the tab starts it with the intent of its spec). */
	static Activity shownTab(Intent tabIntent) throws Exception {
		TabActivity tab = start(tabIntent);
		// Robolectric does not run the tab's activity, so its content intent is started here.
		return start(shadowOf(shadowOf(tab.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	static Orders.Order order(String train, String from, String to, String card) {
		// Made for this phone's IMSI and then booked with the given card, so the list shows it as
		// successful.
		Orders.Order o = Orders.create(Environment.IMSI, "", train, "20261230", from, to, "3", 1, 0, "162.5", "N");
		Orders.book(o, card);
		return o;
	}

	static View row(ListView list, int i) {
		// Builds the row straight from the adapter, which also works for rows not on screen.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void ordersListedShownAndCancelled() throws Exception {
		BookingDGJList dgj = open(BookingDGJList.class);
		Orders.Order o = order("T8", "广州", "长沙", "440106199001010013");
		dgj.findViewById(R.id.Button01).performClick();
		Intent tabIntent = next(dgj);
		assertEquals(MemberAutoBookTab.class.getName(), tabIntent.getComponent().getClassName());
		BookingList list = (BookingList) shownTab(tabIntent);
		// The new order is the last row, after any orders the server already holds.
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
		BookingCancel cancel = start(cancelIntent);
		assertEquals(o.orderno, text(cancel, R.id.orderno_input));
		// Filled from the saved passengers; the card must match the one the order was booked with.
		TestSupport.pickSavedPassenger(cancel, R.id.btn_idcard1);
		assertEquals("440106199001010013", text(cancel, R.id.cardno_input));
		cancel.findViewById(R.id.Button01).performClick();
		TestSupport.waitFor(() -> cancel.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
		assertEquals("订单取消成功", TestSupport.latestToast());

		// Returns the cancel result to the list, which reloads and shows the row as cancelled.
		shadowOf(list).receiveResult(cancelIntent, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> "取消".equals(text(row(list.getListView(), last), R.id.bookingstate)));
		assertEquals(Orders.CANCELLED, o.state);
	}

	@Test
	public void orderFoundByNumber() throws Exception {
		BookingFind find = open(BookingFind.class);
		// Searching needs a monthly member, so combo is set to Y first.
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
		BookingFind find = open(BookingFind.class);
		TextView number = (TextView) find.findViewById(R.id.orderno_input);
		number.setText("Q1");
		find.findViewById(R.id.Button01).performClick();
		// With combo not yet Y, the search stops at a dialog asking the user to register.
		assertEquals("请先注册会员!", shadowOf(dialog()).getTitle());

		app.setCombo("Y");
		number.setText("q999");
		find.findViewById(R.id.Button01).performClick();
		TestSupport.waitFor(() -> "订单号不存在".equals(TestSupport.latestToast()));
		// The field's text is upper-cased, so q999 reads Q999.
		assertEquals("Q999", number.getText().toString());
	}
}

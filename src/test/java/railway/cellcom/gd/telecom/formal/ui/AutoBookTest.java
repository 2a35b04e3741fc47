/*
 * Walks the advance-booking flow under Robolectric against a server started on the phone. form
 * builds the booking form up to the seat class and count, and submit moves on to the next screen.
 * The tests then go through ID entry, the order list, state changes from the row menu, and the
 * refusals. OrdersTest's next and row helpers find started screens and list rows, while
 * TestSupport's hold and waitFor deal with answers that come later.
 */
package railway.cellcom.gd.telecom.formal.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static railway.cellcom.gd.telecom.formal.ui.OrdersTest.next;
import static railway.cellcom.gd.telecom.formal.ui.OrdersTest.row;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.dialog;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.open;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.start;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.text;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import railway.cellcom.gd.telecom.formal.ui.booking.AutoBookZhanZhanList;
import railway.cellcom.gd.telecom.formal.ui.member.MemberBookingCardInputAuto;
import railway.cellcom.gd.telecom.formal.ui.member.MemberBookingInputAuto;
import railway.cellcom.gd.telecom.formal.ui.member.MemberBookingListAuto;
import railway.cellcom.gd.telecom.formal.ui.member.MemberTrainsList;
import railwaystub.OrdersEndpoints;

/** Advance booking from the home screen: made, listed, paused and deleted; other routes; refused. */
@RunWith(RobolectricTestRunner.class)
public class AutoBookTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServerOnPhone();
	}

	/** The form from Railway: 广州 (the phone's city) to a destination from the search, a seat class, one ticket. */
	static Activity form(String to, int seatFlat) throws Exception {
		Activity input = open(MemberBookingInputAuto.class);
		assertEquals("广州", text(input, R.id.from).substring(0, 2));
		input.findViewById(R.id.to).performClick();
		// The click on "to" starts a search screen; instead of running it, the test answers it
		// with request code 3 and a toCity extra, as if that city had been picked.
		shadowOf(input).receiveResult(next(input), 3, new Intent().putExtra("toCity", to));
		input.findViewById(R.id.xibie).performClick();
		((ExpandableListView) dialog().findViewById(R.id.elistview)).performItemClick(null, seatFlat, 0);
		input.findViewById(R.id.num).performClick();
		// Item 0 of the count dialog is the one-ticket choice the form always makes.
		shadowOf(dialog()).clickOnItem(0);
		return input;
	}

	static Activity submit(Activity input) throws Exception {
		input.findViewById(R.id.Button01).performClick();
		return start(next(input));
	}

	@Test
	public void advanceBookingMadeListedPausedAndDeleted() throws Exception {
		Activity input = form("长沙", 4);
		assertEquals("硬卧", text(input, R.id.xibie));
		input.findViewById(R.id.radio3).performClick();
		input.findViewById(R.id.checi).performClick();
		AlertDialog trains = dialog();
		trains.findViewById(R.id.btn_query1).performClick();
		MemberTrainsList list = (MemberTrainsList) start(next(input));
		list.getExpandableListView().expandGroup(0);
		// After expanding group 0, flat position 0 is the group header and 1 is its first train.
		list.getExpandableListView().performItemClick(null, 1, 0);
		// The train is read from the dialog only once checi1 is filled in; it is then confirmed
		// and awaited on the form.
		TestSupport.waitFor(() -> text(trains, R.id.checi1).length() > 0);
		String train = text(trains, R.id.checi1);
		trains.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> train.equals(text(input, R.id.checi)));

		Activity cards = submit(input);
		((TextView) cards.findViewById(R.id.card_input)).setText(OrdersTest.CARD);
		cards.findViewById(R.id.Button01).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The first confirm runs behind a progress dialog; waiting for a showing dialog that is
		// not a ProgressDialog catches the result dialog that follows.
		TestSupport.waitFor(() -> !(dialog() instanceof ProgressDialog) && dialog().isShowing());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent tab = next(cards);
		// gotodplist = yes is what makes the tab screen open on the advance bookings.
		assertEquals("yes", tab.getStringExtra("gotodplist"));

		TabActivity tabs = (TabActivity) start(tab);
		// While the list request is held, the loading dialog is cancelled as if the user had left.
		// release then lets the held answer through, and the screen is paused and resumed before
		// its rows are awaited.
		Runnable release = TestSupport.hold("interface_trainautolist.flow");
		ActivityController<MemberBookingListAuto> shown = Robolectric.buildActivity(MemberBookingListAuto.class,
				shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent()).setup();
		AlertDialog loading = dialog();
		loading.cancel(); // left while the list loads
		TestSupport.waitFor(() -> !loading.isShowing());
		release.run();
		shown.pause().resume();
		MemberBookingListAuto autos = shown.get();
		ListView rows = autos.getListView();
		TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		// The new booking is expected on the last row: with three rows, last is 2.
		int last = rows.getAdapter().getCount() - 1;
		assertEquals("预约订票中", text(row(rows, last), R.id.bookingstate));
		assertEquals("指定车次:" + train, text(row(rows, last), R.id.autocheci));

		// Row menu options by position: 1 pauses, 0 opens the booking for editing, 2 deletes.
		rows.performItemClick(null, last, last);
		((ListView) dialog().findViewById(R.id.ListView)).performItemClick(null, 1, 1);
		TestSupport.waitFor(() -> "暂停".equals(text(row(rows, last), R.id.bookingstate)));

		rows.performItemClick(null, last, last);
		((ListView) dialog().findViewById(R.id.ListView)).performItemClick(null, 0, 0);
		Activity edit = start(next(autos));
		assertEquals("硬卧", text(edit, R.id.xibie));
		edit.findViewById(R.id.xibie).performClick();
		((ExpandableListView) dialog().findViewById(R.id.elistview)).performItemClick(null, 5, 0);
		Activity editCards = submit(edit);
		assertEquals(OrdersTest.CARD, text(editCards, R.id.card_input));
		editCards.findViewById(R.id.Button01).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "修改成功".equals(TestSupport.latestToast()));
		shown.pause().resume();
		TestSupport.waitFor(() -> text(row(rows, last), R.id.seattype_count).startsWith("软卧"));

		// The loop keeps the last value of the server's map of advance bookings, which this test
		// takes to be the booking made above.
		Map<String, String> record = null; // the server flags an ID card fault of the booking
		for (Map<String, String> a : OrdersEndpoints.autos.values()) {
			record = a;
		}
		record.put("status", "U");
		record.put("actvice", "1");
		shown.pause().resume();
		TestSupport.waitFor(() -> "身份证异常".equals(text(row(rows, last), R.id.bookingstate)));
		rows.performItemClick(null, last, last);
		((ListView) dialog().findViewById(R.id.ListView)).performItemClick(null, 1, 1);
		// On a booking in this state, option 1 leaves 身份证异常 shown, and the list ends up with a
		// SimpleAdapter.
		TestSupport.waitFor(() -> rows.getAdapter() instanceof SimpleAdapter);
		assertEquals("身份证异常", text(row(rows, last), R.id.bookingstate));

		rows.performItemClick(null, last, last);
		((ListView) dialog().findViewById(R.id.ListView)).performItemClick(null, 2, 2);
		// Deleting drops the count by one, so it equals the old last index.
		TestSupport.waitFor(() -> rows.getAdapter().getCount() == last);
	}

	@Test
	public void otherStationsOfTheCitiesOffered() throws Exception {
		Activity input = form("长沙", 7);
		input.findViewById(R.id.Button01).performClick();
		Intent choose = next(input);
		AutoBookZhanZhanList pairs = (AutoBookZhanZhanList) start(choose);
		// Submitting with seatFlat 7 from 广州 to 长沙 leads to the station-pair list, whose first row
		// starts from 广州南.
		assertEquals("出发站:广州南", text(row(pairs.getListView(), 0), R.id.from_station));
		pairs.getListView().performItemClick(null, 0, 0);
		// The chosen pair comes back as one string, the from and to stations joined by a comma.
		assertEquals("广州南,长沙南", shadowOf(pairs).getResultIntent().getStringExtra("result"));
		shadowOf(input).receiveResult(choose, Activity.RESULT_OK, shadowOf(pairs).getResultIntent());
		MemberBookingCardInputAuto cards = (MemberBookingCardInputAuto) start(next(input));
		assertEquals("出  发  站：广州南", text(cards, R.id.fromstation));
	}

	@Test
	public void seatClassNoTrainHasIsRefused() throws Exception {
		// Seat position 3 is a class no train on this route has, so the form is refused with a
		// toast.
		Activity input = form("长沙", 3);
		input.findViewById(R.id.Button01).performClick();
		TestSupport.waitFor(() -> "您选择的席别类型跟出发/到达站点车次信息不符".equals(TestSupport.latestToast()));
	}
}

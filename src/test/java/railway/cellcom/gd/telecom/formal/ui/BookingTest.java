/*
 * Drives the booking screens under Robolectric against a server started on the phone, with Wi-Fi
 * switched off. A member or a visitor starts from the form or a timetable query, picks a train and
 * enters IDs. Each test then checks the confirmation, the payment pages, the fee screen or a
 * refusal toast. The private helpers chain these steps, so each test states only where it starts
 * and what it checks. next drains the started-activity queue until a screen of the wanted class
 * appears.
 */
package railway.cellcom.gd.telecom.formal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.dialog;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.open;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.start;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.text;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import railway.cellcom.Environment;
import railway.cellcom.bus.Info;
import railway.cellcom.gd.telecom.formal.ui.booking.*;
import railway.cellcom.gd.telecom.formal.ui.charge.FeeWap;
import railway.cellcom.gd.telecom.formal.ui.payment.BillDetailActivity;
import railway.cellcom.gd.telecom.formal.ui.payment.PaymentExplainActivity;
import railway.cellcom.gd.telecom.formal.ui.quickSearchCity.QuickSearchActivity;
import railway.cellcom.gd.telecom.formal.ui.timetable.TrainsList;
import railway.cellcom.gd.telecom.formal.ui.timetable.ZhanzhanCX;
import railwaystub.RailwayServer;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	private MyApp app;

	@Before
	public void setUp() throws Exception {
		// app is kept so railway() can wait on its username; Wi-Fi is switched off on the shadowed
		// WifiManager before every test.
		app = TestSupport.startServerOnPhone();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
	}

	/** Starts Railway (logged in as the saved member, if any: start-up logs it in). */
	private Railway railway(String member, String password) throws Exception {
		// Only a named member gets an auto-login saved; a null member saves nothing.
		if (member != null) {
			TestSupport.saveAutoLogin(member, password);
		}
		Railway railway = TestSupport.startRailway();
		// For a visitor the condition is true at once; for a member it waits until start-up has
		// logged that name in.
		TestSupport.waitFor(() -> member == null || member.equals(app.getUsername()));
		return railway;
	}

	/** Opens the booking entry of Railway: its one tab is the booking form. */
	private BookingInput openBookingInput(String member) throws Exception {
		// Every member here uses the password 654321; the booking form is the content intent of
		// the tab host's current tab, started directly.
		TabActivity host = open(railway(member, "654321"), BookingTab.class);
		return start(shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	/** Picks an item of the list dialog shown last. */
	private static void pick(int which) {
		// Position and id are both which, so a listener reading either argument sees the same
		// number.
		dialog().getListView().performItemClick(null, which, which);
	}

	/** Fills the form: destination from the city search, seat class and count from their lists; submits. */
	private void fillAndSubmit(BookingInput input, String city, int seat, int count) throws Exception {
		input.findViewById(R.id.to).performClick();
		// The click starts the search for a result; the test runs that screen itself and feeds its
		// result back.
		Intent search = shadowOf(input).getNextStartedActivityForResult().intent;
		QuickSearchActivity q = Robolectric.buildActivity(QuickSearchActivity.class, search).setup().get();
		ListView list = (ListView) q.findViewById(R.id.listView);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows read "name(abbr)", so the city plus "(" matches only that city's row and not a
			// longer name starting with it; each matching row is clicked, and q's result after the
			// loop is what gets delivered.
			if (((String) list.getItemAtPosition(i)).startsWith(city + "(")) {
				list.performItemClick(null, i, i);
			}
		}
		// Request code 3 is delivered, the same code AutoBookTest uses for its destination.
		shadowOf(input).receiveResult(search, 3, shadowOf(q).getResultIntent());
		input.findViewById(R.id.xibie).performClick();
		// seat and count are positions in the two list dialogs, not values.
		pick(seat);
		input.findViewById(R.id.num).performClick();
		pick(count);
		input.findViewById(R.id.Button01).performClick();
	}

	/** Waits for the activity to start a screen of that class, and returns its intent. */
	private static Intent next(Activity activity, Class<?> cls) throws Exception {
		// A one-element array, because the lambda can only capture effectively final locals.
		Intent[] found = new Intent[1];
		try {
			TestSupport.waitFor(() -> {
				// Each pass pulls started intents off the queue until one names cls; intents for
				// other classes, and implicit ones with no component, are consumed and dropped.
				for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null;) {
					found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()) ? i : null;
				}
				return found[0] != null;
			});
		} catch (AssertionError e) {
			// On timeout the latest toast is added to the failure message, since the refusals
			// these tests check arrive as toasts.
			throw new AssertionError("no " + cls.getSimpleName() + ", toast: " + TestSupport.latestToast());
		}
		return found[0];
	}

	/** Books from the form (to 长沙, that seat class and count) and opens the first train's detail. */
	private ZhanZhanDetail firstTrain(BookingInput input, int seat, int count) throws Exception {
		fillAndSubmit(input, "长沙", seat, count);
		return firstTrain(start(next(input, TrainsList.class)));
	}

	/** Taps the first train of the list's first group and opens its detail. */
	private static ZhanZhanDetail firstTrain(TrainsList trains) throws Exception {
		ExpandableListView list = trains.getExpandableListView();
		list.expandGroup(0);
		// Converted to a flat position because the click takes one: with group 0 expanded, child 0
		// sits at flat position 1.
		int first = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		list.performItemClick(null, first, first);
		return start(next(trains, ZhanZhanDetail.class));
	}

	/** A monthly member books two berths of the first train to 长沙 from the form, the second passenger a saved one. */
	private BookingResultComfirm memberBooks() throws Exception {
		TestSupport.monthlyMember("lisi");
		// Seat position 2 and count position 1 are chosen, and lisi's own ID is expected prefilled
		// as the first card.
		ZhanZhanDetail detail = firstTrain(openBookingInput("lisi"), 2, 1);
		detail.findViewById(R.id.detailnext).performClick();
		BookingCardInput cards = start(next(detail, BookingCardInput.class));
		assertEquals("440106198505050030", text(cards, R.id.card_input));
		// The second ID comes from lisi's saved passengers through the second card's picker.
		TestSupport.pickSavedPassenger(cards, R.id.btn_idcard2);
		cards.findViewById(R.id.Button01).performClick();
		return start(next(cards, BookingResultComfirm.class));
	}

	@Test
	public void memberBooksFromTheForm() throws Exception {
		BookingResultComfirm done = memberBooks();
		// The order number is Q followed by ten digits.
		assertTrue(text(done, R.id.orderno).matches("订  单  号：Q\\d{10}"));
		assertEquals("车     次：T8", text(done, R.id.checi));
		assertEquals("席    别：硬卧", text(done, R.id.seattype));
		assertEquals("票    款：325.0元", text(done, R.id.price));
	}

	@Test
	public void bookedOrderIsPaidOnlineOnTheBankPageOfItsNumberAndAmount() throws Exception {
		BookingResultComfirm done = memberBooks();
		// Splits on the full-width colon, so "订  单  号：Q0123456789" yields Q0123456789.
		String orderno = text(done, R.id.orderno).split("：")[1];
		done.findViewById(R.id.payment).performClick();
		BillDetailActivity bill = start(next(done, BillDetailActivity.class));
		assertEquals("共    计：325.0元", text(bill, R.id.total));
		for (int bank : new int[] { R.id.ICBC, R.id.CMBC, R.id.CBC, R.id.YIZHIFU }) {
			bill.findViewById(bank).performClick();
			Activity page = start(shadowOf(bill).getNextStartedActivity());
			String url = shadowOf((WebView) page.findViewById(R.id.browser)).getLastLoadedUrl();
			// Every bank page loads the same URL start after Environment.SERVER_IP_YEPAY: the
			// order number, an empty BankId and the 325.0 amount.
			assertTrue(url, url.startsWith(Environment.SERVER_IP_YEPAY + "YeWu=11&KeyWord=" + orderno + "&BankId=&Amount=325.0&"));
		}
		done.findViewById(R.id.payment_explain).performClick();
		assertEquals(PaymentExplainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		done.findViewById(R.id.msg_memo).performClick();
		assertTrue(shadowOf(done).getNextStartedActivity().getStringExtra("sms_body").startsWith("预订成功"));
	}

	@Test
	public void visitorCompletesDataBooksThenTheFeeUnpaidMonthlyPlanUnpaidFeePaidAndTheOrderCancelled() throws Exception {
		ZhanZhanDetail detail = firstTrain(openBookingInput(null), 0, 0);
		// For a visitor, next leads to UserInformation; once that form succeeds, the same click
		// leads to the card input with the new ID prefilled.
		detail.findViewById(R.id.detailnext).performClick();
		UserInformation info = start(next(detail, UserInformation.class));
		((TextView) info.findViewById(R.id.realname)).setText("王小明");
		((TextView) info.findViewById(R.id.idcard)).setText("440106199203030039");
		info.findViewById(R.id.Button01).performClick();
		// The info screen finishes itself on success, so isFinishing marks the save as done.
		TestSupport.waitFor(() -> info.isFinishing());
		assertEquals("完善资料成功,请继续操作!", TestSupport.latestToast());

		detail.findViewById(R.id.detailnext).performClick();
		BookingCardInput cards = start(next(detail, BookingCardInput.class));
		assertEquals("440106199203030039", text(cards, R.id.card_input));
		cards.findViewById(R.id.Button01).performClick();
		BookingResult fee = start(next(cards, BookingResult.class));
		fee.findViewById(R.id.Button01).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> dialog().findViewById(R.id.message) != null);
		// Before any answer is set, Button01 ends in a dialog saying 扣费失败, and Button02 ends in
		// the toast 计费失败.
		assertTrue(text(dialog(), R.id.message).contains("扣费失败"));
		fee.findViewById(R.id.Button02).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "计费失败".equals(TestSupport.latestToast()));
		// With answer 0 set, the same charge goes through to the confirmation; the finally resets
		// it to -1 so the value does not carry into later tests.
		FeeWap.setAnswerForTest(0);
		try {
			fee.findViewById(R.id.Button01).performClick();
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals("车     次：T8", text(start(next(fee, BookingResultComfirm.class)), R.id.checi));
		} finally {
			FeeWap.setAnswerForTest(-1);
		}

		// Back on the fee screen asks for confirmation; confirming cancels the order and returns
		// to Railway.
		fee.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(fee, Railway.class);
		assertEquals("订单取消成功", TestSupport.latestToast());
	}

	@Test
	public void timetableTrainIsBookedThroughItsOwnFormAndABadIdNumberIsRefused() throws Exception {
		TestSupport.monthlyMember("lisi");
		ZhanzhanCX cx = open(railway("lisi", "654321"), ZhanzhanCX.class);
		((TextView) cx.findViewById(R.id.end)).setText("长沙");
		cx.findViewById(R.id.Button01).performClick();
		ZhanZhanDetail detail = firstTrain(start(next(cx, TrainsList.class))); // T8
		detail.findViewById(R.id.detailnext).performClick();
		// A train picked from the timetable opens BookingInput_DP with that train already filled
		// in.
		BookingInput_DP form = start(next(detail, BookingInput_DP.class));
		assertEquals("T8", text(form, R.id.checi));
		form.findViewById(R.id.xibie).performClick();
		pick(2);
		form.findViewById(R.id.num).performClick();
		pick(0);
		form.findViewById(R.id.Button01).performClick();

		BookingCardInput cards = start(next(form, BookingCardInput.class));
		// One ticket at seat position 2 costs 162.5.
		assertEquals("票        价：162.5元", text(cards, R.id.price));
		((TextView) cards.findViewById(R.id.card_input)).setText("440106198505050031");
		cards.findViewById(R.id.Button01).performClick();
		// Asserted without waitFor, so the ID check and its toast happen on the click itself; the
		// two numbers differ only in the last digit.
		assertEquals("身份证号码1格式不对", TestSupport.latestToast());
		((TextView) cards.findViewById(R.id.card_input)).setText("440106198505050030");
		cards.findViewById(R.id.Button01).performClick();
		assertEquals("出发站：广州", text(start(next(cards, BookingResultComfirm.class)), R.id.fromstation));
	}

	@Test
	public void destinationFoundByItsInitialsInTheCitySearch() throws Exception {
		BookingInput input = openBookingInput(null);
		input.findViewById(R.id.to).performClick();
		Intent search = shadowOf(input).getNextStartedActivityForResult().intent;
		QuickSearchActivity q = start(search);
		AutoCompleteTextView field = (AutoCompleteTextView) q.findViewById(R.id.search);
		field.setText("zz");
		TestSupport.waitFor(() -> field.getAdapter().getCount() > 0);
		int zhuzhou = 0;
		// Finds the index of 株洲 among the filtered suggestions; typing zz matches it by its
		// abbreviation.
		while (!"株洲(zz)".equals(field.getAdapter().getItem(zhuzhou))) {
			zhuzhou++;
		}
		field.showDropDown();
		// The dropdown's list is reached through the private mPopup field of AutoCompleteTextView.
		ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
		rows.performItemClick(rows.getAdapter().getView(zhuzhou, null, rows), zhuzhou, zhuzhou); // a tap on its row
		// The search's own result code and intent are passed back; the form shows only the name,
		// 株洲, without the abbreviation.
		shadowOf(input).receiveResult(search, shadowOf(q).getResultCode(), shadowOf(q).getResultIntent());
		assertEquals("株洲", text(input, R.id.to));
	}

	@Test
	public void bookingModifiedFromTheTrainDetailRefillsTheForm() throws Exception {
		ZhanZhanDetail detail = firstTrain(openBookingInput(null), 2, 4);
		detail.findViewById(R.id.booking_modify).performClick();
		BookingInput form = start(next(detail, BookingInput.class));
		// Count position 4 comes back as two adult tickets and one child ticket.
		assertEquals("广州 长沙 T8 硬卧 成人票2张,儿童票1张", text(form, R.id.from) + " " + text(form, R.id.to) + " "
				+ text(form, R.id.checi) + " " + text(form, R.id.xibie) + " " + text(form, R.id.num));
	}

	@Test
	public void unknownTrainAndASeatClassNoTrainHasAreRefused() throws Exception {
		BookingInput input = openBookingInput(null);
		((TextView) input.findViewById(R.id.checi)).setText("Z999");
		// Z999 is refused as an unknown train; the same form then fails again once the train is
		// cleared and seat position 1 is chosen.
		fillAndSubmit(input, "长沙", 2, 0);
		TestSupport.waitFor(() -> "您查询的车次信息不在查询范围内,请核对后重新输入!".equals(TestSupport.latestToast()));
		((TextView) input.findViewById(R.id.checi)).setText("");
		input.findViewById(R.id.xibie).performClick();
		pick(1);
		input.findViewById(R.id.Button01).performClick();
		TestSupport.waitFor(() -> "您选择的席别类型跟出发/到达站点车次信息不符".equals(TestSupport.latestToast()));
	}

	@Test
	public void cityWithSeveralStationsOffersItsStationPairsAndBooksFromAnotherOfItsStations() throws Exception {
		TestSupport.monthlyMember("lisi");
		BookingInput input = openBookingInput("lisi");
		fillAndSubmit(input, "深圳", 5, 0);
		ZhanZhanListYD pairs = start(next(input, ZhanZhanListYD.class));
		ListView list = pairs.getListView();
		// 深圳 at seat position 5 gives exactly one station pair.
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		TrainsList trains = start(next(pairs, TrainsList.class));
		// The train list's ALL_INFO extra carries the pair's station, 广州东, not the 广州 the form
		// started from.
		assertEquals("广州东", ((ArrayList<Info>) trains.getIntent().getSerializableExtra("ALL_INFO")).get(0).getFrom_station());
		assertEquals(2, trains.getExpandableListView().getExpandableListAdapter().getChildrenCount(0));
		ZhanZhanDetail detail = firstTrain(trains); // D7001
		detail.findViewById(R.id.detailnext).performClick();
		BookingCardInput cards = start(next(detail, BookingCardInput.class));
		cards.findViewById(R.id.Button01).performClick();
		assertEquals("出发站：广州东", text(start(next(cards, BookingResultComfirm.class)), R.id.fromstation));
	}

	@Test
	public void stationPairWhoseQueryAnswersNoQueueEntryShowsAnError() throws Exception {
		BookingInput input = openBookingInput(null);
		fillAndSubmit(input, "深圳", 5, 0);
		ZhanZhanListYD pairs = start(next(input, ZhanZhanListYD.class));
		// register returns the endpoint it replaced, and the finally puts it back so later tests
		// get the normal answer.
		RailwayServer.Endpoint query = RailwayServer.register("interface_trainticket.flow", p -> RailwayServer.ok(""));
		try {
			pairs.getListView().performItemClick(null, 0, 0);
			// An empty answer from the train query shows Environment.ERROR_12_Message.
			TestSupport.waitFor(() -> Environment.ERROR_12_Message.equals(TestSupport.latestToast()));
		} finally {
			RailwayServer.register("interface_trainticket.flow", query);
		}
	}
}

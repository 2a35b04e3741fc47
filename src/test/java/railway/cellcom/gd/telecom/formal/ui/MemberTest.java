/*
 * Drives the member screens through Robolectric against the server that setUp starts on the phone,
 * and checks screen state, the values kept in the app object, its database and the server's member
 * table. Small helpers type into dialog fields, press dialog buttons and pick list rows. Each
 * press or pick then waits in settle until no progress dialog shows, so the worker threads behind
 * it are done before any assertion runs. register and reply work as a pair: register leaves the
 * charge screen running and keeps its request intent and the calling screen in fields, and reply
 * uses those fields to hand the charge result back.
 */
package railway.cellcom.gd.telecom.formal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.dialog;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.imsi;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.next;
import static railway.cellcom.gd.telecom.formal.ui.TestSupport.open;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import railway.cellcom.bus.db.MyDbAdapter;
import railway.cellcom.bus.db.PushNewsOperate;
import railway.cellcom.gd.telecom.formal.ui.booking.HotCityActivity;
import railway.cellcom.gd.telecom.formal.ui.booking.ZhanZhanListYD;
import railway.cellcom.gd.telecom.formal.ui.timetable.TrainsList;
import railway.cellcom.gd.telecom.formal.ui.member.MemberBookingInputAuto;
import railway.cellcom.gd.telecom.formal.ui.member.MemberIdcardList;
import railway.cellcom.gd.telecom.formal.ui.member.MemberNewsCenter;
import railway.cellcom.gd.telecom.formal.ui.member.MemberRegisterActivity;
import railway.cellcom.gd.telecom.formal.ui.member.Member_Yuding;
import railway.cellcom.gd.telecom.formal.ui.member.Member_booking;
import railway.cellcom.gd.telecom.formal.ui.member.Member_login;
import railway.cellcom.gd.telecom.formal.ui.member.Member_tixing;
import railway.cellcom.gd.telecom.formal.ui.sms.ListenService;
import railway.cellcom.gd.telecom.formal.ui.sms.SMSChargeProcess;
import railwaystub.SystemEndpoints;

/** Membership: each job from the home screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	private MyApp app;

	@Before
	public void setUp() throws Exception {
		// Every test reads its results through the MyApp returned here.
		app = TestSupport.startServerOnPhone();
	}

	/**
	 * Sets the text of the view with this id; the cast throws ClassCastException if the view is
	 * not a TextView, and an absent id throws NullPointerException.
	 */
	static void type(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	/**
	 * which is an AlertDialog BUTTON_* constant; the settle step lets callers assert on the
	 * click's outcome at once.
	 */
	static void press(AlertDialog dialog, int which) throws Exception {
		dialog.getButton(which).performClick();
		settle();
	}

	/**
	 * getChildAt returns only rows already laid out, so position must be a visible row; it also
	 * serves as the item id.
	 */
	static void pick(Dialog dialog, int position) throws Exception {
		ListView list = (ListView) dialog.findViewById(R.id.ListView);
		list.performItemClick(list.getChildAt(position), position, position);
		settle();
	}

	/** Waits until no progress dialog shows (the worker threads are done). */
	static void settle() throws Exception {
		// Settled when the current dialog is not a ProgressDialog or is one no longer showing; a
		// null dialog also counts, since null is never an instance of ProgressDialog.
		TestSupport.waitFor(() -> !(dialog() instanceof ProgressDialog) || !dialog().isShowing());
	}

	/** The member home of an account that start-up logs in by itself. */
	private Member_login home(String user, String pass) throws Exception {
		// The credentials are stored before the screen opens, so the screen finds them and the
		// login dialog needs no input.
		TestSupport.saveAutoLogin(user, pass);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		return open(Member_login.class);
	}

	/**
	 * Login dialog of the last login or register call; tests reuse it for its links and to log in
	 * again after a charge.
	 */
	private AlertDialog login;

	private Member_login login(String user, String pass, boolean auto) throws Exception {
		Member_login screen = open(Member_login.class);
		// Read right after open, so the login dialog must already be the dialog showing when the
		// screen starts.
		login = dialog();
		type(login, R.id.username, user);
		type(login, R.id.password, pass);
		((CheckBox) login.findViewById(R.id.ch_pass)).setChecked(auto);
		((CheckBox) login.findViewById(R.id.ch_login)).setChecked(auto);
		// auto sets both boxes, so true also saves the account for the start-up login the first
		// test checks.
		press(login, AlertDialog.BUTTON_POSITIVE);
		return screen;
	}

	@Test
	public void logInRemembersTheAccountAndStartUpLogsInByItself() throws Exception {
		Member_login screen = login("zhangsan", "123456", true);
		assertTrue(screen.isFinishing());
		assertEquals("1001", app.getMid());
		assertEquals("张三", app.getRealname());
		MyDbAdapter db = new MyDbAdapter(app).open();
		// Index 2 of the saved login row is Y because both boxes were ticked.
		assertEquals("Y", db.getLogins()[2]);
		db.close();

		// Clearing user and member id first shows that the values read after startRailway come
		// from the saved login, not from the earlier session.
		app.setUsername(null);
		app.setMid(null);
		TestSupport.startRailway();
		assertEquals("zhangsan", app.getUsername());
		assertEquals("1001", app.getMid());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageThenThePasswordIsSentToThePhone() throws Exception {
		// auto false ticks neither box, so nothing is saved for this failed login.
		Member_login screen = login("zhangsan", "wrong", false);
		assertEquals("登录账号或密码有误", TestSupport.latestToast());
		// The screen stays open with no member id, which keeps the login dialog usable for its
		// password link.
		assertFalse(screen.isFinishing());
		assertEquals(null, app.getMid());

		login.findViewById(R.id.btn_pass).performClick();
		AlertDialog findpass = dialog();
		type(findpass, R.id.passidcard, "440106198505050030");
		type(findpass, R.id.passphone, "13900139000");
		press(findpass, AlertDialog.BUTTON_POSITIVE);
		assertEquals("密码已发送至手机,请查收!", TestSupport.latestToast());
	}

	/** Registers through the login dialog's link; answers the SMS charge screen it starts, its SMS sent. */
	private Member_login lastScreen;

	/**
	 * Returns once the first charge SMS has reported success and ListenService has started,
	 * leaving the caller to end the charge by timeout or through reply().
	 */
	private SMSChargeProcess register(Member_login screen, String name, String idcard) throws Exception {
		// Kept for reply(), which passes the charge result back to this screen.
		lastScreen = screen;
		// Points login at this screen's dialog, which tests use again after the charge ends.
		login = dialog();
		login.findViewById(R.id.btn_reg).performClick();
		AlertDialog reg = dialog();
		type(reg, R.id.realname, name);
		type(reg, R.id.idcard, idcard);
		type(reg, R.id.phone, "13700137000");
		type(reg, R.id.password, "abc123");
		type(reg, R.id.password2, "abc123");
		press(reg, AlertDialog.BUTTON_POSITIVE);

		// The charge screen is started for a result; its intent is kept in charge so receiveResult
		// can later match the result to this request.
		charge = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(SMSChargeProcess.class.getName(), charge.getComponent().getClassName());
		// Registration has already produced a new numeric member id above 1002 before any charge.
		assertTrue(Integer.parseInt(app.getMid()) > 1002);
		// Robolectric records started activities without running them, so the charge screen is
		// built here from the captured intent.
		SMSChargeProcess process = Robolectric.buildActivity(SMSChargeProcess.class, charge).setup().get();
		final ShadowSmsManager sent = shadowOf(SmsManager.getDefault());
		// The send may happen after setup returns, so the test polls until the shadow SmsManager
		// records it.
		TestSupport.waitFor(() -> sent.getLastSentTextMessageParams() != null);
		assertEquals("10660080", sent.getLastSentTextMessageParams().getDestinationAddress());
		// Text is the prefix zc followed by the new member id; id 1003, for example, gives zc1003.
		assertEquals("zc" + app.getMid(), sent.getLastSentTextMessageParams().getText());
		// Fires the sent-status PendingIntent with RESULT_OK as the radio would; the charge screen
		// should then start ListenService, which the wait below checks.
		sent.getLastSentTextMessageParams().getSentIntent().send(app, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> shadowOf(app).getAllStartedServices().stream()
				.anyMatch(i -> ListenService.class.getName().equals(i.getComponent().getClassName())));
		return process;
	}

	/**
	 * Request intent of the last charge, passed to receiveResult with that charge's result.
	 */
	private Intent charge;

	/** The charge's reply SMS from 10660080 reaches ListenService; the charge screen then finishes. */
	private void reply(final SMSChargeProcess process, String text) throws Exception {
		// Robolectric records startService calls without running the service, so ListenService is
		// created here before the broadcast it must receive.
		Robolectric.buildService(ListenService.class).create();
		java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
		// Fixed PDU header written as is; only the length byte and body after it vary with text.
		pdu.write(new byte[] { 0, 4, 8, (byte) 0x81, 0x01, 0x66, 0x00, 0x08, 0, 8, 0x31, 0x01, 0x01, 0, 0, 0, 0 });
		// The body is UTF-16BE, the SMS encoding for such text; its length goes in as one byte, so
		// the body must stay under 256 bytes, at most 127 characters.
		byte[] body = text.getBytes("UTF-16BE");
		pdu.write(body.length);
		pdu.write(body);
		// Delivers the PDU the way the platform does, in the pdus extra of the action
		// ListenService listens for.
		app.sendBroadcast(new Intent(ListenService.strACT).putExtra("pdus", new Object[] { pdu.toByteArray() }));
		TestSupport.waitFor(() -> process.isFinishing());
		// Hands the finished charge's result code and intent to the login screen, as the platform
		// would on return.
		shadowOf(lastScreen).receiveResult(charge, shadowOf(process).getResultCode(),
				shadowOf(process).getResultIntent());
	}

	@Test
	public void registerThenTheSmsChargeEndsUnpaidWithNoReplyAndTheAccountLogsIn() throws Exception {
		// No reply is sent in this test, so a 100 ms timeout ends the charge quickly; replyTimeout
		// is static, so each charging test sets its own.
		SMSChargeProcess.replyTimeout = 100;
		Member_login screen = open(Member_login.class);
		final SMSChargeProcess process = register(screen, "赵六", "440106199202020023");
		TestSupport.waitFor(() -> process.isFinishing());
		ShadowActivity result = shadowOf(process);
		// The default true makes this fail unless the extra is present and false.
		assertFalse(result.getResultIntent().getBooleanExtra("isSMSSuccess", true));
		shadowOf(screen).receiveResult(charge, result.getResultCode(), result.getResultIntent());
		// An unpaid charge leaves the plan flag at N.
		assertEquals("N", app.getCombo());

		// The dialog kept by register is still usable after the charge, so the new account logs in
		// with the name and password given at registration.
		type(login, R.id.username, "赵六");
		type(login, R.id.password, "abc123");
		press(login, AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		assertEquals("赵六", app.getRealname());
	}

	@Test
	public void theReplySmsOfAnActivePlanMakesTheMemberMonthly() throws Exception {
		// 1500 ms leaves reply() time to deliver the answer before the timer fires.
		SMSChargeProcess.replyTimeout = 1500;
		Member_login screen = open(Member_login.class);
		final SMSChargeProcess process = register(screen, "吴十", "440106199606060064");
		// Send time, used at the end to outlast the reply timer.
		final long sent = System.currentTimeMillis();
		reply(process, "您已经定制了华工信元提供的广铁订票服务");
		// An already-subscribed reply sets the booking status to booking_successing, reports
		// success and marks the member monthly.
		assertEquals("booking_successing", app.getBook_status());
		assertTrue(shadowOf(process).getResultIntent().getBooleanExtra("isSMSSuccess", false));
		assertEquals("Y", app.getCombo());
		// Button05 starts the monthly charge, so it is hidden once the member is monthly.
		assertEquals(android.view.View.GONE, screen.findViewById(R.id.Button05).getVisibility());
		// the reply timer, which no longer matters, runs out here
		TestSupport.waitFor(() -> System.currentTimeMillis() - sent > 2000);
	}

	@Test
	public void profileChangeIsSentAndKept() throws Exception {
		Member_login screen = home("lisi", "654321");
		// Button03 opens a menu whose row 0 is the profile form.
		screen.findViewById(R.id.Button03).performClick();
		pick(dialog(), 0);
		AlertDialog form = dialog();
		assertEquals("lisi", TestSupport.text(form, R.id.username));
		type(form, R.id.email, "lisi@new.example");
		press(form, AlertDialog.BUTTON_POSITIVE);
		assertEquals("修改成功", TestSupport.latestToast());
		assertEquals("lisi@new.example", app.getEmail());
		// Index 5 of the server's member record holds the e-mail, so the change reached the server
		// as well as the app.
		assertEquals("lisi@new.example", SystemEndpoints.members.get("lisi")[5]);
		// User name and password stay as they were: editing one field clears no other.
		assertEquals("lisi", app.getUsername());
		assertEquals("654321", app.getPassword());
	}

	@Test
	public void twoSavedPassengersAddedAndOneDeleted() throws Exception {
		// The count of two below needs this IMSI's passenger list to start empty.
		imsi("460030912349999");
		Member_login screen = home("zhangsan", "123456");
		// Each pass opens the menu, takes row 0 to add, and saves one name and card.
		for (String[] p : new String[][] { { "钱七", "440106199303030036" }, { "孙八", "440106199404040049" } }) {
			screen.findViewById(R.id.btn_member_idcards).performClick();
			pick(dialog(), 0);
			AlertDialog add = dialog();
			type(add, R.id.username, p[0]);
			type(add, R.id.idcard, p[1]);
			press(add, AlertDialog.BUTTON_POSITIVE);
			assertEquals("添加成功", TestSupport.latestToast());
		}
		screen.findViewById(R.id.btn_member_idcards).performClick();
		// Menu row 1 opens the passenger list screen.
		pick(dialog(), 1);
		MemberIdcardList list = next(screen, MemberIdcardList.class);
		final ListView rows = list.getListView();
		assertEquals(2, rows.getAdapter().getCount());
		// Tapping row 0 opens its menu, where row 1 deletes.
		rows.performItemClick(null, 0, 0);
		// Holds the server's answer to the list query until release runs, so the reload after the
		// delete stays pending while its dialog is cancelled.
		Runnable release = TestSupport.hold("train_member_idcard_select.flow");
		try {
			ListView menu = (ListView) dialog().findViewById(R.id.ListView);
			menu.performItemClick(menu.getChildAt(1), 1, 1); // deleted; the list then reloads
			// The delete is done once the reload's progress message shows.
			TestSupport.waitFor(() -> "正在查询,请稍候...".equals(String.valueOf(shadowOf(dialog()).getMessage())));
			dialog().cancel(); // left while it reloads: the rows shown stay
			settle();
		} finally {
			// Released even when an assertion fails, so the held query never stays blocked.
			release.run();
		}
		final long released = System.currentTimeMillis();
		// A second after release, any late reload would have landed before the count check.
		TestSupport.waitFor(() -> System.currentTimeMillis() - released > 1000);
		// Still two rows: the cancelled reload must not replace the list.
		assertEquals(2, rows.getAdapter().getCount());
		rows.performItemClick(null, 1, 1); // a tap picks the row it is on
		// Closes the menu the tap opened.
		dialog().cancel();

		screen.findViewById(R.id.btn_member_idcards).performClick();
		pick(dialog(), 1);
		// A new list screen queries again and shows only the passenger not deleted.
		final ListView again = next(screen, MemberIdcardList.class).getListView();
		assertEquals(1, again.getAdapter().getCount());
		assertEquals("孙八", ((java.util.Map<?, ?>) again.getAdapter().getItem(0)).get("username"));
	}

	@Test
	public void monthlyPlanUnpaidShowsTheFailureAndLeavesComboUnchanged() throws Exception {
		Member_login screen = home("zhangsan", "123456");
		// Button05 starts the monthly plan; the confirm is pressed, and the unpaid charge reports
		// failure, keeps combo at N and the button visible.
		screen.findViewById(R.id.Button05).performClick();
		settle();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("计费失败", TestSupport.latestToast());
		assertEquals("N", app.getCombo());
		assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.Button05).getVisibility());
	}

	@Test
	public void cancellingTheMonthlyPlanOpensThePageInTheBrowser() throws Exception {
		// The account is made monthly first, so the cancel button has a plan to cancel.
		TestSupport.monthlyMember("lisi");
		Member_login screen = home("lisi", "654321");
		screen.findViewById(R.id.btn_member_cancel).performClick();
		settle();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The page address carries this phone's IMSI as its query parameter.
		assertEquals("http://127.0.0.1/strain/remove_contract.jsp?imsi=460030912345678", page.getDataString());
	}

	@Test
	public void remindersAreSavedAndPreselectedNextTime() throws Exception {
		Member_tixing screen = open(Member_tixing.class);
		// Spinner ids and the index picked in each, matched by position.
		int[] ids = { R.id.weather, R.id.ride, R.id.arrivetime1, R.id.arrivetime2, R.id.get_tickets_time };
		int[] picks = { 1, 2, 3, 1, 2 };
		for (int i = 0; i < ids.length; i++) {
			((Spinner) screen.findViewById(ids[i])).setSelection(picks[i]);
		}
		screen.findViewById(R.id.Button01).performClick();
		settle();
		assertEquals("设置成功", TestSupport.latestToast());
		// The third spinner, arrivetime1, was set to index 3, which is stored as the string 3.
		assertEquals("3", app.getArrivetime1());

		// A new instance reads the saved settings back, so each spinner must start at the index
		// picked before.
		Member_tixing again = Robolectric.buildActivity(Member_tixing.class).setup().get();
		for (int i = 0; i < ids.length; i++) {
			assertEquals(picks[i], ((Spinner) again.findViewById(ids[i])).getSelectedItemPosition());
		}
	}

	@Test
	public void newsCentreListsNewestFirstDeletesOnLongPressAndTapGoesHome() throws Exception {
		// a news database kept from an older version is rebuilt when it opens
		android.database.sqlite.SQLiteDatabase old = app.openOrCreateDatabase("railway.IMSI", 0, null);
		old.setVersion(2);
		old.close();
		// Added oldest first, so the list order below proves newest-first sorting.
		PushNewsOperate news = new PushNewsOperate(app);
		news.addPushNews("08:00:00", "2013-10-01 08:00:00", "旧消息");
		news.addPushNews("09:00:00", "2013-10-02 09:00:00", "新消息");
		MemberNewsCenter screen = open(MemberNewsCenter.class);
		ListView list = (ListView) screen.findViewById(R.id.newscenter_lv);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("新消息", ((railway.cellcom.bus.PushNews) list.getAdapter().getItem(0)).getPushnewsContent());

		// Long press on position 1, the older message; confirming deletes it from the list and
		// from the database.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		android.database.Cursor rows = news.selectPushNews();
		assertEquals(1, rows.getCount());
		rows.close();

		// Tapping the remaining row opens the home screen.
		list.performItemClick(null, 0, 0);
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(Railway.class.getName(), home.getComponent().getClassName());
	}

	@Test
	public void memberBookingQueryFromThePickedStartStation() throws Exception {
		Member_booking booking = open(Member_booking.class);
		// Button01 leads on to the booking query screen.
		booking.findViewById(R.id.Button01).performClick();
		Member_Yuding screen = next(booking, Member_Yuding.class);
		screen.findViewById(R.id.from).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(HotCityActivity.class.getName(), picker.getComponent().getClassName());
		// Answers as the city picker would, with both result and tip extras.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("result", "广州").putExtra("tip", "广州"));
		assertEquals("广州", TestSupport.text(screen, R.id.from));

		((TextView) screen.findViewById(R.id.to)).setText("火星");
		// An unknown arrival station is refused with the server's message and no screen starts.
		screen.findViewById(R.id.Button01).performClick();
		settle();
		assertEquals("您输入的到达站点名有错误,请检查站点名称后重新提交!", TestSupport.latestToast());

		((TextView) screen.findViewById(R.id.to)).setText("深圳");
		screen.findViewById(R.id.Button01).performClick();
		settle();
		// A pair with one route opens the route list, its title carrying the route count.
		Intent routes = shadowOf(screen).getNextStartedActivity();
		assertEquals(ZhanZhanListYD.class.getName(), routes.getComponent().getClassName());
		assertEquals("选择路线|广州-深圳|共有1种路线", routes.getStringExtra("THE_ACTION_TITLE"));
		assertEquals(1, ((java.util.List<?>) routes.getSerializableExtra("ALL_INFO")).size());

		((TextView) screen.findViewById(R.id.to)).setText("长沙");
		screen.findViewById(R.id.Button01).performClick();
		settle();
		// This pair goes to the train list instead; only the start of its title is fixed.
		Intent trains = shadowOf(screen).getNextStartedActivity();
		assertEquals(TrainsList.class.getName(), trains.getComponent().getClassName());
		assertTrue(trains.getStringExtra("THE_ACTION_TITLE").startsWith("选择路线|广州-长沙|共有"));
	}

	@Test
	public void bookingFlowRegistersLogsInAndGoesOnToTheAdvanceBooking() throws Exception {
		Railway railway = TestSupport.startRailway();
		// Extras as sent from booking; after registering, the screen goes on to advance booking
		// with the same stations.
		Intent fromBooking = new Intent(railway, MemberRegisterActivity.class).putExtra("fromstation", "广州")
				.putExtra("tostation", "长沙").putExtra("optype", "booking").putExtra("UBTracker", "hcpyd");
		MemberRegisterActivity screen = Robolectric.buildActivity(MemberRegisterActivity.class, fromBooking).setup().get();
		// The neutral button of the first dialog leads to a second, whose confirm opens the
		// registration form.
		press(dialog(), AlertDialog.BUTTON_NEUTRAL);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		AlertDialog reg = dialog();
		// The phone field comes filled in with the device number.
		assertEquals("13800138000", TestSupport.text(reg, R.id.phone));
		type(reg, R.id.realname, "周九");
		type(reg, R.id.idcard, "440106199505050051");
		press(reg, AlertDialog.BUTTON_POSITIVE);

		assertEquals("周九", app.getUsername());
		assertTrue(Integer.parseInt(app.getMid()) > 1002);
		// Registration starts the advance booking screen with the stations passed in and finishes
		// itself.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MemberBookingInputAuto.class.getName(), next.getComponent().getClassName());
		assertEquals("长沙", next.getStringExtra("tostation"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theReplySmsAskingToConfirmSendsYAndASendingErrorIsShown() throws Exception {
		SMSChargeProcess.replyTimeout = 1500;
		Member_login screen = open(Member_login.class);
		SMSChargeProcess process = register(screen, "郑一", "440106199707070077");
		final long sent = System.currentTimeMillis();
		// A reply asking for confirmation sets booking_request and opens a dialog; confirming it
		// sends Y back to the same number.
		reply(process, "您即将定制华工信元提供的广铁订票服务,请回复Y确认");
		assertEquals("booking_request", app.getBook_status());
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertEquals("10660080", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Y", sms.getLastSentTextMessageParams().getText());
		// Reports the Y message as failed for lack of service, which shows as a dialog title.
		sms.getLastSentTextMessageParams().getSentIntent().send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		TestSupport.waitFor(() -> "失败:手机无网络服务!".equals(String.valueOf(shadowOf(dialog()).getTitle())));
		// Waits past the 1500 ms reply timer set above.
		TestSupport.waitFor(() -> System.currentTimeMillis() - sent > 2000);
	}
}

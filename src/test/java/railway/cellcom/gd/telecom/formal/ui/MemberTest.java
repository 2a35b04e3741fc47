package railway.cellcom.gd.telecom.formal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import railway.cellcom.bus.db.MyDbAdapter;
import railway.cellcom.gd.telecom.formal.ui.member.Member_login;
import railway.cellcom.gd.telecom.formal.ui.sms.ListenService;
import railway.cellcom.gd.telecom.formal.ui.sms.SMSChargeProcess;

/** Membership (issue 9): each job from the home screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	private MyApp app;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = (MyApp) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permission.READ_PHONE_STATE);
		imsi("460030912345678");
	}

	private void imsi(String imsi) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
	}

	/** Starts Railway, waits for its start-up and opens the grid entry of that screen. */
	static <T extends Activity> T open(Class<T> screen) throws Exception {
		Railway railway = Robolectric.buildActivity(Railway.class).setup().get();
		final ViewFlipper flipper = (ViewFlipper) railway.findViewById(R.id.flipper);
		TestSupport.waitFor(() -> flipper.getDisplayedChild() == 1);
		GridView grid = (GridView) railway.findViewById(R.id.grid_view);
		for (int i = 0; i < Railway.ENTRIES.length; i++) {
			if (Railway.ENTRIES[i][2] == screen) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		return next(railway, screen);
	}

	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void type(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	static void press(AlertDialog dialog, int which) throws Exception {
		dialog.getButton(which).performClick();
		TestSupport.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				|| !ShadowDialog.getLatestDialog().isShowing());
	}

	static void pick(Dialog dialog, int position) throws Exception {
		ListView list = (ListView) dialog.findViewById(R.id.ListView);
		list.performItemClick(list.getChildAt(position), position, position);
		TestSupport.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				|| !ShadowDialog.getLatestDialog().isShowing());
	}

	private AlertDialog login;

	private Member_login login(String user, String pass, boolean auto) throws Exception {
		Member_login screen = open(Member_login.class);
		login = dialog();
		type(login, R.id.username, user);
		type(login, R.id.password, pass);
		((CheckBox) login.findViewById(R.id.ch_pass)).setChecked(auto);
		((CheckBox) login.findViewById(R.id.ch_login)).setChecked(auto);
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
		assertEquals("Y", db.getLogins()[2]);
		db.close();

		app.setUsername(null);
		app.setMid(null);
		Railway railway = Robolectric.buildActivity(Railway.class).setup().get();
		final ViewFlipper flipper = (ViewFlipper) railway.findViewById(R.id.flipper);
		TestSupport.waitFor(() -> flipper.getDisplayedChild() == 1);
		assertEquals("zhangsan", app.getUsername());
		assertEquals("1001", app.getMid());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageThenThePasswordIsSentToThePhone() throws Exception {
		Member_login screen = login("zhangsan", "wrong", false);
		assertEquals("登录账号或密码有误", TestSupport.latestToast());
		assertFalse(screen.isFinishing());
		assertEquals(null, app.getMid());

		login.findViewById(R.id.btn_pass).performClick();
		AlertDialog findpass = dialog();
		type(findpass, R.id.passidcard, "440106198505050030");
		type(findpass, R.id.passphone, "13900139000");
		press(findpass, AlertDialog.BUTTON_POSITIVE);
		assertEquals("密码已发送至手机,请查收!", TestSupport.latestToast());
	}

	@Test
	public void registerThenTheSmsChargeEndsUnpaidWithNoReplyAndTheAccountLogsIn() throws Exception {
		SMSChargeProcess.replyTimeout = 100;
		Member_login screen = open(Member_login.class);
		AlertDialog login = dialog();
		login.findViewById(R.id.btn_reg).performClick();
		AlertDialog reg = dialog();
		type(reg, R.id.realname, "赵六");
		type(reg, R.id.idcard, "440106199202020023");
		type(reg, R.id.phone, "13700137000");
		type(reg, R.id.password, "abc123");
		type(reg, R.id.password2, "abc123");
		press(reg, AlertDialog.BUTTON_POSITIVE);

		Intent sms = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(SMSChargeProcess.class.getName(), sms.getComponent().getClassName());
		assertTrue(Integer.parseInt(app.getMid()) > 1002);
		assertEquals("zc" + app.getMid(), app.getSMS_TEXT());
		final SMSChargeProcess charge = Robolectric.buildActivity(SMSChargeProcess.class, sms).setup().get();
		final ShadowSmsManager sent = shadowOf(SmsManager.getDefault());
		TestSupport.waitFor(() -> sent.getLastSentTextMessageParams() != null);
		assertEquals("10660080", sent.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("zc" + app.getMid(), sent.getLastSentTextMessageParams().getText());
		sent.getLastSentTextMessageParams().getSentIntent().send(app, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> charge.isFinishing());
		assertTrue(shadowOf(app).getAllStartedServices().stream()
				.anyMatch(i -> ListenService.class.getName().equals(i.getComponent().getClassName())));
		ShadowActivity result = shadowOf(charge);
		assertFalse(result.getResultIntent().getBooleanExtra("isSMSSuccess", true));
		shadowOf(screen).receiveResult(sms, result.getResultCode(), result.getResultIntent());
		assertEquals("N", app.getCombo());

		type(login, R.id.username, "赵六");
		type(login, R.id.password, "abc123");
		press(login, AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		assertEquals("赵六", app.getRealname());
	}
}

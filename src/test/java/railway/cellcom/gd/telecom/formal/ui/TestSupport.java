package railway.cellcom.gd.telecom.formal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import railway.cellcom.Environment;
import railway.cellcom.bus.db.MyDbAdapter;
import railway.cellcom.gd.telecom.formal.ui.booking.MemberIdcardSelect;
import railwaystub.RailwayServer;

/** Starts the stand-in server and points the app at it; waits for the app's worker threads; walks the screens from Railway. */
public class TestSupport {

	public static void startServer() throws Exception {
		RailwayServer.start();
		Environment.reflushIp(RailwayServer.BASE, null, null, null);
		Environment.CTWAP_PROXY_HOST = "127.0.0.1";
		Environment.CTWAP_PROXY_PORT = 80;
		Environment.SERVER_IP_YEPAY = "http://127.0.0.1/payonline/payonline_bankpay.flow?";
		Environment.threadStop = 50;
		// A device has an ANDROID_ID (the analytics SDK's worker thread dies without one).
		Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	/** The stand-in's record of that member says the monthly plan is paid (only a test sets it). */
	public static void monthlyMember(String username) {
		railwaystub.SystemEndpoints.members.get(username)[8] = "Y";
	}

	/** Starts the server on a phone whose state the app may read, its SIM the subscriber of the stand-in's data. */
	public static MyApp startServerOnPhone() throws Exception {
		startServer();
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permission.READ_PHONE_STATE);
		imsi("460030912345678");
		return app;
	}

	/** Puts a SIM with that subscriber id in the phone. */
	public static void imsi(String imsi) {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setSubscriberId(imsi);
	}

	/** Saves that member's login with auto-login on, as the member screen does: the next start-up logs it in. */
	public static void saveAutoLogin(String username, String password) {
		MyDbAdapter db = new MyDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.saveLoginInfo(username, password, "Y");
		db.close();
	}

	/** Holds the stand-in's replies of that endpoint until the returned task runs, which lets them go. */
	public static Runnable hold(String endpoint) {
		CountDownLatch gate = new CountDownLatch(1);
		RailwayServer.Endpoint[] held = new RailwayServer.Endpoint[1];
		held[0] = RailwayServer.register(endpoint, p -> {
			gate.await(10, TimeUnit.SECONDS);
			return held[0].handle(p);
		});
		return () -> {
			RailwayServer.register(endpoint, held[0]);
			gate.countDown();
		};
	}

	/** Launches Railway and waits for its start-up (the flipper then shows its grid, child 1). */
	public static Railway startRailway() throws Exception {
		Railway railway = Robolectric.buildActivity(Railway.class).setup().get();
		final ViewFlipper flipper = (ViewFlipper) railway.findViewById(R.id.flipper);
		waitFor(() -> flipper.getDisplayedChild() == 1);
		return railway;
	}

	/** Launches Railway, waits for its start-up and opens the grid entry of that screen. */
	public static <T extends Activity> T open(Class<T> screen) throws Exception {
		return open(startRailway(), screen);
	}

	/** Taps the home screen's grid entry of that screen and starts the screen it sends to. */
	public static <T extends Activity> T open(Railway railway, Class<T> screen) throws Exception {
		int i = 0;
		while (Railway.ENTRIES[i][2] != screen) {
			i++;
		}
		((GridView) railway.findViewById(R.id.grid_view)).performItemClick(null, i, i);
		return next(railway, screen);
	}

	/** Waits for the screen that activity starts (from a worker thread too), checks its class and starts it. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	/** Taps the screen's button for a saved passenger and picks the only one the list of them shows. */
	public static void pickSavedPassenger(Activity screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		Intent select = shadowOf(screen).getNextStartedActivityForResult().intent;
		MemberIdcardSelect saved = start(select);
		waitFor(() -> saved.getListView().getCount() == 1);
		saved.getListView().performItemClick(null, 0, 0);
		shadowOf(screen).receiveResult(select, shadowOf(saved).getResultCode(), shadowOf(saved).getResultIntent());
	}

	/** The dialog shown last (the app's dialogs are all AlertDialogs). */
	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	/** The text of the latest toast (CommonUI's toasts carry it in their view's "tips"). */
	public static String latestToast() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		android.view.View tips = toast.getView() == null ? null : toast.getView().findViewById(R.id.tips);
		return tips != null ? ((android.widget.TextView) tips).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the condition holds (worker threads post their results there). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
}

package railway.cellcom.gd.telecom.formal.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.provider.Settings;
import railway.cellcom.Environment;
import railwaystub.RailwayServer;

/** Starts the stand-in server and points the app at it; waits for the app's worker threads. */
public class TestSupport {

	public static void startServer() throws Exception {
		RailwayServer.start();
		Environment.reflushIp(RailwayServer.BASE, null, null, null);
		Environment.CTWAP_PROXY_HOST = "127.0.0.1";
		Environment.threadStop = 50;
		// A device has an ANDROID_ID (the analytics SDK's worker thread dies without one).
		Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "9774d56d682e549c");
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

/*
 * Both methods print at info level and do nothing while the flag is false. The second appends its
 * int to the tag, so 3 logs under "railway3".
 */
package railway.cellcom;

import railway.cellcom.bus.CommonBus;
import android.util.Log;

/**
 * The app's log, on while CommonBus.logIsOn is set.
 */
public class LogMgr {

	private static final String TAG = "railway";

	public static void showLog(String msg) {
		if (CommonBus.logIsOn) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void showLog(String msg, int tag) {
		if (CommonBus.logIsOn) {
			Log.i(TAG + tag, String.valueOf(msg));
		}
	}
}

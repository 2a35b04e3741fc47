/*
 * Routes log calls to android.util.Log according to the static LogLevel. DEV keeps the caller's
 * tag, ON replaces it with the fixed "BearingAgent" tag, and OFF or any other value prints
 * nothing.
 */
package us.melretix.bearing.util;

/**
 * 日志
 * 
 * 
 */
public final class Log {

	private static final String BearingTag = "BearingAgent";

	/** Log in debug：所有日志以调用方标签输出到系统LOG */
	public static final int DEV = -1;
	/** Log on：所有日志以Bearing标识输出 */
	public static final int ON = 0;
	/** Log off：完全关闭 */
	public static final int OFF = 1;

	/** Log level: on, off, dev */
	public static int LogLevel = DEV;

	public static void d(String tag, String message) {
		switch (LogLevel) {
		case DEV:
			android.util.Log.d(tag, message);
			break;
		// ON is the last case, so no break is needed here. Any level other than DEV or ON matches
		// no case and logs nothing.
		case ON:
			android.util.Log.d(Log.BearingTag, message);
		}
	}

	public static void e(String tag, String message) {
		switch (LogLevel) {
		case DEV:
			android.util.Log.e(tag, message);
			break;
		case ON:
			android.util.Log.e(Log.BearingTag, message);
		}
	}

	public static void i(String tag, String message) {
		switch (LogLevel) {
		case DEV:
			android.util.Log.i(tag, message);
			break;
		case ON:
			android.util.Log.i(Log.BearingTag, message);
		}
	}

	public static void e(String tag, String message,
			Throwable throwable) {
		switch (LogLevel) {
		case DEV:
			android.util.Log.e(tag, message, throwable);
			break;
		case ON:
			android.util.Log.e(Log.BearingTag, message, throwable);
			break;
		}
	}
}

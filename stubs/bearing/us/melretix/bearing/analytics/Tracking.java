/*
 * Stand-in for us.melretix.bearing.analytics.Tracking of the bundled push/analytics SDK, whose
 * source is not in the project: the time stamps, durations and device details that the analytics
 * records carry, and the ids that PostInfoToServerThread puts in its header. The ids come from
 * manifest meta-data: BEARING_APPLICATION_ID (the name the SDK uses elsewhere), BEARING_CLIENT_KEY
 * and BEARING_CHANNEL.
 */
package us.melretix.bearing.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public final class Tracking {
	private static final String TimeFormat = "yyyy-MM-dd HH:mm:ss";

	/** The "t" stamp of a record. */
	public static String getTimeNow() {
		return new SimpleDateFormat(TimeFormat).format(new Date());
	}

	/** A duration in milliseconds as whole seconds, the unit of the "use" event. */
	public static String getTime(long millis) {
		return String.valueOf(millis / 1000);
	}

	/** Seconds between two stamps in the getTimeNow format; 0 if either does not parse. */
	public static long getDuration(String started_at, String ended_at) {
		SimpleDateFormat format = new SimpleDateFormat(TimeFormat);
		try {
			return (format.parse(ended_at).getTime() - format.parse(started_at).getTime()) / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The event key of an activity record: the class name of the activity passed in. */
	public static String getActivityName(Context context) {
		return context.getClass().getName();
	}

	public static InstallationInfo getInstallation(Context context) {
		InstallationInfo info = new InstallationInfo();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		info.eid = tm.getDeviceId();
		info.imsi = tm.getSubscriberId();
		info.carrier = tm.getNetworkOperatorName();
		info.os_version = android.os.Build.VERSION.RELEASE;
		info.device = android.os.Build.MODEL;
		info.screen_width = String.valueOf(dm.widthPixels);
		info.screen_height = String.valueOf(dm.heightPixels);
		info.network_connection = network == null ? "" : network.getTypeName();
		info.channel = getChannel(context);
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info.app_version_name = pi.versionName;
			info.app_version_code = String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return info;
	}

	/** Derived from ANDROID_ID the same way PushService derives its client id. */
	public static String getDeviceToken(Context context) {
		String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return UUID.nameUUIDFromBytes(androidID.getBytes()).toString();
	}

	public static String getUDID(Context context) {
		return getDeviceToken(context);
	}

	public static String getApplicationId(Context context) {
		return getMetaData(context, "BEARING_APPLICATION_ID");
	}

	public static String getClientKey(Context context) {
		return getMetaData(context, "BEARING_CLIENT_KEY");
	}

	public static String getChannel(Context context) {
		return getMetaData(context, "BEARING_CHANNEL");
	}

	private static String getMetaData(Context context, String name) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}

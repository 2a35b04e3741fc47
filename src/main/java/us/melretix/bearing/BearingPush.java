/*
 * Turns push notifications on or off: it first stores the status in Setting.PushSetting, then
 * starts or stops PushService.
 */
package us.melretix.bearing;

import android.content.Context;
import android.content.Intent;

import us.melretix.bearing.push2.PushService;
import us.melretix.bearing.util.Log;

public final class BearingPush {


	public final static String PushServiceName = PushService.class.getCanonicalName();

	private static final String LogTag = BearingPush.class.getCanonicalName();

	static {
		// Runs when the class loads, before either method can be called, and changes the shared
		// Log.LogLevel for every caller.
		Log.LogLevel = -1;
	}

	public static void setPushNotificationOn(Context mContext) {

		Log.d(LogTag, "setPushNotificationOn");

		Setting.PushSetting mPushSetting = new Setting.PushSetting(mContext);
		mPushSetting.setPushStatus(Setting.PushSetting.ON);
		Intent pushService = new Intent(mContext, PushService.class);
		mContext.startService(pushService);
	}

	public static void setPushNotificationOff(Context mContext) {
		Log.d(LogTag, "setPushNotificationOff");

		Setting.PushSetting mPushSetting = new Setting.PushSetting(mContext);
		mPushSetting.setPushStatus(Setting.PushSetting.OFF);
		Intent pushService = new Intent(mContext, PushService.class);
		mContext.stopService(pushService);
	}


}

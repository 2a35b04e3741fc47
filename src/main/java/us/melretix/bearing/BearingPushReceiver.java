/*
 * Handles a push broadcast. It drops the push unless its app id matches the BEARING_APPLICATION_ID
 * manifest metadata, then reads a JSON payload for title and description. Type 1 posts a
 * notification that opens the app's launch activity, type 0 starts that activity directly, and
 * other types do nothing.
 */
package us.melretix.bearing;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BearingPushReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		String appid = intent.getStringExtra("bearing.extra.show_push_appid");
		try {

			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			

			//App_ID不匹配，不推送
			if (appid.equalsIgnoreCase(info.metaData.getString("BEARING_APPLICATION_ID")) == false) {
				return;
			}


		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


		// A missing type extra reads as 0, which launches the app.
		int type = intent.getIntExtra("bearing.extra.show_push_type", 0);
		String data = intent.getStringExtra("bearing.extra.show_push_data");


		String title = null;
		String description = null;
		try {
			JSONObject jsonObj = new JSONObject(data);
			if (jsonObj.has("action")) {
				jsonObj.getString("action");
			}
			if (jsonObj.has("title")) {
				title = jsonObj.getString("title");
			}
			// Description is read without a has() check, so if it is absent the JSONException
			// leaves it null while title may already be set.
			description = jsonObj.getString("description");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (1 == type) {

			
			Notification notification = new Notification();


			notification.icon = context.getApplicationInfo().icon;
			notification.when = System.currentTimeMillis();
			notification.tickerText = description;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			
			
			Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			PendingIntent contentIntent = PendingIntent.getActivity(
					context, 0,
					notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			
			if (title == null) {
				title = "";
			}
			// A missing title still yields the fixed prefix alone as the content title.
			String contentTitle = "内置推送通知:" + title;

			notification.setLatestEventInfo(context, contentTitle, description, contentIntent);


			// Casting the current milliseconds to int gives most pushes a new id, so earlier
			// notifications stay instead of being replaced.
			int notificationID = (int) System.currentTimeMillis();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationID, notification);

			
		}
		
		if(0 == type){
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// NEW_TASK is needed because a receiver's context is not an activity.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
		}
	}

}

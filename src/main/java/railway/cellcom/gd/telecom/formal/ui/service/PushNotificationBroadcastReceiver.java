/*
 * Handles push broadcasts from the Bearing push service. It first compares the pushed app id with
 * this package's BEARING_APPLICATION_ID meta-data, then parses the JSON payload into the action,
 * title and description fields. Type 1 builds a status-bar notification and aborts the broadcast;
 * the notification's tap target depends on the action and on whether a task of this package is
 * running. Type 0 records the description with a timestamp, both in Environment.arraylist and
 * through PushNewsOperate. Values pass between steps through instance fields that are set and read
 * within the same onReceive call.
 */
package railway.cellcom.gd.telecom.formal.ui.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import railway.cellcom.Environment;
import railway.cellcom.bus.PushNews;
import railway.cellcom.bus.db.PushNewsOperate;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.member.MemberNewsCenter;

public class PushNotificationBroadcastReceiver extends BroadcastReceiver {
	public static int TEST_ID = 0;
	private String action;
	private String  pushnewsTime;
	private Notification mNotification = null;
	private String title = null;
	private String description = null;
	boolean isAppRunning = false;//判断应用是否在运行
	PendingIntent pi = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		System.out.println("消息进来了！！！！！！");
		String appid = intent.getStringExtra("bearing.extra.show_push_appid");
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			System.out.println("info.metadata------------------------>"+info.metaData.getString("BEARING_APPLICATION_ID"));
			// The comparison ignores case. If the package lookup throws NameNotFoundException, the
			// message is processed anyway.
			if(!(appid.equalsIgnoreCase(info.metaData.getString("BEARING_APPLICATION_ID"))))
			{
				//说明不是当前包名的推送消息
				return ;
			}
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}

		// 推送数据的类型
		int type = intent.getIntExtra("bearing.extra.show_push_type", 0);
		// 获取消息内容,获取到的消息是一段json数据
		String data = intent.getStringExtra("bearing.extra.show_push_data");
		try
		{
			// The action and title keys are optional, but description is read without a check. A
			// payload lacking it throws here, before pushnewsTime is set.
			JSONObject dataJson = new JSONObject(data);
			if(dataJson.has("action"))
			{
				action = dataJson.getString("action");
				System.out.println("action------------------->"+action);
			}
			if(dataJson.has("title"))
			{
				title = dataJson.getString("title");
				System.out.println("title-------------------->"+title);
			}
			description = dataJson.getString("description");
			String timeFormat = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat  timeFormatter =new SimpleDateFormat(timeFormat);
			// The pattern puts one space between the date and the time, and the type 0 branch
			// relies on that space to cut out the time part.
			pushnewsTime = timeFormatter.format(new Date());
			System.out.println("description--------------------->"+description);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			// On a parse failure, type 0 messages are dropped. Other types carry on with whatever
			// fields were set before the failure.
			if(type == 0)
			{
				return;
			}
		}

		//--判断当前应用程序是否在运行中
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		String MY_PKG_NAME = "railway.cellcom.gd.telecom.formal.ui";//应用的包名
		for (ActivityManager.RunningTaskInfo info : list) 
		{
			if (info.topActivity.getPackageName().equals(MY_PKG_NAME) ||
					info.baseActivity.getPackageName().equals(MY_PKG_NAME))
			{
				isAppRunning = true;
				break;
			}
		}
		if(1 == type)
		{
			//内置推送
			Notification notification = new Notification();
			notification.icon = R.drawable.icon;
			notification.when = System.currentTimeMillis(); // 通知显示的时间
			notification.tickerText = description; //通知滚动显示的信息消息
			// The notification clears itself when tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;//点击之后通知自动消失

			// For the action "through", in any letter case: if the app is running, the tap opens
			// MemberNewsCenter; otherwise it opens the package's launch intent with the extra
			// push=push.
			if(action != null && "through".equalsIgnoreCase(action))
			{
				System.out.println("-------1--------");
				//本地定义的action
				if(isAppRunning)
				{
					Intent notificationIntent = new Intent(context, MemberNewsCenter.class);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// With request code 0 and FLAG_CANCEL_CURRENT, making a PendingIntent from an
					// equal intent cancels the one held by an earlier notification.
					pi = PendingIntent.getActivity(context, 0, 
							notificationIntent, 
							PendingIntent.FLAG_CANCEL_CURRENT);
				}
				else
				{
					Intent  notificationIntent = context.getPackageManager().getLaunchIntentForPackage(MY_PKG_NAME);
					notificationIntent.putExtra("push", "push");
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					pi = PendingIntent.getActivity(context, 0, 
							notificationIntent, 
							PendingIntent.FLAG_CANCEL_CURRENT);
				}
			}
			else if(action == null || "null".equalsIgnoreCase(action))
			{
				//action为"null"的普通推送
				if(!isAppRunning)
				{
					// Reached when the action is missing or is the text "null". If the app is not
					// running, the tap launches it.
					System.out.println("普通推送通知来了点击通知开启应用");
					Intent  notificationIntent = context.getPackageManager().getLaunchIntentForPackage(MY_PKG_NAME);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					pi = PendingIntent.getActivity(context, 0, 
							notificationIntent, 
							PendingIntent.FLAG_CANCEL_CURRENT);
				}
				else
				{
					System.out.println("普通推送通知来了点击通知消失");
					// When the app is already running, the PendingIntent wraps an intent with no
					// action, data or component.
					Intent  notificationIntent = new Intent();
					pi = PendingIntent.getActivity(context, 0, 
							notificationIntent, 
							PendingIntent.FLAG_CANCEL_CURRENT);
				}

			}
			else
			{
				System.out.println("------2-------");
				//开启网页或用浏览器开启网页
				Intent  notificationIntent = new Intent();
				// Any other action is treated as a URI. It is trimmed and opened with ACTION_VIEW,
				// for example a web address.
				notificationIntent.setData(Uri.parse(action.trim()));
				notificationIntent.setAction("android.intent.action.VIEW");
				pi = PendingIntent.getActivity(context, 0, 
						notificationIntent, 
						PendingIntent.FLAG_CANCEL_CURRENT);
			}

			notification.setLatestEventInfo(context,
					"内置推送通知:" + (title == null? "" : title), 
					description, pi);

			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id is the current time in milliseconds cast to int, so each notification
			// normally gets a new id and does not replace earlier ones.
			nm.notify((int)System.currentTimeMillis(), notification);

			//==== 仅仅处理内置推送 ==========================
			this.abortBroadcast();
		}
		// Type 0 shows no notification. Its id is the part after the space, so a time in the
		// pattern "yyyy-MM-dd HH:mm:ss" yields "HH:mm:ss".
		if(type==0){    			    			    			
			PushNews pushnews = new PushNews();
			pushnews.setPushId(pushnewsTime.substring(pushnewsTime.indexOf(" ")+1));
			pushnews.setPushnewsTime(pushnewsTime);    				
			pushnews.setPushnewsContent(description); 
			Environment.arraylist.add(pushnews);
			PushNewsOperate pno = new PushNewsOperate(context);
			try 
			{
				pno.addPushNews(pushnewsTime.substring(pushnewsTime.indexOf(" ")+1),pushnewsTime,description);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
}

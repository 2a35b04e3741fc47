/*
 * Records analytics data (single events, timed events, activity visits, errors and installation
 * details) and hands each record to one background handler thread that saves it to a cache file. A
 * repeating AlarmManager broadcast later posts that file to a server. init wires the alarm to an
 * internal receiver, which queues an upload only when the network is up and the cache file exists.
 * onResume and onPause bracket each activity visit through shared static start and end times.
 * onPause adds the visit's seconds to a running total in the "bearing_preference" store and stamps
 * a check time. When onResume finds more than three hours since that stamp, it logs installation
 * info and the accumulated "use" time, triggers a post, and resets the total. All state is static,
 * so init must run before stop, setInterval or any alarm-driven post.
 */
package us.melretix.bearing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.io.File;
import java.util.HashMap;

import us.melretix.bearing.analytics.ActivityInfo;
import us.melretix.bearing.analytics.ErrorInfo;
import us.melretix.bearing.analytics.EventInfo;
import us.melretix.bearing.analytics.InstallationInfo;
import us.melretix.bearing.analytics.Tracking;
import us.melretix.bearing.analytics._Info;
import us.melretix.bearing.threading.PostInfoToServerThread;
import us.melretix.bearing.threading.SaveInfoToFileThread;
import us.melretix.bearing.util.Constants;
import us.melretix.bearing.util.FileUtility;
import us.melretix.bearing.util.Log;

public final class BearingAgent {
	private static final String LogTag = BearingAgent.class.getCanonicalName();
	/**
	 * One low-priority thread, started in the static block; every save and post queued through
	 * mHandler runs on it in order, one at a time, off the caller's thread.
	 */
	private static HandlerThread mHandlerThread = new HandlerThread("bearing_agent", Thread.MIN_PRIORITY);
	private static Handler mHandler;
	/**
	 * The current visit's record: created by onResume if absent, given its duration and cleared by
	 * onPause.
	 */
	private static ActivityInfo mActivityInfo = null;
	/**
	 * Seconds between alarm-driven posts; replaced by the stored "_interval" value each time
	 * startIntervalPost runs.
	 */
	private static int mInterval = 60;// 追踪服务器间隔/s
	
	private static String mIntervalPostAction;
	private static PendingIntent pendingIntent;
	private static AlarmManager alarmManager;
	private static SharedPreferences mPreferences;
	
	

	static {
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
	}

	/**
	 * Wall-clock milliseconds of the latest onResume and onPause, shared by every activity; a
	 * second onResume before onPause overwrites start_time.
	 */
	private static long start_time, end_time;

	public static void init(Context mContext) {
		Log.d(LogTag, "init");

		// The same action string builds both the alarm's intent and the receiver's filter, so each
		// alarm firing reaches IntervalPostReceiver.
		mIntervalPostAction = mContext.getPackageName() + ".action.IntervalPost";

		alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so the cancel in startIntervalPost
		// removes the alarm set by an earlier call.
		pendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(
				mIntervalPostAction), PendingIntent.FLAG_UPDATE_CURRENT);
		mContext.registerReceiver(IntervalPostReceiver, new IntentFilter(
				mIntervalPostAction));
		BearingAgent.startIntervalPost(mContext);
		
	}
	
	private static void startIntervalPost(Context mContext) {
		// Cancelling first means a restart replaces the repeating alarm instead of adding a second
		// one.
		alarmManager.cancel(pendingIntent);
		mPreferences = mContext.getSharedPreferences(
				"bearing_preference", Context.MODE_PRIVATE);
		mInterval = mPreferences.getInt("_interval",
				60);
		// The first trigger is immediate, then one every mInterval seconds; the default 60 gives a
		// period of 60000 ms, and the WAKEUP type fires even while the device sleeps.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), mInterval * 1000, pendingIntent);
	}
	
	public static void stop(Context mContext) {
		Log.d(LogTag, "stop");
		alarmManager.cancel(pendingIntent);
		// Android throws if the receiver is not registered, so stop should run only once per init.
		mContext.unregisterReceiver(IntervalPostReceiver);
		Log.d(LogTag, "over");
	}
	

	public static void setInterval(Context mContext,int second) {
		mPreferences = mContext.getSharedPreferences(
				"bearing_preference", Context.MODE_PRIVATE);
		
		// A value below 60 is only logged; the alarm is still restarted with whatever interval is
		// already stored.
		if(second < 60){
			Log.e(LogTag, "the interval => 60 secs");
		}else{
			mPreferences.edit().putInt("_interval", second).commit();
		}
		BearingAgent.startIntervalPost(mContext);
		
	}


	private final static BroadcastReceiver IntervalPostReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This runs on the main thread because registerReceiver was given no handler; the
			// upload itself is queued onto mHandler.
			checkLogsPost(context);
		}
	};
	

	public static void onEvent(Context mContext, String eventKey) {
		Log.d(LogTag, "onEvent");
		EventInfo mEventInfo = new EventInfo();
		mEventInfo.event_key = eventKey;
		checkLogs(mContext, mEventInfo);
	}

	/**
	 * Open timed events keyed by event key; starting the same key again replaces its start time,
	 * and onEventEnd removes the entry.
	 */
	private static HashMap<String, EventInfo> mEventMap = new HashMap<String, EventInfo>();
	public static void onEventStart(Context mContext, String eventKey) {
		EventInfo mEventInfo = new EventInfo();
		mEventInfo.event_key = eventKey;
		mEventInfo.started_at = System.currentTimeMillis();
		mEventMap.put(eventKey, mEventInfo);
	}

	public static void onEventEnd(Context mContext, String eventKey) {
		EventInfo mEventInfo = mEventMap.get(eventKey);
		// An end with no matching start is ignored.
		if (mEventInfo == null) {
			return;
		}
		mEventInfo.duration = Tracking.getTime((System.currentTimeMillis() - mEventInfo.started_at));
		checkLogs(mContext, mEventInfo);
		mEventMap.remove(eventKey);
	}
	
	
	public static void onPeriodEvent(Context mContext, String eventKey, String started_at, String ended_at) {
		// The duration comes from parsing the two timestamp strings; its value is stored as text.
		long duration = Tracking.getDuration(started_at, ended_at);
		EventInfo mPeriodEvent = new EventInfo();
		mPeriodEvent.event_key = eventKey;
		mPeriodEvent.duration = String.valueOf(duration);
		checkLogs(mContext, mPeriodEvent);
	}
	

	/**
	 * Every record funnels through here; the save happens later on the handler thread, so the
	 * caller returns at once.
	 */
	private static void checkLogs(Context mContext, _Info info) {
		//保存文件
		mHandler.post(new SaveInfoToFileThread(mContext, info));

	}

	private static void checkLogsPost(Context mContext) {
		boolean isNetworkAvailable = Tracking.isNetworkAvailable(mContext);
		if (isNetworkAvailable) {
			// Only the file named "bearing_cache_" plus the package name is uploaded; with no
			// network or no file, nothing is queued.
			File mFile = FileUtility.build(mContext, "bearing_cache_"
					+ mContext.getPackageName());
			if (mFile.exists() == false) {
				return;
			}
			mHandler.post(new PostInfoToServerThread(mContext, mFile, Constants.API_Target));
		}

	}
	

	public static void onResume(Context mContext) {
		Log.d(LogTag, "onResume");
		
		// Saves and the post share mHandler's queue, so the install and "use" records queued first
		// are written before the upload runs. The reset comes after its total has been copied into
		// the queued event.
		if(isOverCheckTime(mContext)){
			BearingAgent.trackingInstallationInfo(mContext);
			BearingAgent.checkActivityDuration(mContext);
			BearingAgent.checkLogsPost(mContext);
			BearingAgent.resetActivityDuration(mContext);
		}
			
		if (mActivityInfo == null) {
			mActivityInfo = new ActivityInfo();
			mActivityInfo.event_key = Tracking.getActivityName(mContext);
		}		
		
		start_time = (System.currentTimeMillis());//毫秒
		
	}
	

	private static void checkActivityDuration(Context mContext) {
		mPreferences = mContext.getSharedPreferences(
				"bearing_preference", Context.MODE_PRIVATE);
		long duration = mPreferences.getLong("__duration", 0);
		String timestamp = mPreferences.getString("__timestamp", "");
		
		// Nothing is logged when no time has built up. The event carries the timestamp saved at
		// the last reset, which is "" before any reset.
		if(duration > 0){
			EventInfo durationEvent = new EventInfo();
			durationEvent.event_key = "use";
			durationEvent.t = timestamp;
			durationEvent.duration = String.valueOf(duration);
			checkLogs(mContext, durationEvent);
		}
	}

	public static void onPause(Context mContext) {
		Log.d(LogTag, "onPause");
		end_time = (System.currentTimeMillis());//毫秒
		 if (mActivityInfo != null) {
			 // For example, start 10000 and end 25000 pass 15000 ms to Tracking.getTime.
			 mActivityInfo.duration = Tracking.getTime(end_time - start_time);
		 }
		// The total is updated before the record is queued and before the check time is stamped.
		updateActivityDuration(mContext);
		checkLogs(mContext, mActivityInfo);
		
		if (mActivityInfo != null) {
			mActivityInfo = null;
		}
		// Stamping on every pause makes the three-hour window in isOverCheckTime count from the
		// most recent pause.
		BearingAgent.updateCheckTime(mContext);
	}
	
	private static boolean isOverCheckTime(Context mContext) {
		SharedPreferences mPreferences = mContext.getSharedPreferences(
				"bearing_preference", Context.MODE_PRIVATE);
		long lastTime = mPreferences.getLong(CHECK_TIME, 0);
		long d = System.currentTimeMillis() - lastTime;
		Log.d(LogTag, String.format("时间检查: %s 分钟",d / 1000 / 60));
		// 1000*60*60*3 is 10,800,000 ms. With no stored stamp, lastTime is 0, so the first
		// onResume passes.
		return d > 1000 * 60 * 60 * 3;
	}

	
	private static void updateActivityDuration(Context mContext) {
		mPreferences = mContext.getSharedPreferences(
				"bearing_preference", Context.MODE_PRIVATE);
		// Integer division drops partial seconds: a 15,900 ms visit adds 15.
		long curDuration = (end_time - start_time)/1000;
		long duration = mPreferences.getLong("__duration", 0);
		mContext.getSharedPreferences("bearing_preference",
				Context.MODE_PRIVATE).edit()
				.putLong("__duration", curDuration + duration)
				.commit();
		
	}

	private static void resetActivityDuration(Context mContext) {
		mPreferences = mContext.getSharedPreferences(
				"bearing_preference", Context.MODE_PRIVATE);
		mPreferences.edit()
				.putLong("__duration", 0)
				.putString("__timestamp", Tracking.getTimeNow())
				.commit();
	}
	
	private final static String CHECK_TIME = "bearing_check_time";// 检查更新时间
	private static void updateCheckTime(Context mContext) {
		Log.d(LogTag, "updateCheckTime");

		mPreferences = mContext.getSharedPreferences(
				"bearing_preference", Context.MODE_PRIVATE);
		mPreferences.edit()
				.putLong(CHECK_TIME, System.currentTimeMillis()).commit();
	}

	public static void onError(Context mContext, String errorDesc,
			Exception exception) {
		Log.d(LogTag, "onError");
		ErrorInfo mErrorInfo = new ErrorInfo();
		StringBuilder sb = new StringBuilder();
		// Frames are joined with no separator between them.
		for (StackTraceElement traceElement : exception.getStackTrace()) {
			sb.append(traceElement.toString());
		}
		mErrorInfo.callstack = sb.toString();
		mErrorInfo.title = errorDesc;
		mErrorInfo.exception = exception.toString();
		checkLogs(mContext, mErrorInfo);
	}


	public static void setReportUncaughtExceptions(final Context mContext) {
		// The previous default handler is kept so the crash can be handed on after it is recorded.
		Thread.UncaughtExceptionHandler cueh = Thread.getDefaultUncaughtExceptionHandler();
		final Thread.UncaughtExceptionHandler defaultHandler = cueh;
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread thread, Throwable ex) {
						BearingAgent.updateCheckTime(mContext);

						
						ErrorInfo mErrorInfo = new ErrorInfo();
						StringBuilder sb = new StringBuilder();
						for (StackTraceElement traceElement : ex.getStackTrace()) {
							sb.append(traceElement.toString());
						}
						mErrorInfo.callstack = sb.toString();
						mErrorInfo.title = ex.getMessage();
						mErrorInfo.exception = ex.toString();
						// run() is called directly so the record is written on the crashing thread
						// before the process ends, rather than waiting in mHandler's queue.
						new SaveInfoToFileThread(mContext, mErrorInfo).run();
						
						// Passes the crash on to the handler that was installed before this one.
						defaultHandler.uncaughtException(thread, ex);
					}
				});
	}

	

	private static void trackingInstallationInfo(final Context mContext) {
		Log.d(LogTag, String.format("tracking......"));
		final InstallationInfo info = Tracking.getInstallation(mContext);
		BearingAgent.checkLogs(mContext, info);
	}
	
	

	public static String getDeviceToken(Context mContext) {
		return Tracking.getDeviceToken(mContext);
	}

}

/*
 * Watchdog for the push connection: an alarm sends the ACTION_CHECK_TIME broadcast, and the
 * receiver registered in the constructor reconnects the service when the last update time in push
 * settings is more than eleven minutes old. start schedules a repeating alarm every eleven
 * minutes; reStart cancels it and schedules a single alarm eleven minutes out. The receiver must
 * be registered before an alarm fires, which construction ensures before either call.
 */
package us.melretix.bearing.push2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Calendar;

import us.melretix.bearing.Setting;
import us.melretix.bearing.util.Log;

public class PingResp implements Push {
    private static final String LogTag = PingResp.class.getCanonicalName();
    private AlarmManager mAlarmManager;
    private PendingIntent mPendingIntent;
    private PushService mPushService;
    /**
     * 11 × 60 × 1000 = 660,000 ms, used both as the alarm interval and as the staleness limit.
     */
    public final static int TimeOutDuration = 11 * 60 * 1000;
    private BroadcastReceiver mBroadcastReceiver;

    public PingResp(PushService mPushService) {
        this.mPushService = mPushService;
        // FLAG_UPDATE_CURRENT reuses one matching PendingIntent, so the cancel in reStart removes
        // the alarm start set.
        this.mPendingIntent = PendingIntent.getBroadcast(mPushService, 0, new Intent(Push.ACTION_CHECK_TIME), PendingIntent.FLAG_UPDATE_CURRENT);
        this.mAlarmManager = (AlarmManager) mPushService.getSystemService(Context.ALARM_SERVICE);
        this.mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context1, Intent intent1) {
                Log.d("push.debug", "11分钟检查");

                Setting.PushSetting mPushSetting = new Setting.PushSetting(context1);
                // E.g. a last update 700,000 ms ago exceeds 660,000, so the connection is dropped
                // and reopened; 600,000 ms ago leaves it alone.
                if (System.currentTimeMillis() - mPushSetting.getLastUpdateTime() > TimeOutDuration) {
                    PingResp.this.mPushService.disconnect();
                    PingResp.this.mPushService.connect();
                }
            }
        };
        mPushService.registerReceiver(mBroadcastReceiver, new IntentFilter(Push.ACTION_CHECK_TIME));
    }

    public void start() {
        Log.d(LogTag, "pingResp start");
        Calendar mWakeUp = Calendar.getInstance();
        mWakeUp.add(Calendar.MILLISECOND, TimeOutDuration);
        // The first trigger is one interval from now; RTC_WAKEUP fires even while the device
        // sleeps.
        this.mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, mWakeUp.getTimeInMillis(), TimeOutDuration, mPendingIntent);
    }

    public void reStart() {
        Log.d(LogTag, "pingResp reStart");
        this.mAlarmManager.cancel(mPendingIntent);
        Calendar mWakeUp = Calendar.getInstance();
        mWakeUp.add(Calendar.MILLISECOND, TimeOutDuration);
        // This alarm fires once; no further check happens until start or reStart is called again.
        this.mAlarmManager.set(AlarmManager.RTC_WAKEUP, mWakeUp.getTimeInMillis(), mPendingIntent);
    }
}

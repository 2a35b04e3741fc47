/*
 * Handles "bearing.push.sub" requests, such as the one PushService.onCreate sends when another
 * process already holds the connection. It records the topic and package pair in a
 * PushMessageChecker, then subscribes the shared client to that topic on a worker thread. It
 * depends on the static client that PushService.connect builds.
 */
package us.melretix.bearing.push2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

import us.melretix.bearing.util.Log;

public class SubscribeBroadcastReceiver extends BroadcastReceiver implements Push{

	private static final String LogTag = SubscribeBroadcastReceiver.class.getCanonicalName();
	private PushService mPushService;

    public SubscribeBroadcastReceiver(PushService service){
		mPushService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

        PushMessageChecker mChecker = new PushMessageChecker(context);
        Log.d(LogTag, "bearing.push.sub");
        // Extra keys match those PushService.onCreate puts on its subscribe broadcast.
        final String topicName = intent.getStringExtra("bearing.extra.subscribe.topic");
        String packageName = intent.getStringExtra("bearing.extra.subscribe.package");
        Log.d(LogTag, topicName);
        Log.d(LogTag, packageName);
        mChecker.subTopic(topicName, packageName);

        // subscribe blocks on the network, so it runs off the main thread where onReceive is
        // called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the static client shared by every PushService instance in this process.
                    mPushService.getClient().subscribe(topicName);
                } catch (MqttSecurityException e) {
                    e.printStackTrace();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }).start();

	}
}

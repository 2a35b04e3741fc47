/*
 * PushService.initReceiver registers this receiver for ACTION_SYNC_SUB broadcasts and onDestroy
 * unregisters it. The constructor does not keep the service it is given, and onReceive takes no
 * action on the intent.
 */
package us.melretix.bearing.push2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SyncSubscribeBroadcastReceiver extends BroadcastReceiver{
	
	private static final String LogTag = SyncSubscribeBroadcastReceiver.class.getCanonicalName();

    public SyncSubscribeBroadcastReceiver(PushService pushService) {
        super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
    }

}

/*
 * Handles connectivity broadcasts by copying mobile and Wi-Fi availability and the active network
 * state into fields of the PushService given at construction. When the active network is connected
 * it asks the service to connect; when there is no active network it clears both flags and
 * disconnects the service's client if one exists.
 */
package us.melretix.bearing.push2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import us.melretix.bearing.util.Log;

/**
 * NetworkBroadcastReceiver - Called when network connectivity changes.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    private final static String LogTag = NetworkBroadcastReceiver.class.getCanonicalName();

    private PushService mService;

    public NetworkBroadcastReceiver(PushService service) {
        this.mService = service;
    }

    /**
     * Called when we receive an Intent.
     *
     * @param context the Context in which the receiver is running.
     * @param intent  the Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LogTag, "ConnectivityReceiver.onReceive()...");
        String action = intent.getAction();
        Log.d(LogTag, "action=" + action);
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A missing mobile network reads as unavailable rather than failing.
        mService.mobileIsOpen = info != null && info.isAvailable();
        Log.d(LogTag, "" + info);

        //wifi
        info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mService.wifiIsOpen = info.isAvailable();
        Log.d(LogTag, "" + info.toString());

        // A null active network is the case treated as offline.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            Log.d(LogTag, "Network Type  = " + networkInfo.getTypeName());
            Log.d(LogTag, "Network State = " + networkInfo.getState());
            mService.mNetworkState = networkInfo.getState();
            // A network that exists but is not yet connected only updates the stored state; no
            // connect is attempted.
            if (networkInfo.isConnected()) {
                mService.connect();
            }
        } else {
            Log.e(LogTag, "Network unavailable");
            // Both flags are forced false here whatever the per-type checks above found.
            mService.wifiIsOpen = false;
            mService.mobileIsOpen = false;
            // Disconnect is skipped when the service has no client yet.
            if (mService.getClient() != null){
                PushService.disconnectNow(mService.getClient());
            }
        }
    }
}

/*
 * Reacts to package install and removal broadcasts. On install, if the package's manifest metadata
 * carries BEARING_APPLICATION_ID, that ID is saved as a topic owned by the package and the
 * service's MQTT client subscribes to it; on removal, the topic stored for the package is dropped.
 * Package-lookup and MQTT failures are printed and otherwise ignored.
 */
package us.melretix.bearing.push2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

import us.melretix.bearing.util.Log;

public class PackageBroadcastReceiver extends BroadcastReceiver {
    private static final String LogTag = PackageBroadcastReceiver.class.getCanonicalName();
    private PushService mPushService;

    public PackageBroadcastReceiver(PushService mPushService) {
        this.mPushService = mPushService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new checker per broadcast registers its change listener, so the save or removal below
        // also sends an ACTION_SYNC_SUB broadcast.
        PushMessageChecker mChecker = new PushMessageChecker(context);
        Log.d(LogTag, "bearing.push.package");
        String applicationID = null;
        try {
            Log.d("push.debug", intent.getAction());
            Log.d("push.debug", intent.getData().getSchemeSpecificPart());
            // Package broadcasts carry a package: URI, whose scheme-specific part is the package
            // name.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (intent.getAction().equalsIgnoreCase("android.intent.action.PACKAGE_ADDED")) {
                // The presence check runs first because getApplicationID reads the metadata bundle
                // directly; packages without the key leave applicationID null and are skipped.
                if (hasApplicationID(context, packageName)) {
                    applicationID = getApplicationID(context, packageName);
                }
                if (packageName != null && applicationID != null) {
                    mChecker.subTopic(applicationID,packageName);
                    // The mapping is saved before subscribing, so it stays stored even when
                    // subscribe throws.
                    mPushService.getClient().subscribe(applicationID);
                }
            }
            // Removal needs no metadata lookup, since the package may no longer be installed.
            if (intent.getAction().equalsIgnoreCase("android.intent.action.PACKAGE_REMOVED")) {//   卸载删除保存
                mChecker.removePackage(packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (MqttSecurityException e) {
            e.printStackTrace();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    private String getApplicationID(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString("BEARING_APPLICATION_ID");
    }

    /**
     * Returns false when the package has no metadata bundle at all.
     */
    private boolean hasApplicationID(Context context, String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        if (info.metaData != null) {
            return info.metaData.containsKey("BEARING_APPLICATION_ID");
        }
        return false;
    }
}

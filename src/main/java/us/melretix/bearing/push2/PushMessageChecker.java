/*
 * Keeps topic-to-package mappings in the bearing_push preferences file, one key per topic (an
 * application ID) whose value is the owning package name. Every change to the file broadcasts
 * ACTION_SYNC_SUB carrying all current mappings as extras, only to receivers holding the push
 * permission. getTopicFilters returns every stored topic.
 */
package us.melretix.bearing.push2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import us.melretix.bearing.util.Log;

public class PushMessageChecker implements Push {
    private SharedPreferences mPreferences;
    private final String _push_message_key = "bearing_push";

    public PushMessageChecker(final Context context) {
        this.mPreferences = context.getSharedPreferences(_push_message_key, Context.MODE_PRIVATE);
        mPreferences.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                //通知其他接收者同步本地保存的订阅
                Intent syncSub = new Intent(ACTION_SYNC_SUB);
                // The changed key is ignored; the full set of mappings is sent each time.
                for (String curKey : sharedPreferences.getAll().keySet()) {
                    syncSub.putExtra(curKey, mPreferences.getString(curKey, ""));
                }
                context.sendBroadcast(syncSub, Push.PERMISSION_NAME);
            }
        });
    }

    public String[] getTopicFilters() {
        // An empty file gives an empty array.
        return mPreferences.getAll().keySet().toArray(new String[0]);
    }

    /*
    保存topic和packageName的对应关系
     */
    public void subTopic(String applicationID, String packageName) {
        // With nothing stored there is nothing to displace, so removal is skipped.
        if (!mPreferences.getAll().isEmpty()) { // 已经有保存离线的数据
            // E.g. with A→p1 stored, subTopic(B, p1) finds "" for B, so removePackage(p1) deletes
            // A before B→p1 is written; subTopic(A, p1) again matches and only rewrites.
            if (!mPreferences.getString(applicationID, "").equalsIgnoreCase(packageName)) { // 如果这个topic保存的不是这个包
                removePackage(packageName);
            }
        }
        mPreferences.edit().putString(applicationID, packageName).commit();
    }

    public String getPackageByTopic(String topic) {
        return mPreferences.getString(topic, null);
    }

    public void removePackage(String packageName) {
        Log.d("push.debug", String.format("all : %s", mPreferences.getAll().toString()));
        // Returns without writing when no topic maps to the package.
        if (mPreferences.getAll().containsValue(packageName)) {
            for (String mTopic : mPreferences.getAll().keySet()) {
                Log.d("push.debug", String.format("remove package name: %s", packageName));
                String value = mPreferences.getString(mTopic, "");
                if (value.equalsIgnoreCase(packageName)) {
                    Log.d("push.debug", String.format("find this package > %s < and topic > %s <", packageName, mTopic));
                    mPreferences.edit().remove(mTopic).commit();
                    // Stops at the first matching topic, so only one mapping is removed per call.
                    break;
                }
            }
        }
    }
}

/*
 * Remembers push message IDs in a private preferences file, each ID mapped to the millisecond time
 * it was recorded. check reports whether an ID was seen before, and checkOutMessageID prunes every
 * entry older than one day.
 */
package us.melretix.bearing.push2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class MessageIDChecker {
    private SharedPreferences mPreferences;
    private final String _push_message_key = "push_message_id";

    public MessageIDChecker(Context mContext) {
        this.mPreferences = mContext.getSharedPreferences(_push_message_key, Context.MODE_PRIVATE);
    }

    /*
    记录消息ID和收到的时间
     */
    public void add(String messageID) {
        // commit writes synchronously, so a check right after this call already sees the ID.
        mPreferences.edit().putLong(messageID, System.currentTimeMillis()).commit();
    }

    public boolean check(String messageID) {
        return mPreferences.contains(messageID);
    }

    public void checkOutMessageID() {
        Set<String> sets = mPreferences.getAll().keySet();
        for (String mMessageID : sets) {
            long nowTime = System.currentTimeMillis();
            long timeOfTheMessage = mPreferences.getLong(mMessageID, -1);
            // The limit is 86,400,000 ms; an ID recorded at 1,000 and checked at 86,401,001 is
            // removed. A missing value reads as -1 and so counts as expired.
            if (nowTime - timeOfTheMessage > 24L * 60L * 60L * 1000L) {
                mPreferences.edit().remove(mMessageID).commit();
            }
        }
    }
}

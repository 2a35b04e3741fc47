/*
 * Collects serialized _Info records into one wrapped JSON object, grouping them into arrays by
 * kind: installation under "i", activity and event under "e", error under "r". Each add serializes
 * the record, drops it if an identical entry already sits in the target array, creates the array
 * on first use, and returns this so calls can be chained. The object passed to the constructor is
 * kept by reference, so getJSONObject returns that same live instance with the additions in it.
 */
package us.melretix.bearing.analytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogInfo {

    private JSONObject logJSON;
    /**
     * Scratch list reused by check; being static, it is shared by every LogInfo instance.
     */
    static private ArrayList<String> mCheck = new ArrayList<>();

    public LogInfo(JSONObject _logJSON) {
        this.logJSON = _logJSON;
    }

    /**
     * A record of any other subclass matches no branch and leaves the JSON unchanged.
     */
    public synchronized LogInfo add(_Info mInfo) {
        try {
            if (mInfo instanceof InstallationInfo) {
                if (this.logJSON.has("i")) {
                    JSONArray mJsonArray = this.logJSON.getJSONArray("i");
                    String toBeAdded = mInfo.toPost();
                    // toPost is called again for the put, so the stored entry is the output of
                    // that second call.
                    if (check(mJsonArray, toBeAdded))
                        this.logJSON.getJSONArray("i").put(mInfo.toPost());
                } else {
                    this.logJSON.put("i", new JSONArray().put(mInfo.toPost()));
                }
            }
            if ((mInfo instanceof ActivityInfo) || (mInfo instanceof EventInfo)) {
                if (this.logJSON.has("e")) {
                    JSONArray mJsonArray = this.logJSON.getJSONArray("e");
                    String toBeAdded = mInfo.toPost();
                    if (check(mJsonArray, toBeAdded))
                        this.logJSON.getJSONArray("e").put(mInfo.toPost());
                } else {
                    this.logJSON.put("e", new JSONArray().put(mInfo.toPost()));
                }
            }
            // Error entries are stored as JSON objects parsed back from toPost, unlike the plain
            // strings in "i" and "e".
            if (mInfo instanceof ErrorInfo) {
                if (this.logJSON.has("r")) {
                    JSONArray mJsonArray = this.logJSON.getJSONArray("r");
                    String toBeAdded = mInfo.toPost();
                    if (check(mJsonArray, toBeAdded))
                        this.logJSON.getJSONArray("r").put(new JSONObject(mInfo.toPost()));
                } else {
                    this.logJSON.put("r", new JSONArray().put(new JSONObject(mInfo.toPost())));
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return this;
    }

    /**
     * Copies every array entry as a string into mCheck and returns true only when part is absent,
     * so an empty array always accepts and a repeat is rejected.
     */
    private boolean check(JSONArray mJsonArray, String part) throws JSONException {
        mCheck.clear();
        for (int i = 0; i < mJsonArray.length(); i++) {
            mCheck.add(mJsonArray.getString(i));
        }
        return !mCheck.contains(part);
    }

    public JSONObject getJSONObject() {
        return this.logJSON;
    }
}

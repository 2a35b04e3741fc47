/*
 * Base for analytics records: holds the creation time t that each subclass sets in its
 * constructor, and requires every subclass to render itself as a single string through toPost.
 */
package us.melretix.bearing.analytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class _Info {
    public String t;    //创建时间

    /***************************************************************************
     * 方法名称:addPrefixName
     * 功能描述:把值放进数组, 以keyName为key
     * 输入参数:keyName   key名称
     *         mess      key值
     * 返回值:包好的JSONObject
     */
    public JSONObject addPrefixName(String keyName, String mess) {
        // Wraps mess in a one-element array under keyName, e.g. ("e", "x") gives {"e":["x"]}; if
        // the put throws, the empty object is returned.
        JSONObject reJSON = new JSONObject();
        try {
            reJSON.put(keyName, new JSONArray().put(mess));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return reJSON;
    }

    public abstract String toPost();
}

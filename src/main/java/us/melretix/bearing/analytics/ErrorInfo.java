/*
 * Error record holding call stack, title and exception text, stamped with its creation time on
 * construction and serialized as a JSON object string.
 */
package us.melretix.bearing.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo extends _Info {
    public String callstack;
    public String title;
    public String exception;

    public ErrorInfo() {
        this.t = Tracking.getTimeNow();
    }

    @Override
    public String toPost() {
        String parameter = "";
        try {
            // If building the JSON throws, the stack trace is printed and the empty string is
            // returned instead.
            parameter = new JSONObject()
                    .put("t", this.t)
                    .put("callstack", this.callstack)
                    .put("title", this.title)
                    .put("exception", this.exception)
                    .toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return parameter;
    }
}

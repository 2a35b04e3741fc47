/*
 * Activity record stamped with its creation time on construction and sent as one pipe-separated
 * line of time, event key and duration.
 */
package us.melretix.bearing.analytics;

public class ActivityInfo extends _Info {
    public String event_key;    // 事件的key
    public String duration;     //持续的时间

    public ActivityInfo() {
        this.t = Tracking.getTimeNow();
    }

    @Override
    public String toPost() {
        // A null key or duration is formatted as the text null, e.g. "t|null|null".
        return String.format("%s|%s|%s", this.t, this.event_key, this.duration);
    }
}

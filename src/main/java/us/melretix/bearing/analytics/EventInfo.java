/*
 * Event record like ActivityInfo with an extra start time; toPost sends only time, key and
 * duration, pipe-separated.
 */
package us.melretix.bearing.analytics;

public class EventInfo extends _Info {
    public String event_key;    // 事件的key
    public String duration;     //持续的时间
    public long started_at;

    public EventInfo() {
        this.t = Tracking.getTimeNow();
    }

    @Override
    public String toPost() {
        // A null duration becomes an empty trailing field, e.g. "t|key|".
        return String.format("%s|%s|%s", this.t, this.event_key, (this.duration == null ? "" :this.duration));
    }
}

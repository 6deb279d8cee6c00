/*
 * Holds one event name and its data string, stamped with the creation time in epoch milliseconds.
 * toJson returns them as keys event, data and time.
 */
package app.api;

import org.json.JSONObject;

public class EventRecord {
    private String event;
    private String data;
    private long time;

    public EventRecord(String event, String data) {
        this.event = event;
        this.data = data;
        this.time = System.currentTimeMillis();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("data", data);
            json.put("time", time);
        } catch (Exception e) {
            // A failed put is only printed; the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }
}

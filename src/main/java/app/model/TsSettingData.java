/*
 * Reads one region's TS setting reply: its configuration text and the server's update time. Each
 * field is filled only when its key is present, so an absent key leaves null or 0.
 */
package app.model;

import org.json.JSONObject;

public final class TsSettingData extends ApiData {
    public String region;

    public String content;

    public long updateTime;

    public TsSettingData(JSONObject jso) {
        try {
            if (jso.has("region")) {
                region = jso.getString("region");
            }
            if (jso.has("content")) {
                content = jso.getString("content");
            }
            if (jso.has("updateTime")) {
                updateTime = jso.getLong("updateTime");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Copies up to five optional string fields of an activity entry out of a JSON object, and a key
 * that is absent leaves its field null. All reads share one try, so if a read throws, the fields
 * after it are skipped and only a stack trace is printed.
 */
package app.model;

import org.json.JSONObject;

public final class ActivityConfig extends ApiData {
    public String key;

    public String desc;

    public String action;

    public String targetText;

    public String targetUrl;

    public ActivityConfig(JSONObject jso) {
        try {
            if (jso.has("key")) {
                key = jso.getString("key");
            }
            if (jso.has("desc")) {
                desc = jso.getString("desc");
            }
            if (jso.has("action")) {
                action = jso.getString("action");
            }
            if (jso.has("targetText")) {
                targetText = jso.getString("targetText");
            }
            if (jso.has("targetUrl")) {
                targetUrl = jso.getString("targetUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

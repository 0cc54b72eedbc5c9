/*
 * Takes the optional "content" string from a JSON reply; it stays null when the key is absent or
 * the read throws.
 */
package app.model;

import org.json.JSONObject;

public final class ContentVo extends ApiData {
    public String content;

    public ContentVo(JSONObject jso) {
        try {
            if (jso.has("content")) {
                content = jso.getString("content");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

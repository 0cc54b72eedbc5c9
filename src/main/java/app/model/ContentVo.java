package app.model;

import org.json.JSONObject;

public final class ContentVo extends ApiData {

    public ContentVo(JSONObject jso) {
        try {
            if (jso.has("content")) {
                jso.getString("content");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

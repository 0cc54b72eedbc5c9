package app.model;

import org.json.JSONObject;

/**
 * Reply of /api/speedTestData.json; nothing in the app reads its content.
 */
public final class SpeedTestData extends ApiData {

    public SpeedTestData(JSONObject jso) {
    }
}

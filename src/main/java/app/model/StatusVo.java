/*
 * Reads the optional "status" value as an int and prints a stack trace when that read fails.
 */
package app.model;

import org.json.JSONObject;

public final class StatusVo extends ApiData {

    public StatusVo(JSONObject jso) {
        try {
            if (jso.has("status")) {
                jso.getInt("status");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

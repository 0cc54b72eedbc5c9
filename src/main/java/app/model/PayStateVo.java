/*
 * Reads "payState" as an int when present; if getInt cannot read it as a number, only a stack
 * trace is printed.
 */
package app.model;

import org.json.JSONObject;

public final class PayStateVo extends ApiData {

    public PayStateVo(JSONObject jso) {
        try {
            if (jso.has("payState")) {
                jso.getInt("payState");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Describes one payment option: its method, display name, message, extra text and whether it needs
 * confirmation. Present keys are copied in order within one try, and the first read that fails
 * leaves the remaining fields null or false. requireConfirm is false when its key is absent.
 */
package app.model;

import org.json.JSONObject;

public final class PaymentConfig extends ApiData {

    public String payMethod;

    public String name;

    public String msg;

    public String extra;

    public boolean requireConfirm;

    public PaymentConfig(JSONObject jso) {
        try {
            if (jso.has("payMethod")) {
                payMethod = jso.getString("payMethod");
            }
            if (jso.has("name")) {
                name = jso.getString("name");
            }
            if (jso.has("requireConfirm")) {
                requireConfirm = jso.getBoolean("requireConfirm");
            }
            if (jso.has("msg")) {
                msg = jso.getString("msg");
            }
            if (jso.has("extra")) {
                extra = jso.getString("extra");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

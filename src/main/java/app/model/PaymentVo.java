/*
 * Reads "amountStr" as a string and "payDateMills" as a long when they appear in a payment record,
 * and prints a stack trace if either read fails.
 */
package app.model;

import org.json.JSONObject;

public final class PaymentVo extends ApiData {

    public PaymentVo(JSONObject jso) {
        try {
            if (jso.has("amountStr")) {
                jso.getString("amountStr");
            }
            if (jso.has("payDateMills")) {
                jso.getLong("payDateMills");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

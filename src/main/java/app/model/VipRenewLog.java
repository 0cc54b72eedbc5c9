/*
 * Fills one renewal entry from its JSON object, setting only the fields whose keys are present.
 */
package app.model;

import org.json.JSONObject;

/**
 * One VIP renewal: the order, the product bought, its days and when it was paid.
 */
public final class VipRenewLog {
    public String orderId;

    public String productName;

    public int days;

    public String payTime;

    public VipRenewLog(JSONObject jso) {
        try {
            if (jso.has("orderId")) {
                orderId = jso.getString("orderId");
            }
            if (jso.has("productName")) {
                productName = jso.getString("productName");
            }
            if (jso.has("days")) {
                // days stays 0 when the key is absent. A non-numeric value makes getInt throw,
                // which ends parsing, so payTime then stays null.
                days = jso.getInt("days");
            }
            if (jso.has("payTime")) {
                payTime = jso.getString("payTime");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Holds a payment order from the server: order number, payment URL, type, tip text, an extra
 * parameter and a referer. Each is copied as a string only when its key is present. The reads
 * share one try, so a read that throws leaves its field and every field after it null.
 */
package app.model;

import org.json.JSONObject;

public final class PayOrder extends ApiData {
    public String orderNo;

    public String payUrl;

    public String type;

    public String tip;

    public String param1;

    public String referer;

    public PayOrder() {
    }

    public PayOrder(JSONObject jso) {
        try {
            if (jso.has("orderNo")) {
                orderNo = jso.getString("orderNo");
            }
            if (jso.has("payUrl")) {
                payUrl = jso.getString("payUrl");
            }
            if (jso.has("type")) {
                type = jso.getString("type");
            }
            if (jso.has("tip")) {
                tip = jso.getString("tip");
            }
            if (jso.has("param1")) {
                param1 = jso.getString("param1");
            }
            if (jso.has("referer")) {
                referer = jso.getString("referer");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

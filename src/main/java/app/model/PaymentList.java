/*
 * Builds a raw list of PaymentVo from the "paymentVos" array, keeping array order. If an element
 * is not an object, the loop stops there and the list keeps the entries built so far.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PaymentList extends ApiData {
    public ArrayList payments = new ArrayList();

    public PaymentList(JSONObject jso) {
        try {
            if (jso.has("paymentVos")) {
                JSONArray payments = jso.getJSONArray("paymentVos");
                for (int i = 0; i < payments.length(); ++i) {
                    this.payments.add(new PaymentVo(payments.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Parses a renewal-history reply into VipRenewLog entries, one per element of logs and in array
 * order.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VipRenewLogData extends ApiData {
    /**
     * Raw list of VipRenewLog objects. It is empty when the reply has no logs array.
     */
    public ArrayList logs = new ArrayList();

    public VipRenewLogData(JSONObject jso) {
        try {
            if (jso.has("logs")) {
                JSONArray logs = jso.getJSONArray("logs");
                for (int i = 0; i < logs.length(); ++i) {
                    this.logs.add(new VipRenewLog(logs.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

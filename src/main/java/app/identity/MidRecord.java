/*
 * Value object for one identifier record, turned by toString into a JSON object string for
 * storage.
 */
package app.identity;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class MidRecord {
    public String imei = null;
    public String macAddress = null;
    /**
     * Defaults to "0", which is what loadRecord returns when no store holds a usable record.
     */
    public String mid = "0";
    public long timestamp = 0;

    /**
     * Empty device id, MAC or mid values are left out of the JSON while the timestamp is always
     * written; on a JSONException the partly filled object is still returned.
     */
    @Override
    public final String toString() {
        JSONObject json = new JSONObject();
        try {
            String deviceId = imei;
            if (!TextUtils.isEmpty(deviceId)) {
                json.put("", deviceId);
            }
            String mac = macAddress;
            if (!TextUtils.isEmpty(mac)) {
                json.put("", mac);
            }
            String midValue = mid;
            if (!TextUtils.isEmpty(midValue)) {
                json.put("mid", midValue);
            }
            json.put("", timestamp);
        } catch (JSONException e) {
            Log.w("MID", e);
        }
        return json.toString();
    }
}

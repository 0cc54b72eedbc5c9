package app.identity;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class MidRecord {
    public String imei = null;
    public String macAddress = null;
    public String mid = "0";
    public long timestamp = 0;

    @Override
    public final String toString() {
        JSONObject j = new JSONObject();
        try {
            String deviceId = imei;
            if (!TextUtils.isEmpty(deviceId)) {
                j.put("", deviceId);
            }
            String mac = macAddress;
            if (!TextUtils.isEmpty(mac)) {
                j.put("", mac);
            }
            String midValue = mid;
            if (!TextUtils.isEmpty(midValue)) {
                j.put("mid", midValue);
            }
            j.put("", timestamp);
        } catch (JSONException e) {
            Log.w("MID", e);
        }
        return j.toString();
    }
}

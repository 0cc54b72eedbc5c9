package util;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small string, JSON and permission helpers.
 */
public final class MtaUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Stores the value only when it is not empty.
     */
    public static void putString(JSONObject json, String key, String value) throws JSONException {
        if (!isEmpty(value)) {
            json.put(key, value);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

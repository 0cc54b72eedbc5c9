/*
 * Combines the shared DeviceInfoCollector with per-instance network data into a report section.
 * The first constructor creates one collector under the class lock, and every instance shares it.
 * Each constructor also records the telephony network type and the app id. fillReport writes the
 * collector's JSON plus "cn" and "tn", then places it under "ev" as an object for a null thread,
 * or under "errkv" as a string otherwise. Failures in either step are logged, not thrown.
 */
package stats.mta;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import core.AppInfoProvider;
import util.MtaUtil;

public final class DeviceNetInfo {
    /**
     * Created lazily by the first constructor and shared by all instances. fillReport skips the
     * device fields while it is null.
     */
    public static DeviceInfoCollector deviceInfo;
    // 初始化静态logger
    public static MtaLogger logger = SystemInfoCache.getLogger();
    /**
     * Extra values attached under "eva" whenever the object is non-empty.
     */
    public static JSONObject extraInfo = new JSONObject();
    public Integer networkType;
    public String appId;

    public DeviceNetInfo(final Context context) {
        Integer type = null;
        this.networkType = null;
        this.appId = null;
        try {
            synchronized (DeviceNetInfo.class) {
                if (DeviceNetInfo.deviceInfo == null) {
                    DeviceNetInfo.deviceInfo = new DeviceInfoCollector(context.getApplicationContext());
                }
            }
            final Context applicationContext = context.getApplicationContext();
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) applicationContext.getSystemService("phone");
                if (telephonyManager != null) {
                    type = telephonyManager.getNetworkType();
                }
            } catch (Throwable t) {}
            this.networkType = type;
            this.appId = AppInfoProvider.getInstance(context).appId;
        } catch (Throwable t2) {
            DeviceNetInfo.logger.logThrowable(t2);
        }
    }

    public final void fillReport(final JSONObject jsonObject, final Thread thread) {
        final JSONObject deviceJson = new JSONObject();
        Object value = deviceJson;
        try {
            final DeviceInfoCollector deviceInfo = DeviceNetInfo.deviceInfo;
            if (deviceInfo != null) {
                deviceInfo.fillJson(deviceJson, thread);
            }
            MtaUtil.putString(deviceJson, "cn", this.appId);
            final Integer networkType = this.networkType;
            if (networkType != null) {
                deviceJson.put("tn", networkType);
            }
            String key;
            if (thread == null) {
                key = "ev";
            } else {
                key = "errkv";
                // The thread-tagged report embeds the device JSON as text, not as a nested object.
                value = deviceJson.toString();
            }
            jsonObject.put(key, value);
            if (DeviceNetInfo.extraInfo != null && DeviceNetInfo.extraInfo.length() > 0) {
                jsonObject.put("eva", DeviceNetInfo.extraInfo);
            }
        } catch (Throwable t) {
            DeviceNetInfo.logger.logThrowable(t);
        }
    }

}

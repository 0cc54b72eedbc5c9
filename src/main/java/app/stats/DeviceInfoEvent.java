/*
 * Event of type 8 that reports an operator name, a carrier name and the systemProperty field under
 * "op", "cn" and "sp".
 */
package app.stats;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import util.MtaUtil;

import stats.mta.SystemInfoCache;

import stats.core.AppInfoProvider;

public final class DeviceInfoEvent extends StatEvent {
    public String carrierName = null;
    /**
     * Static and shared by every instance: the first constructor that finds it null fills it from
     * SystemInfoCache, and later events reuse that value.
     */
    public static String operatorName = null;
    public String systemProperty = null;

    @Override
    public final void appendFields(JSONObject jsonObject) throws JSONException {
        MtaUtil.putSafe(jsonObject, "op", operatorName);
        MtaUtil.putSafe(jsonObject, "cn", this.carrierName);
        jsonObject.put("sp", this.systemProperty);
    }

    @Override
    public final int eventType() {
        return 8;
    }

    public DeviceInfoEvent(Context context, int sessionIndex) {
        super(context, sessionIndex, null);
        // Unlike operatorName, this is read again for each new event.
        this.carrierName = AppInfoProvider.getInstance(context).carrierName;
        if (operatorName == null) {
            operatorName = SystemInfoCache.getOperatorName(context);
        }
    }
}

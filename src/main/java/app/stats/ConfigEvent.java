/*
 * Event of type 2 that carries a remote configuration object, a flag set when the stored check
 * time is more than a day away, and device and network details filled in by DeviceNetInfo. Because
 * the type is 2, fillCommon leaves out the app version and channel for it.
 */
package app.stats;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import stats.core.AppKey;

import stats.mta.DeviceNetInfo;
import stats.mta.SharedPrefsProvider;
import stats.mta.SystemInfoCache;

public final class ConfigEvent extends StatEvent {
    public JSONObject remoteConfig = null;
    public DeviceNetInfo reporter;

    @Override
    public final void appendFields(JSONObject jsonObject) throws JSONException {
        if (this.userInfo != null) {
            jsonObject.put("ut", this.userInfo.sequence);
        }
        if (this.remoteConfig != null) {
            jsonObject.put("cfg", this.remoteConfig);
        }
        // A negative cached check time means it has not been loaded yet, so it is read from the
        // preferences once and then kept in the static cache.
        if (SystemInfoCache.checkTime < 0L) {
            SystemInfoCache.checkTime = SharedPrefsProvider.getLong(this.context, "mta.qq.com.checktime");
        }
        // Flag a stored check time that is more than a day away from now
        if (Math.abs(System.currentTimeMillis() - SystemInfoCache.checkTime) > 86400000L) {
            jsonObject.put("ncts", 1);
        }
        // The thread argument is null here, whereas ErrorEvent passes its own thread.
        this.reporter.fillReport(jsonObject, null);
    }

    @Override
    public final int eventType() {
        return 2;
    }

    public ConfigEvent(Context context, int sessionIndex, JSONObject config, AppKey appKey) {
        super(context, sessionIndex, appKey);
        this.reporter = new DeviceNetInfo(context);
        this.remoteConfig = config;
    }
}

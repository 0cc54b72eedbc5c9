/*
 * Event of type 9 that adds the global user key as "actky", read under the MtaGlobals class lock.
 * All instances share one static AppKey, and because the type is 9 the StatEvent constructor gives
 * each one the index -1005 without advancing the counter.
 */
package app.stats;

import android.content.Context;

import org.json.JSONObject;

import util.MtaUtil;

import stats.mta.MtaLogger;

import stats.core.AppKey;
import stats.core.MtaGlobals;

public final class ActivationEvent extends StatEvent {
    public static final AppKey appConfig = new AppKey();

    @Override
    public final void appendFields(JSONObject jsonObject) {
        MtaLogger mtaLogger = MtaGlobals.logger;
        String userKey;
        synchronized (MtaGlobals.class) {
            userKey = MtaGlobals.userKey;
        }
        MtaUtil.putSafe(jsonObject, "actky", userKey);
    }

    static {
        appConfig.value = "YOUR_MTA_APP_KEY";
    }

    @Override
    public final int eventType() {
        return 9;
    }

    public ActivationEvent(Context context) {
        super(context, 0, appConfig);
    }
}

/*
 * Base of every statistics event. The constructor snapshots shared state (channel, app version,
 * user key, custom uid, user info and machine id) and takes a sequence index. toJsonString then
 * has fillCommon write the common keys before calling the subclass's appendFields. eventType
 * supplies the type code and also switches some behaviour in this class.
 */
package app.stats;

import android.content.Context;

import androidx.fragment.app.u_2;

import org.json.JSONException;
import org.json.JSONObject;

import util.MtaUtil;

import stats.mta.MtaLogger;
import stats.mta.ReportPayload;
import stats.mta.SharedPrefsProvider;
import stats.mta.SystemInfoCache;

import stats.core.AppKey;
import stats.core.MtaGlobals;
import stats.core.UserInfoManager;

public abstract class StatEvent {
    public Context context;
    public int sessionIndex;
    public long timestamp;
    /**
     * Taken from the persisted counter in the constructor, or -1005 for type 9 events.
     */
    public int eventIndex;

    public String channel = null;
    public String appVersion = null;
    public String userKey = null;
    public String customUid = null;
    public AppKey config = null;

    public static String machineId;
    public ReportPayload userInfo = null;

    public abstract void appendFields(JSONObject jsonObject) throws JSONException;

    public abstract int eventType();

    /**
     * Any exception here is swallowed, so a failure leaves the object holding only the keys
     * written before it.
     */
    public final void fillCommon(JSONObject jsonObject) {
        try {
            MtaUtil.putSafe(jsonObject, "ky", this.userKey);
            jsonObject.put("et", u_2.a(eventType()));
            if (this.userInfo != null) {
                jsonObject.put("ui", this.userInfo.ui);
                MtaUtil.putSafe(jsonObject, "mc", this.userInfo.mc);
                jsonObject.put("ut", this.userInfo.sequence);
                // Only a sequence of 0 consults the first-activation flag. A value of -1 in
                // SystemInfoCache means the flag has not been loaded yet, and a loaded value of 1
                // adds "ia":1.
                if (this.userInfo.sequence == 0) {
                    int firstActivate;
                    synchronized (SystemInfoCache.class) {
                        firstActivate = SystemInfoCache.firstActivate;
                        if (firstActivate == -1) {
                            // The stored flag is read once and cleared after the first activation
                            if ((SystemInfoCache.firstActivate = SharedPrefsProvider.getInt(this.context, 1, "__MTA_FIRST_ACTIVATE__")) == 1) {
                                SharedPrefsProvider.putInt(this.context, 0, "__MTA_FIRST_ACTIVATE__");
                            }
                            firstActivate = SystemInfoCache.firstActivate;
                        }
                    }
                    if (firstActivate == 1) {
                        jsonObject.put("ia", 1);
                    }
                }
            }
            MtaUtil.putSafe(jsonObject, "cui", this.customUid);
            // Type 2 events leave out the app version and channel.
            if (eventType() != 2) {
                MtaUtil.putSafe(jsonObject, "av", this.appVersion);
                MtaUtil.putSafe(jsonObject, "ch", this.channel);
            }
            MtaUtil.putSafe(jsonObject, "mid", machineId);
            jsonObject.put("cch", "wxop");
            jsonObject.put("idx", this.eventIndex);
            jsonObject.put("si", this.sessionIndex);
            jsonObject.put("ts", this.timestamp);
            jsonObject.put("dts", SystemInfoCache.deviceTimestamp);
            // Subclass fields are written last, so any key they write replaces a common one;
            // ConfigEvent writes "ut" again this way.
            appendFields(jsonObject);
        } catch (Throwable th) {
        }
    }

    /**
     * Returns "" only if building or serializing throws outside fillCommon, since fillCommon
     * catches its own failures.
     */
    public final String toJsonString() {
        try {
            JSONObject json = new JSONObject();
            fillCommon(json);
            return json.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * eventType() is called from this constructor before subclass field initializers run, so
     * overrides must return a constant and must not read instance fields.
     */
    public StatEvent(Context context, int sessionIndex, AppKey appKey) {
        this.context = context;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.sessionIndex = sessionIndex;
        MtaLogger mtaLogger = MtaGlobals.logger;
        synchronized (MtaGlobals.class) {
            this.channel = MtaGlobals.channel;
        }
        this.appVersion = SystemInfoCache.getAppVersion(context);
        synchronized (MtaGlobals.class) {
            this.userKey = MtaGlobals.userKey;
        }
        // A supplied AppKey replaces the global user key only when SystemInfoCache.isValid accepts
        // its value.
        if (appKey != null) {
            this.config = appKey;
            if (SystemInfoCache.isValid(this.config.value)) {
                this.userKey = this.config.value;
            }
            if (SystemInfoCache.isValid(null)) {
                this.channel = null;
            }
            if (SystemInfoCache.isValid(null)) {
                this.appVersion = null;
            }
        }
        // The custom uid is read from preferences once, as "" when absent, and cached in
        // MtaGlobals. A null context only logs an error and leaves customUid null.
        if (context == null) {
            mtaLogger = MtaGlobals.logger;
            MtaLogger.errorMessage("Context for getCustomUid is null.");
        } else {
            if (MtaGlobals.customUid == null) {
                MtaGlobals.customUid = SharedPrefsProvider.getPrefs(context).getString("wxop_MTA_CUSTOM_UID", "");
            }
            this.customUid = MtaGlobals.customUid;
        }
        this.userInfo = UserInfoManager.getInstance(context).getUserInfo(context);
        // The stored counter is kept 1000 ahead of the indices handed out. With 5000 stored, the
        // first event stores 6000 and gets 5001. When the counter reaches 6000, 7000 is stored
        // before 6001 is handed out, so a restart resumes above every index already used. Once the
        // counter reaches 2147383647, 0 is stored instead.
        if (eventType() != 9) {
            synchronized (SystemInfoCache.class) {
                int index = SystemInfoCache.eventIndex;
                if (index > 0) {
                    // Every 1000 events the next block of indices is reserved in the preferences
                    if (SystemInfoCache.eventIndex % 1000 == 0) {
                        try {
                            int next = SystemInfoCache.eventIndex + 1000;
                            SharedPrefsProvider.putInt(context, SystemInfoCache.eventIndex < 2147383647 ? next : 0, "MTA_EVENT_INDEX");
                        } catch (Throwable e) {
                            SystemInfoCache.logger.error(e);
                        }
                    }
                } else {
                    SystemInfoCache.eventIndex = SharedPrefsProvider.getInt(context, 0, "MTA_EVENT_INDEX");
                    SharedPrefsProvider.putInt(context, SystemInfoCache.eventIndex + 1000, "MTA_EVENT_INDEX");
                }
                this.eventIndex = ++SystemInfoCache.eventIndex;
            }
        } else {
            // Type 9 events take a fixed index and do not advance the counter.
            this.eventIndex = -1005;
        }
        // When the check on the current machineId fails, a new id is fetched from MtaGlobals, and
        // "0" replaces it if SystemInfoCache.isValid rejects it.
        if (!com.google.android.material.color.j_2.h(machineId) && !SystemInfoCache.isValid(machineId = MtaGlobals.getMachineId(context))) {
            machineId = "0";
        }
    }
}

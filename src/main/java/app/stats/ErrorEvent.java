/*
 * Event of type 3 that reports a throwable's printed stack trace under "er" and an error type
 * under "ea". When the error type is 2 or 3, it also adds device and network details from
 * DeviceNetInfo, passing along the stored thread.
 */
package app.stats;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

import util.MtaUtil;

import stats.mta.DeviceNetInfo;

public final class ErrorEvent extends StatEvent {
    public String stackTrace;
    public int errorType;
    public Thread thread = null;

    /**
     * Uses ActivationEvent's shared AppKey and error type 99, so appendFields adds no device
     * details and no thread is kept.
     */
    public ErrorEvent(Context context, int sessionIndex, Throwable th) {
        super(context, sessionIndex, ActivationEvent.appConfig);
        // With a null throwable, stackTrace stays null and errorType stays 0.
        if (th != null) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            th.printStackTrace(printWriter);
            this.errorType = 99;
            this.stackTrace = stringWriter.toString();
            printWriter.close();
        }
    }

    /**
     * Passes no AppKey, sets error type 2 and keeps the thread, which fillReport receives together
     * with the device details.
     */
    public ErrorEvent(Context context, int sessionIndex, Throwable th, Thread thread) {
        super(context, sessionIndex, null);
        if (th != null) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            th.printStackTrace(printWriter);
            this.errorType = 2;
            this.stackTrace = stringWriter.toString();
            printWriter.close();
        }
        this.thread = thread;
    }

    @Override
    public final void appendFields(JSONObject jsonObject) throws JSONException {
        MtaUtil.putSafe(jsonObject, "er", this.stackTrace);
        jsonObject.put("ea", this.errorType);
        if (this.errorType == 2 || this.errorType == 3) {
            new DeviceNetInfo(this.context).fillReport(jsonObject, this.thread);
        }
    }

    @Override
    public final int eventType() {
        return 3;
    }
}

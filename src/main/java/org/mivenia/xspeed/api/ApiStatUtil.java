/*
 * Maps VPN error states to the numeric codes in ApiConstant and reports each connection attempt to
 * the server. getErrorStatus turns an ErrorState into its code, and it reads the stored error log
 * to tell a TUN failure apart from other generic errors. setConnectStatus takes the status and
 * error code as plain ints. After a delay it builds an ApiRequest for PATH_SET_CONNECT_STAT with
 * the user's credentials, channel, geo, gateway, app version and routing mode, then passes it to
 * ApiUtil.sendRequest with no callback.
 */
package org.mivenia.xspeed.api;

import android.content.Context;
import android.os.Handler;

import app.model.PreferenceStore;

import app.util.AppUtil;

import org.mivenia.xspeed.logic.VpnStateService;

import org.mivenia.xspeed.model.UserVo;

public class ApiStatUtil {

    public static int getErrorStatus(VpnStateService.ErrorState errorState, Context context) {
        switch (errorState) {
            case NO_ERROR:
                return ApiConstant.ERROR_NO_ERROR;
            case AUTH_FAILED:
                return ApiConstant.ERROR_AUTH_FAILED;
            case PEER_AUTH_FAILED:
                return ApiConstant.ERROR_PEER_AUTH_FAILED;
            case LOOKUP_FAILED:
                return ApiConstant.ERROR_LOOKUP_FAILED;
            case UNREACHABLE:
                return ApiConstant.ERROR_UNREACHABLE;
            case GENERIC_ERROR:
                // Only GENERIC_ERROR reads the log. If the log contains the TUN build failure text
                // the result is 97; if the log is null or lacks that text it is 98.
                String log = AppUtil.readErrorLog(context);
                if (log != null && log.contains("failed to build TUN device")) {
                    return ApiConstant.ERROR_TUN;
                } else {
                    return ApiConstant.ERROR_GENERIC_ERROR;
                }
            case ACQUIRE_FAIL:
                return ApiConstant.ERROR_ACQUIRE;
            case VIP_EXPIRED:
                return ApiConstant.ERROR_VIP_EXPIRED;
            // Any state not listed above falls back to the generic code 98.
            default:
                return ApiConstant.ERROR_GENERIC_ERROR;
        }
    }

    // Reports the connection result to the server after a short delay
    public static void setConnectStatus(final Context context, Handler handler, final PreferenceStore store, final String gateway, final int status, final int errorState) {
        // 4 * 1000 gives a 4000 ms (four second) delay. The Runnable then runs on the thread of
        // the handler's Looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user comes from the PreferenceStore singleton at run time, not from the
                // store argument, so a logout during the delay is respected.
                UserVo user = PreferenceStore.getInstance(context).getUser();
                // If no user is stored, nothing is sent.
                if (user == null) return;
                ApiRequest request = new ApiRequest();
                request.setGateways(store.getGateways());
                request.setPath(ApiRequest.PATH_SET_CONNECT_STAT);
                request.addParam(ApiConstant.FIELD_USERNAME, user.username);
                request.addParam(ApiConstant.FIELD_TOKEN, user.token);
                request.addParam(ApiConstant.FIELD_PLATFORM, ApiConstant.PLATFORM);
                request.addParam(ApiConstant.FIELD_CHANNEL, AppUtil.getChannel(context));
                request.addParam(ApiConstant.FIELD_ALIAS, ApiConstant.ALIAS_SKY);
                // When no geo value has been saved, an empty string is sent.
                request.addParam("geo", store.prefs.getString("KEY_GEO", ""));
                request.addParam("gateway", gateway);
                request.addParam("state", String.valueOf(status));
                request.addParam("errorState", String.valueOf(errorState));
                request.addParam("version", String.valueOf(AppUtil.getVersionCode(context)));
                // smartRoute is the inverse of isAllowAll: when all traffic is allowed, "false" is
                // sent.
                request.addParam("smartRoute", String.valueOf(!store.isAllowAll()));
                // The null callback means neither the result nor a network error reaches any
                // caller.
                ApiUtil.sendRequest(request, null);
            }
        }, 4 * 1000);
    }

}

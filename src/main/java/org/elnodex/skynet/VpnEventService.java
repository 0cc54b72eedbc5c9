/*
 * Handles VPN manager event intents from the platform: it sorts each event into an IKE, network or
 * state category, turns known error codes into user-facing messages, and records the latest
 * category, code, message and session key in shared preferences and a JSON file. IKE
 * authentication failures with a session key are passed to VpnSessionHelper. Every start request,
 * matching or not, ends with stopSelf for its own startId.
 */
package org.elnodex.skynet;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.internal.ObjectChecks;

import j.StringFormatter;

import java.io.File;

import org.json.JSONObject;

import s3.TextFiles;

import u6.VpnSessionHelper;

public final class VpnEventService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is only reached through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The intent can be null, so the action is compared null-safely; any other action
            // skips straight to stopSelf.
            if (ObjectChecks.areEqual(intent != null ? intent.getAction() : null, "android.net.action.VPN_MANAGER_EVENT")) {
                // The code is -1 when the extra is absent, and that -1 is still written to the
                // JSON record.
                int errorCode = intent.getIntExtra("android.net.extra.ERROR_CODE", -1);
                // IKE is tested before network; any other event counts as "state" and keeps an
                // empty message.
                String category = intent.hasCategory("android.net.category.EVENT_IKE_ERROR")
                        ? "ike"
                        : intent.hasCategory("android.net.category.EVENT_NETWORK_ERROR")
                        ? "network"
                        : "state";
                String message = "";
                if (category.equals("ike")) {
                    // For example, IKE 14 gives the cipher-suite message, 24 the authentication
                    // message, and 7 a generic text containing 7.
                    if (errorCode != 14) {
                        if (errorCode != 24) {
                            message = StringFormatter.concat("IKEv2 协议错误（IKE ", errorCode, "）");
                        } else {
                            message = "IKEv2 认证失败，请核对服务器身份、证书及账号（IKE 24）";
                        }
                    } else {
                        message = "服务器不接受系统 IKEv2 的加密组合（IKE 14）";
                    }
                } else if (category.equals("network")) {
                    // Network codes 0, 1 and 2 have fixed texts; any other code gets a generic
                    // text containing it.
                    if (errorCode != 0) {
                        if (errorCode != 1) {
                            if (errorCode != 2) {
                                message = StringFormatter.concat("VPN 网络通信失败（", errorCode, "）");
                            } else {
                                message = "底层网络已断开";
                            }
                        } else {
                            message = "IKEv2 握手超时，请换节点或网络";
                        }
                    } else {
                        message = "无法解析 VPN 服务器";
                    }
                }
                String sessionExtra = intent.getStringExtra("android.net.extra.SESSION_KEY");
                // A missing key becomes an empty string, so the length check below never sees
                // null.
                String sessionKey = sessionExtra == null ? "" : sessionExtra;
                getSharedPreferences("vpn-events", MODE_PRIVATE).edit().putString("session", sessionKey).putString("message", message).apply();
                TextFiles.write(new File(getFilesDir(), "vpn-event.json"), new JSONObject().put("category", category).put("code", errorCode).put("message", message).put("time", System.currentTimeMillis()).toString());
                // The helper runs only for IKE code 24 with a non-empty session key.
                if (category.equals("ike") && errorCode == 24 && sessionKey.length() > 0) {
                    VpnSessionHelper.handleAuthFailure(this, sessionKey);
                }
            }
            // stopSelf(startId) leaves the service running if a newer start request has arrived.
            stopSelf(startId);
            // The system does not recreate the service after it is killed. Each event is handled
            // once per delivered intent.
            return START_NOT_STICKY;
        } catch (Throwable throwable) {
            // JSONObject.put can throw the checked JSONException; it and any other throwable
            // propagate unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (e.g. JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is erased at runtime, so the cast does nothing and the original throwable is thrown.
        throw (T) throwable;
    }
}

/*
 * Bridges a Flutter method channel to Android settings, encrypted storage and VPN services:
 * configureFlutterEngine creates the IkeController and sends every call to handleMethodCall, which
 * dispatches on the method name. Calls that no branch there matches go to the IkeController and
 * then to the platform VpnManager. loadSecureData and saveSecureData encrypt three preference
 * stores with one AES-GCM Keystore key from getOrCreateKey. buildVpnProfile turns call arguments
 * into an IKEv2 profile; connect provisions it and, when consent is needed, parks the result in
 * pendingResult until onActivityResult answers under request code 2401. onDestroy fails any parked
 * result and unbinds the controller's service.
 */
package org.elnodex.skynet;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Ikev2VpnProfile;
import android.net.Uri;
import android.net.VpnManager;
import android.net.VpnProfileState;
import android.net.eap.EapSessionConfig;
import android.net.ipsec.ike.IkeSessionParams;
import android.net.ipsec.ike.IkeTunnelConnectionParams;
import android.net.ipsec.ike.TunnelModeChildSessionParams;
import android.os.Build;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import a2.MethodCall;
import a2.MethodChannel;

import app.internal.ObjectChecks;
import app.result.Failure;
import app.result.FailureKt;
import app.result.Pair;

import g5.MethodResult;

import i6.Charsets;
import i6.TextUtils;
import i6.StringTools;

import io.flutter.embedding.engine.renderer.Api33VpnCalls;

import j.StringFormatter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import m.ProfileBuilder;

import org.json.JSONObject;

import p5.CollectionUtils;
import p5.EmptyMaps;
import p5.ListUtils;
import p5.SetUtils;

import s.SessionOptions;

import s3.IdentificationUtils;
import s3.TextFiles;

import u6.IkeController;
import u6.IkeFactory;
import u6.VpnSessionHelper;

import util.collections.Maps;

import w4.BaseActivity;

/**
 * Activity that owns two consent waits: its own pendingResult for connect, and the IkeController's
 * pendingResult for request code 2402. Both are settled in onActivityResult and failed in
 * onDestroy, so a parked caller is not left waiting.
 */
public final class MainActivity extends BaseActivity {
    /**
     * Created in configureFlutterEngine. handleMethodCall and onActivityResult throw through
     * ObjectChecks if it is still null, while onDestroy just skips it.
     */
    public IkeController ikeController;
    /**
     * Result of a connect call that is waiting for the system VPN consent screen. While it is
     * non-null, connect refuses a second flow, and repairVpnConfiguration and onDestroy fail it;
     * onActivityResult for 2401 takes it and clears it before answering.
     */
    public MethodResult pendingResult;

    // The engine hands over its method channel: its calls go to handleMethodCall.
    @Override
    public final void configureFlutterEngine(MethodChannel channel) {
        ikeController = new IkeController(this);
        channel.setMethodCallHandler((call, result) -> handleMethodCall(this, call, result));
    }

    /**
     * Compares call.method against each known name in turn. Only names that no branch matches
     * reach the IkeController and then the VpnManager switch. Each branch answers result itself.
     * Any Exception thrown along the way, including the IllegalArgumentException and
     * IllegalStateException used as checks, becomes a single VPN_ERROR reply in the catch at the
     * end.
     */
    public static final void handleMethodCall(MainActivity activity, MethodCall call, MethodResult result) {
        String payload;
        String method = call.method;
        try {
            String argument;
            if (ObjectChecks.areEqual(method, "openPaymentUrl")) {
                argument = call.argument("url");
                // A missing url parses as an empty Uri, whose null scheme fails both checks below
                // and is rejected.
                Uri uri = Uri.parse(argument != null ? argument : "");
                boolean valid = ObjectChecks.areEqual(uri.getScheme(), "https");
                String host;
                if (valid) {
                    host = uri.getHost();
                    if (host != null && host.length() != 0 && uri.getUserInfo() == null) {
                        valid = true;
                    } else {
                        valid = false;
                    }
                }
                // Anything that is neither such a link nor one of the five listed app schemes
                // raises IllegalArgumentException. The catch reports it as VPN_ERROR with the
                // message Failed requirement.
                if (!(valid || CollectionUtils.contains(SetUtils.of(new String[]{"alipays", "alipay", "weixin", "kbzpay", "wavepay"}), uri.getScheme()))) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // The BROWSABLE category limits targets to activities that accept links from a
                // browser. If no activity matches, the resulting RuntimeException gets the generic
                // error message.
                activity.startActivity(new Intent("android.intent.action.VIEW", uri).addCategory("android.intent.category.BROWSABLE"));
                result.success(null);
            } else if (ObjectChecks.areEqual(method, "loadLicenseAuthority") || ObjectChecks.areEqual(method, "saveLicenseAuthority")) {
                // Mode 0 is MODE_PRIVATE. Unlike the other settings, this one is written with
                // apply, so a failed write is never reported to the caller.
                SharedPreferences preferences = activity.getSharedPreferences("vpn-license-authority", 0);
                if (ObjectChecks.areEqual(method, "loadLicenseAuthority")) {
                    result.success(preferences.getString("preferred", null));
                } else {
                    argument = call.argument("url");
                    // A null url goes through putString, which SharedPreferences treats as
                    // removing the key, so a later load returns null.
                    preferences.edit().putString("preferred", argument).apply();
                    result.success(null);
                }
            } else if (ObjectChecks.areEqual(method, "loadAutoNodePreference") || ObjectChecks.areEqual(method, "saveAutoNodePreference")) {
                SharedPreferences preferences = activity.getSharedPreferences("vpn-node-preference", MODE_PRIVATE);
                if (ObjectChecks.areEqual(method, "loadAutoNodePreference")) {
                    // With nothing saved, automatic selection is on and there is no last good
                    // node.
                    result.success(Maps.mapOf(new Pair[]{
                            new Pair("enabled", preferences.getBoolean("automatic", true)),
                            new Pair("lastGood", preferences.getString("last-good", null))
                    }));
                    return;
                }
                // When given, lastGood must be exactly 64 lowercase hex characters; null clears
                // the stored value instead of failing.
                payload = call.argument("lastGood");
                if (payload != null) {
                    Pattern pattern = Pattern.compile("[0-9a-f]{64}");
                    if (!pattern.matcher(payload).matches()) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                }
                SharedPreferences.Editor editor = preferences.edit();
                Boolean enabled = call.argument("enabled");
                // A missing enabled argument saves true, matching the load default.
                SharedPreferences.Editor updated = editor.putBoolean("automatic", enabled != null ? enabled : true);
                if (payload == null) {
                    updated.remove("last-good");
                } else {
                    updated.putString("last-good", payload);
                }
                // commit writes synchronously and returns false on failure, which is surfaced as
                // VPN_ERROR rather than ignored.
                if (!updated.commit()) {
                    throw new IllegalStateException("Check failed.");
                }
                result.success(null);
            } else if (ObjectChecks.areEqual(method, "loadSubscriptionAutoUpdate") || ObjectChecks.areEqual(method, "saveSubscriptionAutoUpdate")) {
                SharedPreferences preferences = activity.getSharedPreferences("vpn-node-preference", MODE_PRIVATE);
                if (ObjectChecks.areEqual(method, "loadSubscriptionAutoUpdate")) {
                    // Shares the vpn-node-preference file with the node settings and defaults to
                    // enabled.
                    result.success(preferences.getBoolean("subscription-auto", true));
                    return;
                }
                SharedPreferences.Editor editor = preferences.edit();
                Boolean enabled = call.argument("enabled");
                if (!editor.putBoolean("subscription-auto", enabled != null ? enabled : true).commit()) {
                    throw new IllegalStateException("Check failed.");
                }
                result.success(null);
            } else if (ObjectChecks.areEqual(method, "loadLastNodeKey") || ObjectChecks.areEqual(method, "saveLastNodeKey")) {
                SharedPreferences preferences = activity.getSharedPreferences("vpn-node-preference", MODE_PRIVATE);
                if (ObjectChecks.areEqual(method, "loadLastNodeKey")) {
                    result.success(preferences.getString("last", null));
                    return;
                }
                // Same 64-character lowercase hex rule as lastGood; null removes the stored key.
                payload = call.argument("key");
                if (payload != null) {
                    Pattern pattern = Pattern.compile("[0-9a-f]{64}");
                    if (!pattern.matcher(payload).matches()) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                }
                SharedPreferences.Editor editor = preferences.edit();
                if (payload == null) {
                    editor.remove("last");
                } else {
                    editor.putString("last", payload);
                }
                if (!editor.commit()) {
                    throw new IllegalStateException("Check failed.");
                }
                result.success(null);
            } else if (ObjectChecks.areEqual(method, "loadPrivacyConsent") || ObjectChecks.areEqual(method, "savePrivacyConsent")) {
                SharedPreferences preferences = activity.getSharedPreferences("vpn-privacy", MODE_PRIVATE);
                if (ObjectChecks.areEqual(method, "loadPrivacyConsent")) {
                    // Consent is stored as a version number: any stored value of 1 or more counts
                    // as given, and the default 0 counts as not given. Saving always writes 1.
                    result.success(preferences.getInt("consent-version", 0) >= 1);
                    return;
                }
                if (!preferences.edit().putInt("consent-version", 1).commit()) {
                    throw new IllegalStateException("Check failed.");
                }
                result.success(null);
            } else if (ObjectChecks.areEqual(method, "loadEngine") || ObjectChecks.areEqual(method, "saveEngine")) {
                SharedPreferences preferences = activity.getSharedPreferences("vpn-engine", MODE_PRIVATE);
                if (ObjectChecks.areEqual(method, "loadEngine")) {
                    // With nothing saved, ikev2 is reported as the engine.
                    result.success(preferences.getString("owner", "ikev2"));
                    return;
                }
                payload = call.argument("engine");
                // Only ikev2 and v2ray are accepted; null or any other string raises the
                // requirement error before anything is written.
                if (!ObjectChecks.areEqual(payload, "ikev2")) {
                    if (!ObjectChecks.areEqual(payload, "v2ray")) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                }
                if (!preferences.edit().putString("owner", payload).commit()) {
                    throw new IllegalStateException("Check failed.");
                }
                result.success(null);
            } else if (ObjectChecks.areEqual(method, "xrayStatus")) {
                // Integer.MAX_VALUE asks for every running service the system will report to this
                // app.
                List<ActivityManager.RunningServiceInfo> services = activity.getSystemService(ActivityManager.class).getRunningServices(Integer.MAX_VALUE);
                // A running Xray service means a tunnel may still be recovering.
                boolean running = !services.isEmpty();
                // Looks for a service whose class name equals the Xray VPN service name exactly.
                // An empty list leaves running false without a scan.
                if (running) {
                    running = false;
                    for (ActivityManager.RunningServiceInfo service : services) {
                        if (ObjectChecks.areEqual(service.service.getClassName(), "com.github.tfox.flutter_vless.xray.service.XrayVPNService")) {
                            running = true;
                            break;
                        }
                    }
                }
                // A found service is reported as connecting with recovery true, otherwise as
                // disconnected with recovery false. This branch never reports connected.
                result.success(Maps.mapOf(new Pair[]{new Pair("status", running ? "connecting" : "disconnected"), new Pair("recovery", running)}));
            } else if (ObjectChecks.areEqual(method, "reportDiagnostics")) {
                // The file is written only in debuggable builds; release builds skip the write but
                // still answer success.
                if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    Object arguments = call.arguments;
                    Map data;
                    // Non-map arguments, including null, are treated as an empty map, so every
                    // field below becomes JSON null.
                    if (arguments instanceof Map) {
                        data = (Map) arguments;
                    } else {
                        data = null;
                    }
                    if (data == null) {
                        data = EmptyMaps.INSTANCE;
                    }
                    JSONObject object = new JSONObject();
                    // Only these seven keys are copied, and extra map entries are dropped. Values
                    // are converted with JSONObject.wrap, and missing ones are stored as
                    // JSONObject.NULL.
                    for (String key : (List<String>) ListUtils.of(new String[]{"loading", "source", "nodes", "server", "status", "diagnosed", "error"})) {
                        Object value = data.get(key);
                        if (value == null) {
                            value = JSONObject.NULL;
                        }
                        object.put(key, JSONObject.wrap(value));
                    }
                    // Adds the current time in milliseconds to the report before it is written to
                    // vpn-ui-state.json in the app's files directory.
                    object.put("time", System.currentTimeMillis());
                    File file = new File(activity.getFilesDir(), "vpn-ui-state.json");
                    TextFiles.write(file, object.toString());
                }
                result.success(null);
            } else if (ObjectChecks.areEqual(method, "loadNodeCache")) {
                // Option 2 selects the node cache store in loadSecureData; the bit trace is there.
                result.success(loadSecureData(activity, 2));
            } else if (ObjectChecks.areEqual(method, "saveNodeCache")) {
                payload = call.argument("cache");
                // A missing cache becomes the empty string, which clears the store instead of
                // encrypting anything. Option 4 selects the node cache store for saving.
                saveSecureData(activity, payload != null ? payload : "", 4);
                result.success(null);
            } else if (ObjectChecks.areEqual(method, "loadNodeSort") || ObjectChecks.areEqual(method, "saveNodeSort")) {
                SharedPreferences preferences = activity.getSharedPreferences("vpn-node-display", MODE_PRIVATE);
                if (ObjectChecks.areEqual(method, "loadNodeSort")) {
                    result.success(preferences.getString("sort", "backend"));
                    return;
                }
                payload = call.argument("sort");
                if (payload == null) {
                    payload = "backend";
                }
                // A null sort falls back to backend before validation, so only the four listed
                // names can ever be stored.
                if (!ListUtils.of(new String[]{"backend", "name", "protocol", "available"}).contains(payload)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                if (!preferences.edit().putString("sort", payload).commit()) {
                    throw new IllegalStateException("Check failed.");
                }
                result.success(null);
            } else if (ObjectChecks.areEqual(method, "loadAdminAccount")) {
                // Option 1 selects the admin account store; an empty or cleared store answers
                // null.
                result.success(loadSecureData(activity, 1));
            } else if (ObjectChecks.areEqual(method, "saveAdminAccount")) {
                payload = call.argument("account");
                // Option 2 selects the admin account store for saving; an empty or missing account
                // clears it.
                saveSecureData(activity, payload != null ? payload : "", 2);
                result.success(null);
            } else if (ObjectChecks.areEqual(method, "loadSource")) {
                File file = new File(activity.getFilesDir(), "vpn-import.json");
                if (file.exists()) {
                    // Files over 4194304 bytes (4 MiB) are refused before reading, the same limit
                    // saveSecureData applies.
                    if (file.length() > 4194304) {
                        throw new IllegalArgumentException("导入文件过大");
                    }
                    String json = TextFiles.read(file);
                    // The import is encrypted into the source store first and deleted only
                    // afterwards, so a failed save leaves the file for the next attempt. If only
                    // the delete fails, the data is already saved but an error is still reported.
                    saveSecureData(activity, json, 6);
                    if (!file.delete()) {
                        throw new IllegalStateException("无法移除临时导入文件");
                    }
                }
                // With or without an import, the answer is the decrypted source store, so a fresh
                // import replaces the previous source in the same call.
                result.success(loadSecureData(activity, 3));
            } else if (ObjectChecks.areEqual(method, "saveSource")) {
                payload = call.argument("source");
                saveSecureData(activity, payload != null ? payload : "", 6);
                result.success(null);
            } else if (ObjectChecks.areEqual(method, "deviceId")) {
                // The chosen id is kept in its own preferences file, so later calls return the
                // same value.
                SharedPreferences preferences = activity.getSharedPreferences("vpn-device-identity", MODE_PRIVATE);
                String stored = preferences.getString("device-id", null);
                Serializable androidId;
                try {
                    // Reading android_id is wrapped so that any Throwable becomes a Failure value,
                    // which is then treated like a missing id.
                    String raw = Settings.Secure.getString(activity.getContentResolver(), "android_id");
                    if (raw != null) {
                        androidId = TextUtils.trim(raw).toString();
                    } else {
                        androidId = null;
                    }
                } catch (Throwable throwable) {
                    androidId = FailureKt.createFailure(throwable);
                }
                // Holds the trimmed Android id or null; the branches below may replace it.
                String deviceId = (String) (androidId instanceof Failure ? null : androidId);
                // Prefer a usable stored id, then a previously generated one, then the Android id, else a new random one.
                if (isUsableDeviceId(stored)) {
                    deviceId = stored;
                } else {
                    // Ids generated below are BGP followed by 32 lowercase hex digits.
                    // isUsableDeviceId rejects them because G and P are not hex, so this pattern
                    // recognises them separately.
                    Pattern pattern = Pattern.compile("BGP[a-f0-9]{32}");
                    if (stored != null && pattern.matcher(stored).matches()) {
                        deviceId = stored;
                    } else if (!isUsableDeviceId(deviceId)) {
                        // A random UUID without its four hyphens leaves 32 hex digits, so the new
                        // id is BGP plus 32 digits, the form matched above.
                        deviceId = "BGP" + StringTools.replace(UUID.randomUUID().toString(), "-", "");
                    }
                }
                // Writes only when the chosen id differs from the stored one, so repeated calls
                // with a stable id do not rewrite the file.
                if (!ObjectChecks.areEqual(deviceId, stored) && !preferences.edit().putString("device-id", deviceId).commit()) {
                    throw new IllegalStateException("无法保存设备 ID");
                }
                result.success(deviceId);
            } else if (ObjectChecks.areEqual(method, "repairVpnConfiguration")) {
                // A connect still waiting for consent is failed first with CONNECT_CANCELLED. A
                // consent result that arrives later finds pendingResult null and is ignored.
                MethodResult pending = activity.pendingResult;
                activity.pendingResult = null;
                if (pending != null) {
                    pending.error("CONNECT_CANCELLED", "连接已取消", null);
                }
                // Below Android 13 the provisioned-profile calls are skipped, so the call only
                // cancels the pending result and succeeds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    VpnManager vpnManager = activity.getSystemService(VpnManager.class);
                    VpnProfileState state = vpnManager.getProvisionedVpnProfileState();
                    // Stop comes before delete, so an active session ends before its profile is
                    // removed. With no provisioned profile, both calls are skipped.
                    if (state != null) {
                        vpnManager.stopProvisionedVpnProfile();
                        vpnManager.deleteProvisionedVpnProfile();
                    }
                }
                result.success(null);
            } else {
                IkeController controller = activity.ikeController;
                if (controller == null) {
                    // Reached only if a call arrives before configureFlutterEngine has run.
                    ObjectChecks.throwUninitializedPropertyAccessException("charon");
                    throw null;
                }
                // The controller gets the first chance at every remaining call. A false return
                // means it did not handle the call, and the VpnManager path below takes over.
                if (!controller.handleCall(call, result)) {
                    // The VpnManager calls used here need API 33, so older systems get OS_VERSION
                    // for every remaining name, including unknown ones.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        result.error("OS_VERSION", "当前系统 IKEv2 验证版需要 Android 13 或以上", null);
                        return;
                    }
                    VpnManager manager = activity.getSystemService(VpnManager.class);
                    switch (method) {
                        case "diagnose":
                            // In debuggable builds the profile is built first, so its diagnostic
                            // fields in VpnSessionHelper are set before startDiagnostic runs under
                            // a time-stamped name. Release builds answer success and do nothing.
                            if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                                activity.buildVpnProfile(call);
                                VpnSessionHelper.startDiagnostic(activity, "diagnostic-" + System.currentTimeMillis());
                            }
                            result.success(null);
                            return;
                        case "connect": {
                            // A second connect while the consent screen is open is rejected; the
                            // IllegalStateException becomes the generic VPN_ERROR.
                            if (activity.pendingResult != null) {
                                throw new IllegalStateException("VPN 授权正在进行中");
                            }
                            // The profile is built before any state changes, so bad arguments fail
                            // without clearing the previous event record.
                            Ikev2VpnProfile profile = activity.buildVpnProfile(call);
                            // Clearing vpn-events drops any message from an earlier session, so
                            // lastError cannot report an old failure for this connect.
                            activity.getSharedPreferences("vpn-events", MODE_PRIVATE).edit().clear().apply();
                            // provisionVpnProfile returns an Intent when the user must still
                            // approve this app as a VPN provider, and null when consent is already
                            // held.
                            Intent intent = manager.provisionVpnProfile(profile);
                            if (intent != null) {
                                // The result is parked only after the consent activity is
                                // launched; onActivityResult with request code 2401 answers it.
                                activity.startActivityForResult(intent, 2401);
                                activity.pendingResult = result;
                                return;
                            }
                            // No consent is needed, so the session starts at once and connect
                            // succeeds immediately.
                            Api33VpnCalls.startProfileSession(manager);
                            result.success(null);
                            return;
                        }
                        case "disconnect":
                            manager.stopProvisionedVpnProfile();
                            result.success(null);
                            return;
                        case "status": {
                            // Maps VpnProfileState codes to strings: no profile or 0 is
                            // disconnected, 1 connecting, 2 connected, 3 failed, and any other
                            // code unknown. For example, state 2 yields connected.
                            VpnProfileState profileState = manager.getProvisionedVpnProfileState();
                            Integer state = profileState != null ? profileState.getState() : null;
                            String status = "disconnected";
                            if (state != null && state.intValue() != 0) {
                                if (state.intValue() == 1) {
                                    status = "connecting";
                                } else if (state.intValue() == 2) {
                                    status = "connected";
                                } else if (state.intValue() == 3) {
                                    status = "failed";
                                } else {
                                    status = "unknown";
                                }
                            }
                            result.success(status);
                            return;
                        }
                        case "lastError": {
                            SharedPreferences preferences = activity.getSharedPreferences("vpn-events", MODE_PRIVATE);
                            VpnProfileState profileState = manager.getProvisionedVpnProfileState();
                            // The stored message is returned only when its session id equals the
                            // current profile's session id. With no profile, or with a message
                            // from another session, the answer is null.
                            result.success(profileState != null
                                    && ObjectChecks.areEqual(preferences.getString("session", ""), profileState.getSessionId())
                                    ? preferences.getString("message", null)
                                    : null);
                            return;
                        }
                        default:
                            // Names unknown to every branch and to the controller get
                            // notImplemented rather than an error.
                            result.notImplemented();
                            return;
                    }
                }
            }
        } catch (Exception exception) {
            String message;
            // IllegalArgumentException messages come from this class's own checks and are passed
            // on unchanged; a null message gets a fixed fallback.
            if (exception instanceof IllegalArgumentException) {
                message = exception.getMessage();
                if (message == null) {
                    message = "节点配置不受支持";
                }
            } else {
                // Every other exception is reported by its simple class name inside a fixed
                // sentence. For example, an expired certificate in buildVpnProfile shows
                // CertificateExpiredException.
                message = StringFormatter.wrap("系统 VPN 操作失败（", exception.getClass().getSimpleName(), "），请检查权限和节点配置");
            }
            result.error("VPN_ERROR", message, null);
        }
    }

    /**
     * Accepts 6 to 64 hex digits in either case, as long as they are not all zeros and not the one
     * excluded value. For example, 000000 fails the zero scan, abc fails the length rule, and
     * 0a0000 passes.
     */
    public static final boolean isUsableDeviceId(String value) {
        if (value != null) {
            Pattern pattern = Pattern.compile("[a-fA-F0-9]{6,64}");
            if (pattern.matcher(value).matches()) {
                for (int index = 0; index < value.length(); index++) {
                    // The first non-zero character ends the scan. If the loop finishes, every
                    // character was 0 and the id is refused.
                    if (value.charAt(index) != '0') {
                        return !value.equalsIgnoreCase("9774d56d682e549c");
                    }
                }
                return false;
            }
        }
        return false;
    }

    // Option bits: 1 clear selects the admin account store, 2 clear selects the node cache, both set select the source.
    public static String loadSecureData(MainActivity activity, int secureStorageOptions) {
        try {
            // Traced for the three callers: 1 gives nodeCache 0 and adminAccount 1, so the admin
            // account store; 2 gives nodeCache 1 and adminAccount 0, so the node cache; 3 gives
            // both 0, so the source store. The admin store is chosen whenever bit 2 is clear.
            int nodeCache = (secureStorageOptions & 1) != 0 ? 0 : 1;
            int adminAccount = (secureStorageOptions & 2) != 0 ? 0 : 1;
            SharedPreferences preferences = activity.getSharedPreferences(adminAccount != 0 ? "vpn-secure-admin-account" : nodeCache != 0 ? "vpn-secure-node-cache" : "vpn-secure-source", MODE_PRIVATE);
            String data = preferences.getString("data", null);
            // A store with no data, either never written or cleared by an empty save, answers
            // null.
            if (data == null) {
                return null;
            }
            String iv = preferences.getString("iv", null);
            // Data without a stored IV cannot be decrypted and is reported as an error.
            if (iv == null) {
                androidx.lifecycle.Preconditions.throwIllegalArgument("Required value was null.");
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // GCM uses a 128-bit tag and the IV saved with the data. NO_WRAP matches the encoding
            // used on save.
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(), new GCMParameterSpec(128, Base64.decode(iv, Base64.NO_WRAP)));
            // doFinal also checks the GCM tag, so ciphertext that was altered or written under
            // another key throws instead of returning wrong text.
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(plain, Charsets.UTF_8);
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged and reaches the caller's catch.
            throw rethrowUnchecked(thrown);
        }
    }

    // Option bits: 2 clear selects the node cache, 4 clear selects the admin account store, both set select the source.
    public static void saveSecureData(MainActivity activity, String value, int secureStorageOptions) {
        try {
            // Traced for the three callers: 4 gives nodeCache 1 and adminAccount 0, so the node
            // cache; 2 gives nodeCache 0 and adminAccount 1, so the admin account store; 6 gives
            // both 0, so the source store.
            int nodeCache = (secureStorageOptions & 2) != 0 ? 0 : 1;
            int adminAccount = (secureStorageOptions & 4) != 0 ? 0 : 1;
            SharedPreferences preferences = activity.getSharedPreferences(adminAccount != 0 ? "vpn-secure-admin-account" : (nodeCache != 0) ? "vpn-secure-node-cache" : "vpn-secure-source", MODE_PRIVATE);
            // An empty value clears both iv and data, after which loadSecureData returns null.
            if (value.length() == 0) {
                if (!preferences.edit().clear().commit()) {
                    androidx.lifecycle.Preconditions.throwIllegalState("Check failed.");
                    return;
                }
            } else {
                byte[] bytes = value.getBytes(Charsets.UTF_8);
                // The limit counts UTF-8 bytes, not characters. For example, text of 4194305 bytes
                // is refused even if it has fewer characters.
                if (bytes.length > 4194304) {
                    androidx.lifecycle.Preconditions.throwIllegalArgument("导入配置过大");
                    return;
                }
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // No IV is passed, so the cipher supplies a fresh one, which is stored next to the
                // ciphertext.
                cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey());
                byte[] encrypted = cipher.doFinal(value.getBytes(Charsets.UTF_8));
                // IV and ciphertext go into one edit, so a successful commit never leaves a new IV
                // beside old data.
                if (!preferences.edit().putString("iv", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP)).putString("data", Base64.encodeToString(encrypted, Base64.NO_WRAP)).commit()) {
                    androidx.lifecycle.Preconditions.throwIllegalState("Check failed.");
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns the one AES key under alias vpn-acquire-source in the Android Keystore and generates
     * it on first use. All three secure stores share this key.
     */
    public static SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded, here with a null parameter, before any entry can be
        // read.
        keyStore.load(null);
        Key key = keyStore.getKey("vpn-acquire-source", null);
        // An entry of another type under the alias is treated as missing.
        SecretKey existing = key instanceof SecretKey ? (SecretKey) key : null;
        if (existing != null) {
            return existing;
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 combines encrypt and decrypt. The key is limited to GCM with no padding,
        // matching the Cipher transformation in both store methods.
        generator.init(new KeyGenParameterSpec.Builder("vpn-acquire-source", 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").build());
        return generator.generateKey();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2402 belongs to the IkeController's consent flow. Its pendingResult is
        // taken and cleared before answering, so a repeated result is ignored.
        if (requestCode == 2402) {
            IkeController controller = ikeController;
            if (controller == null) {
                ObjectChecks.throwUninitializedPropertyAccessException("charon");
                throw null;
            }
            MethodResult pending = controller.pendingResult;
            if (pending != null) {
                controller.pendingResult = null;
                if (resultCode == RESULT_OK) {
                    try {
                        // On approval the controller's tunnel is started. If that throws, its
                        // pendingCall is dropped and the caller gets VPN_START.
                        controller.startTunnel();
                        pending.success(null);
                    } catch (Exception e) {
                        controller.pendingCall = null;
                        pending.error("VPN_START", "无法启动 IKEv2 VPN", null);
                    }
                } else {
                    // A refused consent also drops the controller's pendingCall, so no stale call
                    // stays stored.
                    controller.pendingCall = null;
                    pending.error("CONSENT_DENIED", "未授权系统 VPN", null);
                }
            }
        } else if (requestCode == 2401) {
            // Pairs with `connect`: `pendingResult` was set just after the consent intent was
            // started.
            MethodResult pending = pendingResult;
            // Only a connect that is still waiting gets an answer here; if repairVpnConfiguration
            // or onDestroy already failed it, the result is ignored.
            if (pending != null) {
                pendingResult = null;
                if (resultCode == RESULT_OK) {
                    try {
                        // connect starts this flow only on API 33 or newer, so the version branch
                        // is a fallback.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            Api33VpnCalls.startProfileSession(getSystemService(VpnManager.class));
                            pending.success(null);
                        } else {
                            pending.error("OS_VERSION", "需要 Android 13 或以上", null);
                        }
                    } catch (Exception e) {
                        pending.error("VPN_START", "无法启动系统 VPN", null);
                    }
                } else {
                    pending.error("CONSENT_DENIED", "未授权系统 VPN", null);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Fails every result still waiting on a consent screen, because this instance will receive
        // no further onActivityResult. The controller's state is cleared and its service
        // connection unbound before the activity's own pending result is handled.
        IkeController controller = ikeController;
        if (controller != null) {
            MethodResult pending = controller.pendingResult;
            if (pending != null) {
                pending.error("ACTIVITY_CLOSED", "VPN 授权界面已关闭，请重试", null);
            }
            controller.pendingResult = null;
            controller.pendingCall = null;
            controller.context.unbindService(controller.serviceConnection);
        }
        MethodResult pending = pendingResult;
        if (pending != null) {
            pending.error("ACTIVITY_CLOSED", "VPN 授权界面已关闭，请重试", null);
        }
        pendingResult = null;
        super.onDestroy();
    }

    /**
     * Reads server, username, password and cert from the call, checks the certificate, resolves
     * the remote identity, and assembles an IKEv2 profile with EAP-MSCHAPv2 authentication against
     * that certificate. A non-CA certificate raises IllegalArgumentException, and other checked
     * failures are rethrown unchanged. In debuggable builds it also fills the diagnostic fields of
     * VpnSessionHelper.
     */
    public final Ikev2VpnProfile buildVpnProfile(MethodCall call) {
        try {
            Object serverArg = call.argument("server");
            if (serverArg == null) {
                androidx.lifecycle.Preconditions.throwIllegalArgument("Required value was null.");
                return null;
            }
            String server = (String) serverArg;
            Object usernameArg = call.argument("username");
            if (usernameArg == null) {
                androidx.lifecycle.Preconditions.throwIllegalArgument("Required value was null.");
                return null;
            }
            String username = (String) usernameArg;
            Object passwordArg = call.argument("password");
            if (passwordArg == null) {
                androidx.lifecycle.Preconditions.throwIllegalArgument("Required value was null.");
                return null;
            }
            String password = (String) passwordArg;
            Object certArg = call.argument("cert");
            if (certArg == null) {
                androidx.lifecycle.Preconditions.throwIllegalArgument("Required value was null.");
                return null;
            }
            String certPem = (String) certArg;

            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // The PEM text is taken as US-ASCII bytes and parsed as one X.509 certificate.
            byte[] certBytes = Objects.requireNonNull(certPem.getBytes(Charsets.US_ASCII));
            X509Certificate cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certBytes));

            // A certificate that has expired or is not yet valid throws here, before any profile
            // work.
            cert.checkValidity();
            // getBasicConstraints returns -1 when the certificate is not a CA, so a leaf server
            // certificate is refused as the trust anchor.
            if (cert.getBasicConstraints() < 0) {
                androidx.lifecycle.Preconditions.throwIllegalArgument("服务器信任证书必须为 CA 证书");
                return null;
            }

            // A blank remoteId counts as not given.
            String remoteId = call.argument("remoteId");
            if (remoteId == null || TextUtils.isBlank(remoteId)) {
                remoteId = null;
            }
            if (remoteId == null) {
                // Fall back to the remote id recorded for this server and certificate, if any.
                try {
                    // The recorded entry is used only when its key equals the peer key for this
                    // server and certificate. A missing or unreadable file, or any JSON error,
                    // leaves remoteId null.
                    JSONObject peer = new JSONObject(TextFiles.read(new File(getFilesDir(), "vpn-verified-peer.json")));
                    if (ObjectChecks.areEqual(peer.optString("key"), VpnSessionHelper.computePeerKey(server, cert))) {
                        // An explicit JSON null or an empty recorded id also ends up as null.
                        remoteId = peer.isNull("remoteId") ? "" : peer.optString("remoteId");
                        if (remoteId.length() <= 0) {
                            remoteId = null;
                        }
                    } else {
                        remoteId = null;
                    }
                } catch (Exception e) {
                    remoteId = null;
                }
            }

            // Without localId, the username doubles as the local identity.
            String localId = call.argument("localId");
            if (localId == null) {
                localId = username;
            }

            Integer portArg = call.argument("port");
            // Port defaults to 4500. In the code shown it only decides the NAT traversal option
            // below.
            int port = portArg != null ? portArg : 4500;

            EapSessionConfig.Builder eapBuilder = IkeFactory.newEapBuilder();
            EapSessionConfig eapConfig = eapBuilder.setEapIdentity(username.getBytes(Charsets.UTF_8))
                    .setEapMsChapV2Config(username, password)
                    .build();

            IkeSessionParams.Builder ikeBuilder = IkeFactory.newSessionBuilder()
                    .setServerHostname(server)
                    .setLocalIdentification(IdentificationUtils.fromString(localId));

            // With no remote id from the call or the file, the server hostname is used as the
            // remote identification.
            String remoteIdentity = remoteId != null && !TextUtils.isBlank(remoteId) ? remoteId : null;
            if (remoteIdentity == null) {
                remoteIdentity = server;
            }

            // EAP authentication takes cert as the server's trust anchor, together with the EAP
            // config built above.
            ikeBuilder = IkeFactory.withEapAuth(
                    ikeBuilder.setRemoteIdentification(IdentificationUtils.fromString(remoteIdentity))
                            .setAuthEap(cert, eapConfig)
            );

            // Two IKE SA proposals are added, this one first. Each is built by chaining IkeFactory
            // and SessionOptions helpers onto a fresh proposal builder.
            ikeBuilder = ikeBuilder.addIkeSaProposal(
                    IkeFactory.withCurve25519Dh(
                            IkeFactory.withSharedModp2048Dh(
                                    SessionOptions.withSharedSha256Prf(
                                            IkeFactory.withAesGcm256Cipher(
                                                    IkeFactory.withSha256Prf(
                                                            IkeFactory.newProposalBuilder()
                                                    )
                                            )
                                    )
                            )
                    ).build()
            );

            ikeBuilder = ikeBuilder.addIkeSaProposal(
                    IkeFactory.withCurve25519Dh(
                            IkeFactory.withSharedModp2048Dh(
                                    SessionOptions.withSharedSha256Prf(
                                            IkeFactory.withModp2048Dh(
                                                    IkeFactory.withSha1Integrity(
                                                            IkeFactory.withAesCbc256Cipher(
                                                                    IkeFactory.newProposalBuilder()
                                                            )
                                                    )
                                            )
                                    )
                            )
                    ).build()
            );

            // SessionOptions.enableNatTraversal is applied only when the port is 4500, including
            // when the call gave no port.
            if (port == 4500) {
                SessionOptions.enableNatTraversal(ikeBuilder);
            }

            // Uses `remoteId` after the file fallback, so a recorded remote id also skips this
            // option.
            boolean acceptAnyRemoteId = remoteId == null || TextUtils.isBlank(remoteId);
            if (acceptAnyRemoteId) {
                SessionOptions.acceptAnyRemoteId(ikeBuilder);
            }

            // Two child SA proposals are added, each chained onto a fresh child proposal builder.
            // IPv4 and IPv6 address and DNS requests follow.
            TunnelModeChildSessionParams.Builder childBuilder = IkeFactory.newTunnelBuilder()
                    .addChildSaProposal(
                            SessionOptions.withAesGcm128Cipher(
                                    SessionOptions.withAesGcm256Cipher(IkeFactory.newChildProposalBuilder())
                            ).build()
                    )
                    .addChildSaProposal(
                            SessionOptions.withAesCbc256Cipher(
                                    SessionOptions.withSha1Integrity(
                                            SessionOptions.withAesCbc128Cipher(IkeFactory.newChildProposalBuilder())
                                    )
                            ).build()
                    );

            childBuilder = IkeFactory.requestIpv4Dns(IkeFactory.requestIpv4Address(childBuilder));

            TunnelModeChildSessionParams childTunnelParams = IkeFactory.requestIpv6Dns(
                    IkeFactory.requestIpv6Address(childBuilder)
            ).build();

            ProfileBuilder.prepare();
            SessionOptions.sessionReset();

            IkeTunnelConnectionParams tunnelConnectionParams = SessionOptions.newTunnelConnectionParams(ikeBuilder.build(), childTunnelParams);
            Ikev2VpnProfile profile = ProfileBuilder.withTunnelMode(
                    ProfileBuilder.fromTunnel(Api33VpnCalls.newProfileBuilder(tunnelConnectionParams))
            ).build();

            // Debug builds keep a copy of the session, identified by the certificate subject, for diagnostics.
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                // Starts from the built profile's own connection params, so the diagnostic copy
                // begins from what connect would provision.
                IkeTunnelConnectionParams connectionParams = profile.getIkeTunnelConnectionParams();
                if (connectionParams != null) {
                    // The expected remote id is dn: plus the certificate subject. The peer key
                    // uses the same computePeerKey as the file lookup above.
                    VpnSessionHelper.expectedRemoteId = StringFormatter.prefixed("dn:", cert.getSubjectX500Principal().getName());
                    VpnSessionHelper.peerKey = VpnSessionHelper.computePeerKey(server, cert);
                    SessionOptions.prepareSessionCopy();
                    IkeSessionParams.Builder diagnosticBuilder = SessionOptions.copySessionBuilder(connectionParams.getIkeSessionParams());
                    SessionOptions.prepareDnIdentification();
                    // The copy identifies the server by the certificate subject and drops
                    // accept-any-remote-id, unlike the main session. It reuses the main child
                    // session parameters.
                    IkeSessionParams diagnosticSession = SessionOptions.withoutAcceptAnyRemoteId(
                            diagnosticBuilder.setRemoteIdentification(SessionOptions.dnIdentification(cert.getSubjectX500Principal()))
                    ).build();
                    SessionOptions.sessionReset();
                    VpnSessionHelper.diagnosticParams = SessionOptions.newTunnelConnectionParams(diagnosticSession,
                            connectionParams.getTunnelModeChildSessionParams());
                    // Credentials and a cleared report are stored alongside the copy for the
                    // diagnostic run.
                    VpnSessionHelper.diagnosticCredentials = ListUtils.of(new String[]{username, password});
                    VpnSessionHelper.diagnosticReport = null;
                }
            }

            return profile;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The RuntimeException return type only lets callers write throw rethrowUnchecked(...).
        throw (T) thrown;
    }
}

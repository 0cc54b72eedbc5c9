/*
 * Drives MainActivity's method-call handlers under Robolectric through FlutterEngineHost, which
 * sends a method name with an argument map and returns the answer. Each answer prints as its code
 * and value, and assertAnswer compares that text. The tests cover payment links, stored settings
 * and their validation, tunnel status, debug reports, encrypted stores, the import file and the
 * device id. They also cover the VpnManager connect path with its consent flow and errors, and the
 * remote id taken from a verified peer file.
 */
package org.elnodex.skynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.VpnManager;
import android.net.ipsec.ike.IkeDerAsn1DnIdentification;
import android.net.ipsec.ike.IkeFqdnIdentification;
import android.net.ipsec.ike.IkeSessionParams;
import android.provider.Settings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.elnodex.skynet.FlutterEngineHost.Answer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import a2.MethodCall;

import s3.TextFiles;

import u6.VpnSessionHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Two PEM certificates: CA is accepted as the trust certificate, and LEAF is refused because
     * it is not a CA.
     */
    static final String CA = "-----BEGIN CERTIFICATE-----\nMIIBTjCB9aADAgECAgEBMAoGCCqGSM49BAMCMBYxFDASBgNVBAMMC1Rlc3QgVlBO\nIENBMCAXDTAwMDEwMTAwMDAwMFoYDzIxMDAwMTAxMDAwMDAwWjAWMRQwEgYDVQQD\nDAtUZXN0IFZQTiBDQTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABDcBdjNog0pB\n/iGkb2yEVTcmRsKjC0M0wGdm8HeaN9kCISC6Wt8moq24zO2sRa65FZQFP2uHeh6M\nWOhy+j0NP7GjMjAwMA8GA1UdEwEB/wQFMAMBAf8wHQYDVR0OBBYEFOvdnvrxiRIH\nBGvh1ZOW4ZrA3MYWMAoGCCqGSM49BAMCA0gAMEUCIQCJdP9C84jkrwIm4wtgBaLo\nqaVb538D2vc+EmzyXHntJgIgTWLSPDBiITdy1FPWV9iZFTO7Upe+jUWG3w5AudGn\noQ8=\n-----END CERTIFICATE-----";
    static final String LEAF = "-----BEGIN CERTIFICATE-----\nMIIBTzCB9qADAgECAgECMAoGCCqGSM49BAMCMBYxFDASBgNVBAMMC1Rlc3QgVlBO\nIENBMCAXDTAwMDEwMTAwMDAwMFoYDzIxMDAwMTAxMDAwMDAwWjAaMRgwFgYDVQQD\nDA92cG4uZXhhbXBsZS5jb20wWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQ3AXYz\naINKQf4hpG9shFU3JkbCowtDNMBnZvB3mjfZAiEgulrfJqKtuMztrEWuuRWUBT9r\nh3oejFjocvo9DT+xoy8wLTAMBgNVHRMBAf8EAjAAMB0GA1UdDgQWBBTr3Z768YkS\nBwRr4dWTluGawNzGFjAKBggqhkjOPQQDAgNIADBFAiEA+5BvGH2+thhOR5yIW3Hr\nUk4uawncQoWAxiVByTU2bm4CIH58pGxRkZZ3BenFZ3Clj3405q0AKKWQV23Mn4cB\nf3pe\n-----END CERTIFICATE-----";
    /**
     * KEY is used wherever a valid node key is needed; variants with changed case or length are
     * refused later on.
     */
    static final String KEY = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void attach() {
        // Each test gets a freshly set-up activity controller from FlutterEngineHost.
        controller = FlutterEngineHost.attach();
        activity = controller.get();
    }

    private Answer send(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        // Arguments alternate key and value, so send("x", "a", 1) builds {a=1}; an odd count runs
        // past the array's end.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return FlutterEngineHost.send(activity, method, arguments);
    }

    private void assertAnswer(String code, Object value, Answer answer) {
        // An answer's text is its code, a space and its value, for example "success null".
        assertEquals(code + " " + value, answer.toString());
    }

    private Answer connect(String cert) {
        // Every connect uses the same server and credentials and varies only the trust
        // certificate.
        return send("connect", "server", "vpn.example.com", "username", "user", "password", "pw", "cert", cert);
    }

    @Test
    public void paymentUrlsOpenOnlyForHttpsHostsAndWalletSchemes() {
        ShadowActivity shadow = shadowOf(activity);
        // An https URL with a host and a wallet-scheme URL are both opened as browsable VIEW
        // intents carrying the exact URL.
        for (String url : new String[]{"https://pay.example.com/order?id=1", "alipays://platformapi/startapp"}) {
            assertAnswer("success", null, send("openPaymentUrl", "url", url));
            Intent opened = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(url, opened.getDataString());
            assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
        }
        // Plain http, user info in the authority, an empty host, the intent scheme and a missing
        // url all fail the same requirement check, and nothing is started.
        for (String url : new String[]{"http://pay.example.com/", "https://user@pay.example.com/", "https:///order", "intent://x", null}) {
            assertAnswer("VPN_ERROR", "Failed requirement.", send("openPaymentUrl", "url", url));
        }
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void settingsAreStoredAndTheirRulesRefuseOtherValues() {
        // The license authority answers null until it is saved, then returns the saved URL.
        assertAnswer("success", null, send("loadLicenseAuthority"));
        send("saveLicenseAuthority", "url", "https://licence.example.com");
        assertAnswer("success", "https://licence.example.com", send("loadLicenseAuthority"));

        assertAnswer("success", false, send("loadPrivacyConsent"));
        send("savePrivacyConsent");
        assertAnswer("success", true, send("loadPrivacyConsent"));

        // The defaults are auto node on and no last good key.
        assertAnswer("success", "{enabled=true, lastGood=null}", send("loadAutoNodePreference"));
        assertAnswer("success", null, send("saveAutoNodePreference", "enabled", false, "lastGood", KEY));
        assertAnswer("success", "{enabled=false, lastGood=" + KEY + "}", send("loadAutoNodePreference"));
        // A save with no arguments goes back to the default for auto node, subscription update,
        // last node key and node sort, but saveEngine without an engine is refused.
        send("saveAutoNodePreference");
        assertAnswer("success", "{enabled=true, lastGood=null}", send("loadAutoNodePreference"));

        send("saveSubscriptionAutoUpdate", "enabled", false);
        assertAnswer("success", false, send("loadSubscriptionAutoUpdate"));
        send("saveSubscriptionAutoUpdate");
        assertAnswer("success", true, send("loadSubscriptionAutoUpdate"));

        send("saveLastNodeKey", "key", KEY);
        assertAnswer("success", KEY, send("loadLastNodeKey"));
        send("saveLastNodeKey");
        assertAnswer("success", null, send("loadLastNodeKey"));

        // The engine defaults to ikev2; v2ray is accepted and wireguard is not.
        assertAnswer("success", "ikev2", send("loadEngine"));
        send("saveEngine", "engine", "v2ray");
        assertAnswer("success", "v2ray", send("loadEngine"));

        assertAnswer("success", "backend", send("loadNodeSort"));
        send("saveNodeSort", "sort", "available");
        assertAnswer("success", "available", send("loadNodeSort"));
        send("saveNodeSort");
        assertAnswer("success", "backend", send("loadNodeSort"));

        // Keys are 64 lowercase hex characters; engine and sort take only their listed values.
        Answer[] refused = {
                send("saveAutoNodePreference", "lastGood", KEY.toUpperCase()),
                send("saveLastNodeKey", "key", KEY.substring(1)),
                send("saveEngine", "engine", "wireguard"),
                send("saveEngine"),
                send("saveNodeSort", "sort", "price")};
        for (Answer answer : refused) {
            assertAnswer("VPN_ERROR", "Failed requirement.", answer);
        }
        // Refused saves leave the earlier values in place: the key stays cleared and the engine
        // stays v2ray.
        assertAnswer("success", null, send("loadLastNodeKey"));
        assertAnswer("success", "v2ray", send("loadEngine"));
    }

    @Test
    public void xrayStatusFollowsTheRunningTunnelPlugin() {
        // With no tunnel service running, the answer is disconnected without recovery; once the
        // running-services list holds the plugin's XrayVPNService component, it reports connecting
        // with recovery true.
        assertAnswer("success", "{status=disconnected, recovery=false}", send("xrayStatus"));
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName("com.example", "com.github.tfox.flutter_vless.xray.service.XrayVPNService");
        shadowOf(activity.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(service));
        assertAnswer("success", "{status=connecting, recovery=true}", send("xrayStatus"));
    }

    @Test
    public void diagnosticsReportIsWrittenInDebugBuildsOnly() throws Exception {
        File report = new File(activity.getFilesDir(), "vpn-ui-state.json");
        assertAnswer("success", null, send("reportDiagnostics", "loading", true));
        // Without the debuggable flag the call still answers success but writes no file.
        assertFalse(report.exists());

        // Setting FLAG_DEBUGGABLE on the application info makes the handler treat the build as
        // debug.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Known keys are copied, a missing error becomes JSON null, unknown keys such as other are
        // dropped, and a positive time is added.
        assertAnswer("success", null, send("reportDiagnostics", "loading", true, "nodes", Arrays.asList("a", "b"), "other", 1));
        JSONObject written = new JSONObject(TextFiles.read(report));
        assertEquals(true, written.get("loading"));
        assertEquals("b", written.getJSONArray("nodes").get(1));
        assertTrue(written.isNull("error"));
        assertFalse(written.has("other"));
        assertTrue(written.getLong("time") > 0);
    }

    @Test
    public void secureStoresKeepValuesEncryptedUnderTheDeviceKey() {
        send("saveNodeCache", "cache", "nodes");
        send("saveAdminAccount", "account", "admin");
        send("saveSource", "source", "source");
        assertAnswer("success", "nodes", send("loadNodeCache"));
        assertAnswer("success", "admin", send("loadAdminAccount"));
        assertAnswer("success", "source", send("loadSource"));
        // Each store has its own preferences file, here with data and iv entries; the stored data
        // must not contain the given fragment, so the value is not kept as readable text.
        SharedPreferences stored = activity.getSharedPreferences("vpn-secure-admin-account", 0);
        assertFalse(stored.getString("data", "").contains("YWRtaW4"));
        assertTrue(stored.contains("iv"));

        // Saving an empty string removes the value, so loading answers null.
        send("saveNodeCache", "cache", "");
        assertAnswer("success", null, send("loadNodeCache"));
        // 4194305 characters is one over 4 MiB (4,194,304), and the save is refused, leaving the
        // earlier source intact.
        char[] big = new char[4194305];
        Arrays.fill(big, 'x');
        assertAnswer("VPN_ERROR", "导入配置过大", send("saveSource", "source", new String(big)));
        assertAnswer("success", "source", send("loadSource"));
    }

    @Test
    public void loadSourceImportsTheFileOnceAndRefusesOneOver4MiB() throws Exception {
        File file = new File(activity.getFilesDir(), "vpn-import.json");
        // loadSource reads vpn-import.json once and deletes it, and the second load still returns
        // the same text, so the import was kept.
        TextFiles.write(file, "{\"nodes\":[]}");
        assertAnswer("success", "{\"nodes\":[]}", send("loadSource"));
        assertFalse(file.exists());
        assertAnswer("success", "{\"nodes\":[]}", send("loadSource"));

        try (RandomAccessFile big = new RandomAccessFile(file, "rw")) {
            // A file one byte over 4 MiB is refused and left on disk.
            big.setLength(4194305);
        }
        assertAnswer("VPN_ERROR", "导入文件过大", send("loadSource"));
        assertTrue(file.exists());
    }

    @Test
    public void deviceIdPrefersAStoredIdThenTheAndroidIdThenANewOne() {
        SharedPreferences identity = activity.getSharedPreferences("vpn-device-identity", 0);
        // Each listed android_id counts as unusable, even with surrounding spaces; a new id of BGP
        // and 32 hex characters is generated and returned again on the next call.
        for (String unusable : new String[]{"000000000000", " 9774D56D682E549C ", "android"}) {
            identity.edit().clear().commit();
            Settings.Secure.putString(activity.getContentResolver(), "android_id", unusable);
            String generated = (String) send("deviceId").value;
            assertTrue(generated.matches("BGP[a-f0-9]{32}"));
            assertAnswer("success", generated, send("deviceId"));
        }
        identity.edit().clear().commit();
        Settings.Secure.putString(activity.getContentResolver(), "android_id", " a1b2c3d4e5f6 ");
        // A usable android_id is trimmed and used, and a stored device-id then takes precedence
        // over it.
        assertAnswer("success", "a1b2c3d4e5f6", send("deviceId"));
        identity.edit().putString("device-id", "ABCDEF0123").commit();
        assertAnswer("success", "ABCDEF0123", send("deviceId"));
    }

    @Test
    public void connectRunsTheProfileThatStatusLastErrorAndDisconnectFollow() {
        VpnManager manager = activity.getSystemService(VpnManager.class);
        assertAnswer("success", "disconnected", send("status"));
        // A stale message is put in vpn-events before connect, and lastError answers null
        // afterwards, so connecting clears it.
        activity.getSharedPreferences("vpn-events", 0).edit().putString("message", "old").commit();
        assertAnswer("success", null, connect(CA));
        assertAnswer("success", "connected", send("status"));
        assertAnswer("success", null, send("lastError"));

        String session = manager.getProvisionedVpnProfileState().getSessionId();
        // An IKE error event with code 14, tagged with the provisioned profile's session id, is
        // delivered straight to VpnEventService, and lastError then answers with its message.
        Robolectric.buildService(VpnEventService.class).get().onStartCommand(new Intent(VpnManager.ACTION_VPN_MANAGER_EVENT)
                .addCategory(VpnManager.CATEGORY_EVENT_IKE_ERROR).putExtra(VpnManager.EXTRA_ERROR_CODE, 14)
                .putExtra(VpnManager.EXTRA_SESSION_KEY, session), 0, 1);
        assertAnswer("success", "服务器不接受系统 IKEv2 的加密组合（IKE 14）", send("lastError"));

        // Disconnecting sets status back to disconnected and clears lastError; an unknown method
        // answers notImplemented.
        assertAnswer("success", null, send("disconnect"));
        assertAnswer("success", "disconnected", send("status"));
        assertAnswer("success", null, send("lastError"));
        assertAnswer("notImplemented", null, send("fly"));
    }

    @Test
    public void connectFailuresAnswerAsVpnErrors() {
        // With only a server given, a required argument is null and the answer is a VPN error.
        assertAnswer("VPN_ERROR", "Required value was null.", send("connect", "server", "vpn.example.com"));
        assertAnswer("VPN_ERROR", "服务器信任证书必须为 CA 证书", connect(LEAF));
        // Text that is not a certificate fails with CertificateException, which is reported inside
        // the generic VPN error message.
        assertAnswer("VPN_ERROR", "系统 VPN 操作失败（CertificateException），请检查权限和节点配置", connect("no certificate"));
    }

    @Test
    public void consentIsAskedAndAnsweredOnce() {
        ShadowActivity shadow = shadowOf(activity);
        // A non-null provision result means consent is needed, so connect starts that intent for a
        // result with request 2401 and waits.
        shadowOf(activity.getSystemService(VpnManager.class)).setProvisionVpnProfileResult(new Intent("consent"));
        Answer granted = connect(CA);
        assertEquals(2401, shadow.getNextStartedActivityForResult().requestCode);
        // A second connect while consent is pending fails with IllegalStateException.
        assertAnswer("VPN_ERROR", "系统 VPN 操作失败（IllegalStateException），请检查权限和节点配置", connect(CA));
        // RESULT_OK answers the waiting connect with success, and the profile then runs.
        activity.onActivityResult(2401, Activity.RESULT_OK, null);
        assertAnswer("success", null, granted);
        assertAnswer("success", "connected", send("status"));

        Answer denied = connect(CA);
        // RESULT_CANCELED answers the waiting connect with CONSENT_DENIED.
        activity.onActivityResult(2401, Activity.RESULT_CANCELED, null);
        assertAnswer("CONSENT_DENIED", "未授权系统 VPN", denied);

        Answer cancelled = connect(CA);
        // repairVpnConfiguration cancels a waiting connect and removes the provisioned profile.
        assertAnswer("success", null, send("repairVpnConfiguration"));
        assertAnswer("CONNECT_CANCELLED", "连接已取消", cancelled);
        assertNull(activity.getSystemService(VpnManager.class).getProvisionedVpnProfileState());

        Answer closed = connect(CA);
        // Destroying the activity answers a waiting connect with ACTIVITY_CLOSED.
        controller.pause().stop().destroy();
        assertAnswer("ACTIVITY_CLOSED", "VPN 授权界面已关闭，请重试", closed);
    }

    @Test
    public void aVerifiedPeerGivesTheRemoteIdForItsServerAndCertificate() throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(CA.getBytes()));
        File peer = new File(activity.getFilesDir(), "vpn-verified-peer.json");
        // A peer file whose key matches this server and certificate makes its remoteId the
        // session's remote identification, here a DN id built from the certificate's subject.
        TextFiles.write(peer, new JSONObject().put("key", VpnSessionHelper.computePeerKey("vpn.example.com", cert)).put("remoteId", "dn:CN=Test VPN CA").toString());
        assertEquals(new IkeDerAsn1DnIdentification(cert.getSubjectX500Principal()), remoteIdOf("vpn.example.com"));
        // Another server does not match the key, so its own name is used as an FQDN id.
        assertEquals(new IkeFqdnIdentification("other.example.com"), remoteIdOf("other.example.com"));
        // A matching key with a null remoteId also falls back to the server name.
        TextFiles.write(peer, new JSONObject().put("key", VpnSessionHelper.computePeerKey("vpn.example.com", cert)).put("remoteId", JSONObject.NULL).toString());
        assertEquals(new IkeFqdnIdentification("vpn.example.com"), remoteIdOf("vpn.example.com"));
    }

    private Object remoteIdOf(String server) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("server", server);
        arguments.put("username", "user");
        arguments.put("password", "pw");
        arguments.put("cert", CA);
        // buildVpnProfile is called directly to read the remote id that the connect path would
        // use, without provisioning anything.
        IkeSessionParams session = activity.buildVpnProfile(new MethodCall("connect", arguments)).getIkeTunnelConnectionParams().getIkeSessionParams();
        return session.getRemoteIdentification();
    }
}

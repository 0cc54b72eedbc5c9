/*
 * Runs the VPN service flow under Robolectric against the local ApiStandIn server and a shadow
 * tunnel builder. It covers connecting from the main screen, per-app routing, each failure path,
 * failures the engine reports, the notification's connect button and icon, and fake mode. Tests
 * reach the service either by tapping connect and granting consent, or by starting the service
 * with a location extra. Each outcome is checked in the state service, the main screen's status
 * text, the notifications and the connection reports sent to the server.
 */
package org.mivenia.xspeed.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.AppUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.elnodex.skynet.R;
import org.junit.Test;
import org.mivenia.xspeed.AppTest;
import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.activity.VpnDialogActivity;
import org.mivenia.xspeed.api.ApiStatUtil;
import org.mivenia.xspeed.logic.VpnStateService.ErrorState;
import org.mivenia.xspeed.logic.VpnStateService.State;
import org.mivenia.xspeed.model.UserVo;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowTunBuilder;

public class CharonVpnServiceTest extends AppTest {

    private MainActivity vipMain() throws Exception {
        UserVo user = signIn();
        // The VIP end is in seconds: now plus 86400 gives one day left.
        api.setVipEnd(user.username, System.currentTimeMillis() / 1000 + 86400);
        return openMain();
    }

    private void tapConnect(MainActivity main) throws Exception {
        main.connectButton.performClick();
        // The tap asks for VPN consent, and the test grants it.
        host.answerVpnConsent(main, true);
    }

    /** Whether the app reported this state and error code to /api/setConnectStat.json (4 s after the result). */
    private boolean reported(String state, String errorState) throws Exception {
        // Idling the main looper for 5 s lets the report's 4 s delay pass. The server's record is
        // then polled for up to 20 s for a report that carries both values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return host.await(() -> {
            for (Map<String, String> report : api.received("/api/setConnectStat.json")) {
                if (state.equals(report.get("state")) && errorState.equals(report.get("errorState"))) {
                    return true;
                }
            }
            return false;
        }, 20000);
    }

    private String notificationTitle(Notification notification) {
        FrameLayout parent = new FrameLayout(host.app);
        // The notification's RemoteViews are applied into a throwaway parent so their texts can be
        // read, and the result is the title, " / ", then the message.
        View view = notification.contentView.apply(host.app, parent);
        return ((TextView) view.findViewById(R.id.txtTitle)).getText() + " / " + ((TextView) view.findViewById(R.id.txtMsg)).getText();
    }

    @Test
    public void connectFromTheMainScreenOpensTheTunnelAndDisconnectEndsIt() throws Exception {
        MainActivity main = vipMain();
        tapConnect(main);
        // Right after the tap, before the tunnel is up, the status already reads connecting.
        assertEquals(main.getString(R.string.vpn_connecting), main.statusText.getText().toString());
        assertTrue(host.await(() -> main.vpnService.getState() == State.CONNECTED, 20000));
        CharonVpnService charon = host.service(CharonVpnService.class);
        assertEquals(main.getString(R.string.vpn_connected), main.statusText.getText().toString());
        // The time starts from zero, so a fresh connection reads 00:00:0 followed by a single
        // seconds digit.
        assertTrue(main.expireTimeText.getText().toString().startsWith("00:00:0"));
        assertEquals("127.0.0.1", store.prefs.getString("KEY_GEO", null));
        assertEquals("us-1", api.received("/api/v2/acquire.json").get(0).get("location"));
        assertFalse(main.vpnService.isUsingSmartRoute());
        // No allowed-app list reached the builder, so no per-app limit was set on the tunnel.
        assertNull(ShadowTunBuilder.allowedApps);
        // While connected, the service runs in the foreground under the id of the notification
        // that cannot be cleared. After the disconnect, the notice is posted under the clearable
        // id.
        assertEquals(VpnStateService.NOTIFICATION_ID_NO_CLEAR, shadowOf(charon).getLastForegroundNotificationId());
        assertEquals("Skynet - United States / " + main.getString(R.string.notify_connected), notificationTitle(shadowOf(charon).getLastForegroundNotification()));
        assertTrue(reported("0", "0"));

        main.connectButton.performClick();
        assertTrue(host.await(() -> main.vpnService.getState() == State.DISABLED, 20000));
        // Disconnecting drops the tunnel's descriptor.
        assertNull(charon.tunFd);
        assertEquals(main.getString(R.string.vpn_idle), main.statusText.getText().toString());
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Skynet - United States / " + main.getString(R.string.notify_disconnected),
                notificationTitle(shadowOf(manager).getNotification(VpnStateService.NOTIFICATION_ID_CAN_CLEAR)));
    }

    @Test
    public void smartRouteLimitsTheTunnelToTheAllowedApps() throws Exception {
        MainActivity main = vipMain();
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = "com.example.chat";
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(host.app.getPackageManager()).installPackage(app);
        store.allowedApps.clear();
        // com.example.removed is not installed, so only com.example.chat is expected to reach the
        // builder.
        store.allowedApps.addAll(Arrays.asList("com.example.chat", "com.example.removed"));
        store.prefs.edit().putBoolean("KEY_ALLOW_ALL", false).commit();
        tapConnect(main);
        assertTrue(host.await(() -> main.vpnService.getState() == State.CONNECTED, 20000));
        assertEquals(Arrays.asList("com.example.chat"), ShadowTunBuilder.allowedApps);
        assertTrue(main.vpnService.isUsingSmartRoute());
        assertEquals(main.getString(R.string.vpn_connected_smart_route), main.statusText.getText().toString());
        assertEquals("true", api.received("/api/v2/acquire.json").get(0).get("smartRoute"));
    }

    @Test
    public void eachFailureEndsDisabledWithItsErrorAndReport() throws Exception {
        // An expired user gets no tunnel, and the main screen offers the purchase.
        MainActivity main = openExpired();
        tapConnect(main);
        assertTrue(host.await(() -> main.vipExpiredDialog != null && main.vipExpiredDialog.isShowing(), 20000));
        assertEquals(State.DISABLED, main.vpnService.getState());
        // The expired attempt is reported as state 1 with code 99.
        assertTrue(reported("1", "99"));
        assertNull(host.service(CharonVpnService.class).tunFd);

        // The steps run in order, and each one removes the cause of the failure before it, so the
        // next attempt gets one stage further. The causes are an unknown location, an unresolvable
        // gateway name, then a failed TUN build, reported as 100, 3 and 97.
        api.setVipEnd(store.getUser().username, System.currentTimeMillis() / 1000 + 86400);
        assertFails("nowhere", ErrorState.ACQUIRE_FAIL, "100");
        // Names under .invalid never resolve, so the lookup fails.
        api.setVpnGateway("gateway.invalid", 4500);
        assertFails("us-1", ErrorState.LOOKUP_FAILED, "3");
        api.setVpnGateway("127.0.0.1", 4500);
        // The builder keeps failing from here to the end of this test.
        ShadowTunBuilder.fail = true;
        assertFails("us-1", ErrorState.GENERIC_ERROR, "97");
        assertTrue(AppUtil.readErrorLog(host.app).contains("failed to build TUN device"));
        assertEquals(main.getString(R.string.tun_error), ShadowToast.getTextOfLatestToast());
    }

    private MainActivity openExpired() throws Exception {
        signIn();
        return openMain();
    }

    private void assertFails(String location, ErrorState error, String code) throws Exception {
        final VpnStateService state = host.service(VpnStateService.class);
        // Starting the service directly with a location skips the main screen and consent.
        host.app.startService(new Intent(host.app, CharonVpnService.class).putExtra("KEY_LOCATION", location));
        // Both conditions must hold at the same moment: the expected error and the DISABLED state.
        assertTrue(host.await(() -> state.getErrorState() == error && state.getState() == State.DISABLED, 20000));
        assertTrue(reported("1", code));
    }

    @Test
    public void errorStatesMapToTheReportedCodes() {
        ErrorState[] states = ErrorState.values();
        // Codes pair with the enum constants by declaration order, so reordering the constants or
        // adding one breaks the pairing, and with more than nine constants codes[i] throws. The
        // sixth and seventh constants share 98.
        int[] codes = {0, 1, 2, 3, 4, 98, 98, 100, 99};
        for (int i = 0; i < states.length; i++) {
            assertEquals(states[i].name(), codes[i], ApiStatUtil.getErrorStatus(states[i], host.app));
        }
    }

    @Test
    public void theEngineReportsAuthenticationFailures() throws Exception {
        MainActivity main = vipMain();
        tapConnect(main);
        assertTrue(host.await(() -> main.vpnService.getState() == State.CONNECTED, 20000));
        CharonVpnService charon = host.service(CharonVpnService.class);
        // As the engine would when the server rejects the credentials on a rekey.
        charon.updateStatus(CharonVpnService.ENGINE_AUTH_FAILED);
        assertTrue(host.await(() -> main.vpnService.getState() == State.DISABLED, 20000));
        assertEquals(main.getString(R.string.vpn_error), main.statusText.getText().toString());
        assertTrue(reported("1", "1"));
    }

    @Test
    public void notificationButtonTogglesAndItsIconReconnects() throws Exception {
        MainActivity main = vipMain();
        VpnStateService state = main.vpnService;
        VpnDialogActivity button = Robolectric.buildActivity(VpnDialogActivity.class, new Intent().putExtra(VpnStateService.NOTIFY_ACTION_KEY, VpnStateService.NOTIFY_ACTION_CONNECT_BTN)).setup().get();
        // The button action asks for consent, and the screen finishes once it is granted.
        host.answerVpnConsent(button, true);
        assertTrue(button.isFinishing());
        assertTrue(host.await(() -> state.getState() == State.CONNECTED, 20000));
        // The connection ID is kept so that the reconnect shows up as a new, larger one.
        long first = state.getConnectionID();

        Robolectric.buildActivity(VpnDialogActivity.class, new Intent().putExtra(VpnStateService.NOTIFY_ACTION_KEY, VpnStateService.NOTIFY_ACTION_CONNECT_ICON)).setup();
        assertEquals(host.app.getString(R.string.vpn_reconnect_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(host.await(() -> state.getState() == State.CONNECTED && state.getConnectionID() > first, 20000));

        Robolectric.buildActivity(VpnDialogActivity.class, new Intent().putExtra(VpnStateService.NOTIFY_ACTION_KEY, VpnStateService.NOTIFY_ACTION_CONNECT_BTN)).setup();
        // The same button pressed while connected disconnects.
        assertTrue(host.await(() -> state.getState() == State.DISABLED, 20000));
    }

    @Test
    public void fakeModeStartsTheServiceOnlyAndDrawsConnected() throws Exception {
        signIn();
        api.setFakeMode(true);
        MainActivity main = openMain();
        main.connectButton.performClick();
        Intent started = shadowOf(host.app).peekNextStartedService();
        // In fake mode the connect only starts the service, with KEY_START_ONLY set.
        assertTrue(started.getBooleanExtra("KEY_START_ONLY", false));
        assertEquals(main.getString(R.string.vpn_connecting), main.statusText.getText().toString());
        host.runStartedServices();
        // The test idles the main looper 2.6 s before it expects the connected text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(main.getString(R.string.vpn_connected), main.statusText.getText().toString());
        assertEquals(State.DISABLED, main.vpnService.getState());
        assertTrue(api.received("/api/v2/acquire.json").isEmpty());
    }
}

/*
 * Tests of the main app flow, built on AppTest's fresh API and store. They cover launch through
 * SplashActivity and AutoRegisterActivity, and the main screen's locations, notice, VIP time and
 * retry after a failed fetch. They also cover the drawer and its screens, the launch dialogs
 * chosen by version, maker, run count and skip boxes, VIP highlighting, the connection timer
 * driven by VpnStateService, location fallback and merge, and VIP time and new-version formatting.
 * Most tests call signIn then openMain, and change server or preference state between calls to see
 * how the screen reacts.
 */
package org.mivenia.xspeed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.view.GravityCompat;

import app.util.DrawableCache;

import org.elnodex.skynet.R;
import org.junit.Test;
import org.mivenia.xspeed.AppTest;
import org.mivenia.xspeed.logic.CharonVpnService;
import org.mivenia.xspeed.logic.VpnStateService;
import org.mivenia.xspeed.model.UserVo;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

public class MainActivityTest extends AppTest {

    @Test
    public void launchRegistersAFreshInstallAndOpensTheMainScreen() throws Exception {
        // No server answers first: the error shows with a retry, which registers once it does.
        store.prefs.edit().putString("KEY_API_GATEWAY", "127.0.0.1:1").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AutoRegisterActivity.class.getName(), next.getComponent().getClassName());
        AutoRegisterActivity register = Robolectric.buildActivity(AutoRegisterActivity.class, next).setup().get();
        assertTrue(host.await(() -> register.retryView.getVisibility() == View.VISIBLE, 10000));
        assertEquals(register.getString(R.string.network_error_retry), register.errorText.getText().toString());

        store.prefs.edit().putString("KEY_API_GATEWAY", api.baseUrl()).commit();
        register.findViewById(R.id.btnRetry).performClick();
        assertTrue(host.await(() -> store.getUser() != null, 10000));
        // Exactly one register request reached the API, so the failed attempt against the
        // unreachable gateway never arrived and the retry registered once.
        assertEquals(1, api.received("/api/autoRegister.json").size());
        // Android 13 asks for the notification permission first; whatever the answer, Main opens.
        register.onRequestPermissionsResult(101, new String[] {"android.permission.POST_NOTIFICATIONS"}, new int[] {-1});
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // The next launch finds the stored user.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenShowsTheServersConfigTheUserAndRetriesAFailedFetch() throws Exception {
        UserVo user = signIn();
        api.setNotice("今晚维护");
        // The VIP end is in seconds: 2 days, 3 hours and 30 seconds from now. The extra 30 seconds
        // keep the remaining time above 2 days 3 hours while the screen loads, so it shows
        // "2天3小时".
        api.setVipEnd(user.username, System.currentTimeMillis() / 1000 + 2 * 86400 + 3 * 3600 + 30);
        MainActivity main = openMain();

        assertEquals(4, main.locations.size());
        assertEquals("United States", main.countryText.getText().toString());
        assertSame(DrawableCache.getDrawable("us"), main.flagImage.getDrawable());
        assertEquals(main.getString(R.string.vpn_idle), main.statusText.getText().toString());
        assertEquals("今晚维护", main.noticeText.getText().toString());
        // The fetched user is stored; the screen shows its VIP time when it comes back.
        mainController.pause().resume();
        assertEquals("2天3小时", main.vipTimeLeftText.getText().toString());
        assertEquals(store.getUser().vipEndTimeStr, main.headerExpireText.getText().toString());
        // With no saved choice, the first location, us-1, is stored as the current one.
        assertEquals("us-1", store.getCurrentLocation());
        // These four keys hold the product list, payment configs, version and location list that
        // the main screen's fetches saved.
        for (String key : new String[] {"KEY_PRODUCT_LIST", "KEY_PAYMENT_CONFIGS", "KEY_VERSION", "KEY_LOCATION_LIST"}) {
            assertTrue(key, store.prefs.contains(key));
        }
        assertEquals(View.VISIBLE, main.mainWrapper.getVisibility());

        // The gateway now points at port 1 on localhost and KEY_PREFER_GW is removed. The forced
        // fetchLocations(true) therefore finds no reachable API and swaps mainWrapper for
        // retryWrapper.
        store.prefs.edit().putString("KEY_API_GATEWAY", "127.0.0.1:1").remove("KEY_PREFER_GW").commit();
        main.fetchLocations(true);
        assertTrue(host.await(() -> main.retryWrapper.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, main.mainWrapper.getVisibility());
        store.prefs.edit().putString("KEY_API_GATEWAY", api.baseUrl()).commit();
        // With the gateway restored, btn_retry fetches again and brings mainWrapper back.
        main.findViewById(R.id.btn_retry).performClick();
        assertTrue(host.await(() -> main.mainWrapper.getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void drawerOpensEachScreenAndHomeAndBackToggleIt() throws Exception {
        signIn();
        MainActivity main = openMain();
        // A newly registered user has no VIP time, which shows as "0小时".
        assertEquals("0小时", main.vipTimeLeftText.getText().toString());

        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(slide(main, true));
        // Back closes the open drawer instead of finishing the activity.
        main.onBackPressed();
        assertTrue(slide(main, false));
        assertFalse(main.isFinishing());

        ListView list = main.drawerList;
        Class<?>[] screens = {VipLogActivity.class, SmartRouteActivity.class, TicketActivity.class, FaqActivity.class, AboutActivity.class};
        // Row 0 is the drawer header, so rows 1 to 5 map to screens[row - 1].
        for (int row = 1; row <= screens.length; row++) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            assertEquals(screens[row - 1].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.btnPurchase).performClick();
        // The purchase button starts ProductActivity for a result, not with a plain start.
        assertEquals(ProductActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Runs the drawer's slide, which a drawn screen would animate, until it is open or closed.
     */
    private static boolean slide(MainActivity main, boolean open) {
        // Runs up to 100 steps of 20 ms of main-looper time, about 2 s in all. computeScroll
        // advances the drawer's settle, which drawing would otherwise call each frame.
        for (int i = 0; i < 100 && main.drawerLayout.isDrawerOpen(GravityCompat.START) != open; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            main.drawerLayout.computeScroll();
        }
        // false means the drawer did not reach the wanted state within those 100 steps.
        return main.drawerLayout.isDrawerOpen(GravityCompat.START) == open;
    }

    @Test
    public void dialogsFollowTheVersionTheMakerTheRunCountAndTheSkipChoices() throws Exception {
        signIn();
        api.setVersion(2, "2.0", "修复问题");
        ShadowBuild.setManufacturer("HUAWEI");
        // A stored run count of 9 makes this launch run 10.
        store.prefs.edit().putInt("KEY_RUN_COUNT", 9).commit();
        MainActivity main = openMain();

        // Run 10: the notification permission is asked for and the smart-route suggestion shows.
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        assertTrue(main.smartRouteDialog.isShowing());
        assertTrue(main.updateDialog.isShowing());
        assertEquals(main.getString(R.string.new_version_title) + " 2.0", shadowOf(main.updateDialog).getTitle().toString());
        assertTrue(main.batterySaveDialog.isShowing());
        // The vendor alert comes from the HUAWEI manufacturer set above, and its message fills the
        // app name into hua_wei_alert_msg.
        AlertDialog vendor = main.vendorAlertDialog;
        assertTrue(vendor.isShowing());
        assertEquals(String.format(main.getString(R.string.hua_wei_alert_msg), main.getString(R.string.app_name)), shadowOf(vendor).getMessage().toString());

        ((CheckBox) ((RelativeLayout) shadowOf(vendor).getView()).getChildAt(0)).setChecked(true);
        ((CheckBox) ((RelativeLayout) shadowOf(main.batterySaveDialog).getView()).getChildAt(0)).setChecked(true);
        // Ticking the vendor dialog's skip box dismisses it, and each tick stores its own skip
        // flag.
        assertFalse(vendor.isShowing());
        assertTrue(store.prefs.getBoolean("KEY_HUA_WEI_ALERT_SKIP", false));
        assertTrue(store.prefs.getBoolean("KEY_BATTERY_SAVE_SKIP", false));

        // Run 11: neither skipped dialog nor the run-count prompts come back.
        ShadowAlertDialog.reset();
        // This is run 11; each of the three dialog fields checked below stays null because that
        // dialog was never built.
        MainActivity second = openMain();
        assertNull(second.vendorAlertDialog);
        assertNull(second.batterySaveDialog);
        assertNull(second.smartRouteDialog);
    }

    @Test
    public void onlyAVipUsersTitleIsHighlightedAndItsSupportRowDotted() throws Exception {
        UserVo user = signIn();
        MainActivity expired = openMain();
        // A user with no VIP time gets a plain, unspanned title and a hidden support dot.
        assertFalse(expired.getSupportActionBar().getTitle() instanceof Spanned);
        assertEquals(View.GONE, supportDot(expired));

        // The server's reply makes the user VIP; the next launch reads it back from the store.
        api.setVipEnd(user.username, System.currentTimeMillis() / 1000 + 86400);
        // This launch fetches the user with the new VIP end. openMain waits only for binding and
        // locations, so the stored user is awaited separately.
        openMain();
        assertTrue(host.await(() -> store.getUser().vipEndSeconds > System.currentTimeMillis() / 1000, 10000));
        MainActivity vip = openMain();
        Spanned title = (Spanned) vip.getSupportActionBar().getTitle();
        assertEquals(vip.getResources().getColor(R.color.text_error),
                title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(View.VISIBLE, supportDot(vip));
    }

    private static int supportDot(MainActivity main) {
        // Row 3 is confirmed by its tag to be the support row before its dot's visibility is read.
        View row = main.drawerList.getAdapter().getView(3, null, main.drawerList);
        assertEquals(R.string.menu_support, row.getTag());
        return row.findViewById(R.id.imgDot).getVisibility();
    }

    @Test
    public void timerCountsTheConnectionTimeWhileConnected() throws Exception {
        signIn();
        MainActivity main = openMain();
        VpnStateService state = main.vpnService;
        // The connection started 1 h 2 min 3 s, that is 3723 s, ago.
        state.setLastConnectionTime(System.currentTimeMillis() - (3600 + 2 * 60 + 3) * 1000L);
        state.setState(VpnStateService.State.CONNECTED, host.service(CharonVpnService.class));
        // Matching only "01:02:0" lets the seconds reach anywhere from 03 to 09 while the timer
        // ticks during the wait.
        assertTrue(host.await(() -> main.expireTimeText.getText().toString().startsWith("01:02:0"), 3000));
        assertEquals(main.colorOn, main.expireTimeText.getCurrentTextColor());
        assertEquals(main.getString(R.string.vpn_connected), main.statusText.getText().toString());

        state.setState(VpnStateService.State.DISABLED, host.service(CharonVpnService.class));
        assertTrue(host.await(() -> main.expireTimeText.getText().toString().equals("00:00:00"), 3000));

        // A closed screen no longer hears the service, which keeps running and notifying.
        mainController.pause().stop().destroy();
        state.setState(VpnStateService.State.CONNECTED, host.service(CharonVpnService.class));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // After destroy, the CONNECTED change must leave no notification under
        // NOTIFICATION_ID_CAN_CLEAR within 3000 ms. The destroyed screen's status text stays idle
        // because it no longer hears the service.
        assertTrue(host.await(() -> shadowOf(manager).getNotification(VpnStateService.NOTIFICATION_ID_CAN_CLEAR) == null, 3000));
        assertEquals(main.getString(R.string.vpn_idle), main.statusText.getText().toString());
    }

    @Test
    public void selectedLocationFallsBackToTheFirstAndMergeFollowsTheServersList() throws Exception {
        signIn();
        MainActivity main = openMain();
        // jp-1 is in the fetched list, so it is returned as saved; "gone" is not, so the first
        // location, us-1, is returned.
        store.prefs.edit().putString("KEY_CURRENT_LOCATION", "jp-1").commit();
        assertEquals("jp-1", main.findSelectedLocation());
        store.prefs.edit().putString("KEY_CURRENT_LOCATION", "gone").commit();
        assertEquals("us-1", main.findSelectedLocation());

        // japan is the existing jp-1 entry, at index 1 of the four fetched locations.
        app.model.LocationVo japan = (app.model.LocationVo) main.locations.get(1);
        app.model.LocationVo renamed = new app.model.LocationVo();
        renamed.location = "jp-1";
        renamed.country = "jp";
        renamed.name = "Tokyo";
        app.model.LocationVo added = new app.model.LocationVo();
        added.location = "de-1";
        added.country = "de";
        added.name = "Germany";
        java.util.ArrayList remote = new java.util.ArrayList();
        remote.add(renamed);
        remote.add(added);
        // After the merge the list matches the two remote entries. jp-1 is still the same object
        // but now named Tokyo, de-1 is added, the other fetched locations are gone, and two are
        // saved.
        main.mergeLocations(remote);
        assertEquals(2, main.locations.size());
        assertSame(japan, main.locations.get(0));
        assertEquals("Tokyo", japan.name);
        assertEquals(2, store.loadLocations().size());
        // An empty remote list empties the shown list, so no location can be selected, yet the two
        // saved locations stay in the store.
        main.mergeLocations(new java.util.ArrayList());
        assertNull(main.findSelectedLocation());
        assertEquals(2, store.loadLocations().size());
    }

    @Test
    public void vipTimeLeftShowsDaysHoursOrMinutesAndNewVersionsAreNoticed() throws Exception {
        signIn();
        MainActivity main = openMain();
        // Each span in seconds pairs with the text below it. 0 gives "0小时", and under an hour
        // shows minutes only (59 → 0分钟, 3599 → 59分钟). Hours drop the minute part when no whole
        // minute is left (3601 → 1小时, 3690 → 1小时1分钟, 86399 → 23小时59分钟). A day or more shows days
        // and hours without minutes (86401 → 1天, 90090 → 1天1小时).
        long[] left = {0, 59, 3599, 3601, 3690, 86399, 86401, 86400 + 3690};
        String[] shown = {"0小时", "0分钟", "59分钟", "1小时", "1小时1分钟", "23小时59分钟", "1天", "1天1小时"};
        for (int i = 0; i < left.length; i++) {
            UserVo user = store.getUser();
            // The end time is set from the current clock on each pass and handed to updateVipInfo,
            // which redraws the text directly.
            user.vipEndSeconds = System.currentTimeMillis() / 1000 + left[i];
            main.updateVipInfo(user);
            assertEquals(shown[i], main.vipTimeLeftText.getText().toString());
        }

        store.prefs.edit().putString("KEY_VERSION", "{\"version\":1,\"versionName\":\"1.0\"}").commit();
        // Version 1 matches the installed 1.0, so nothing is offered and the drawer's about dot is
        // off; version 2 turns both on.
        assertFalse(main.hasNewVersion());
        assertFalse(main.drawerAdapter.aboutDot);
        store.prefs.edit().putString("KEY_VERSION", "{\"version\":2,\"versionName\":\"2.0\"}").commit();
        assertTrue(main.hasNewVersion());
        assertTrue(main.drawerAdapter.aboutDot);
    }
}

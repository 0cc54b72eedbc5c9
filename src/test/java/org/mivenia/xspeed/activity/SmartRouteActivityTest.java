/*
 * Drives the per-app routing screen under Robolectric, starting from the main screen. Before each
 * test, three packages are installed into the shadow package manager. The screen is reached by a
 * button or by the drawer, and rows are toggled on its two tabs. The choice is then checked in the
 * preference store, in a store rebuilt from the saved preferences, and in the apps handed to the
 * tunnel builder on the next connection. The helpers wait for the loading dialog to close, make
 * list rows, draw swipes and run one full connect and disconnect.
 */
package org.mivenia.xspeed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.model.InstalledApp;
import app.model.PreferenceStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.elnodex.skynet.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mivenia.xspeed.logic.VpnStateService;
import org.mivenia.xspeed.model.UserVo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import standin.AndroidHost;
import standin.ApiStandIn;
import standin.ShadowTunBuilder;

@RunWith(RobolectricTestRunner.class)
public class SmartRouteActivityTest {
    final AndroidHost host = new AndroidHost(VpnStateService.class);
    final String zebra = "com.example.zebra";
    final String alpha = "com.example.alpha";
    final String settings = "com.example.settings";

    @Before
    public void installApps() {
        // Clearing the shared instance makes getInstance build a new store in each test, instead
        // of reusing one left by an earlier test.
        PreferenceStore.instance = null;
        install(zebra, "Zebra", 0);
        install(alpha, "alpha", 0);
        // Only this package carries FLAG_SYSTEM, so it is the one expected on the system tab.
        install(settings, "Settings", ApplicationInfo.FLAG_SYSTEM);
    }

    /**
     * Registers a bare package under a non-localized label, which is the text the tests later read
     * back from the lists.
     */
    void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(host.app.getPackageManager()).installPackage(info);
    }

    /** The screen that the main screen started for 108, once its apps are loaded. */
    ActivityController<SmartRouteActivity> open(MainActivity main) throws Exception {
        // Takes the launch the main screen made and consumes it, so a second call sees only a
        // later launch.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(108, started.requestCode);
        return open(Robolectric.buildActivity(SmartRouteActivity.class, started.intent).setup());
    }

    ActivityController<SmartRouteActivity> open(ActivityController<SmartRouteActivity> controller) throws Exception {
        // The rows can only be used once the apps are loaded, which the screen signals by hiding
        // its loading dialog. After 10000 ms the wait gives up and the test fails.
        assertTrue(host.await(() -> !controller.get().loadingDialog.isShowing(), 10000));
        return controller;
    }

    static CheckBox row(Fragment tab, int position) {
        ListView list = (ListView) tab.getView();
        // The list is never laid out in this test, so populateItems makes its row views before
        // getChildAt is read.
        shadowOf(list).populateItems();
        // Positions follow the adapter order; on the user tab, 0 is alpha and 1 is Zebra.
        return list.getChildAt(position).findViewById(R.id.checkApp);
    }

    /** A finger drawn across the pager from one share of its width to another, at mid height. */
    static void swipe(View pager, float from, float to) {
        float y = pager.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Ten moves follow, 20 ms apart. With from 0.9 and to 0.1 on a 1000-pixel pager they land
        // at x = 820, 740 and so on down to 100, and the lift comes 220 ms after the press.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() * from, y, 0));
        for (int step = 1; step <= 10; step++) {
            float x = pager.getWidth() * (from + (to - from) * step / 10);
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, pager.getWidth() * to, y, 0));
        // Idling the main looper for a second lets the pager settle on its new page before the
        // caller reads the selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static List<String> labels(Fragment tab) {
        ListView list = (ListView) tab.getView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Reads the adapter's items instead of row views, so no layout is needed here.
            labels.add(((InstalledApp) list.getItemAtPosition(i)).label);
        }
        return labels;
    }

    boolean connectUsesSmartRoute(MainActivity main) throws Exception {
        main.connectButton.performClick();
        // Consent is answered only if a launch was made, so the helper serves the first connect
        // and later ones alike.
        if (shadowOf(main).peekNextStartedActivityForResult() != null) {
            host.answerVpnConsent(main, true);
        }
        assertTrue(host.await(() -> main.vpnService.getState() == VpnStateService.State.CONNECTED, 20000));
        boolean smart = main.vpnService.isUsingSmartRoute();
        // Disconnecting and waiting for DISABLED leaves the service idle, so the next call starts
        // a fresh connection.
        main.vpnService.disconnect();
        assertTrue(host.await(() -> main.vpnService.getState() == VpnStateService.State.DISABLED, 20000));
        return smart;
    }

    @Test
    public void theChosenAppsAreSavedOnLeavingAndDecideTheNextConnection() throws Exception {
        ApiStandIn api = new ApiStandIn().start();
        PreferenceStore store = PreferenceStore.getInstance(host.app);
        // Points the app's API gateway at the local ApiStandIn server.
        store.prefs.edit().putString("KEY_API_GATEWAY", api.baseUrl()).commit();
        JSONObject user = api.register("test");
        // The VIP end is in seconds: now plus 86400 gives one day left, so the connect is allowed.
        api.setVipEnd(user.getString("username"), System.currentTimeMillis() / 1000 + 86400);
        store.saveUser(new UserVo(user));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(host.await(() -> main.locations.size() > 0 && main.vpnService != null, 20000));
        // With nothing chosen yet, every app goes through the tunnel, so this first connection is
        // not a smart-route one.
        assertFalse(connectUsesSmartRoute(main));

        main.smartRouteWrapper.performClick();
        ActivityController<SmartRouteActivity> controller = open(main);
        SmartRouteActivity route = controller.get();
        assertEquals(View.GONE, route.findViewById(R.id.xiaomi_notice).getVisibility());
        assertEquals(route.getString(R.string.smart_route_tab_system), route.tabLayout.getTabAt(1).getText());
        // The order ignores case. By plain String order Zebra would come first, since 'Z' sorts
        // before 'a'.
        assertEquals(Arrays.asList("alpha", "Zebra"), labels(route.adapter.leftFragment));
        assertEquals(Arrays.asList("Settings"), labels(route.adapter.rightFragment));
        // All apps go through the VPN, and the lists lie under the overlay, until that is unchecked.
        assertTrue(route.checkAllApp.isChecked());
        assertEquals(View.VISIBLE, route.listOverlay.getVisibility());
        route.checkAllApp.performClick();
        assertFalse(store.isAllowAll());
        assertEquals(View.GONE, route.listOverlay.getVisibility());
        // Row 1 (Zebra) is checked, then row 0 (alpha) is checked and unchecked again, which
        // leaves only Zebra chosen on this tab.
        row(route.adapter.leftFragment, 1).performClick();
        row(route.adapter.leftFragment, 0).performClick();
        row(route.adapter.leftFragment, 0).performClick();
        // The system apps lie on the second tab, reached by a swipe and by a tab tap.
        swipe(route.pager, 0.9f, 0.1f);
        assertEquals(1, route.tabLayout.getSelectedTabPosition());
        route.tabLayout.getTabAt(0).view.performClick();
        assertEquals(0, route.pager.getCurrentItem());
        route.tabLayout.getTabAt(1).view.performClick();
        assertEquals(1, route.pager.getCurrentItem());
        row(route.adapter.rightFragment, 0).performClick();
        // Leaving by the home button finishes the screen. The main screen then gets a cancelled
        // result, and it still shows the return message and hides the button.
        shadowOf(route).clickMenuItem(android.R.id.home);
        assertTrue(route.isFinishing());
        controller.pause().stop().destroy();
        shadowOf(main).receiveResult(controller.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.smart_return_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.smartRouteWrapper.getVisibility());
        // Saved: a new process reads the same selection back.
        assertTrue(store.allowedApps.contains(zebra));
        assertTrue(store.allowedApps.contains(settings));
        assertFalse(store.allowedApps.contains(alpha));
        // A store built anew reads only the saved preferences, so equal sets prove that the choice
        // was written out and not only held in memory.
        assertEquals(store.allowedApps, new PreferenceStore(host.app).allowedApps);

        // Reopened from the drawer, the screen shows the selection as it was left.
        shadowOf(main.drawerList).populateItems();
        // Drawer entry 2 opens the same screen, and open checks the same request code as before.
        main.drawerList.performItemClick(main.drawerList.getChildAt(2), 2, 2);
        route = open(main).get();
        assertFalse(route.checkAllApp.isChecked());
        assertEquals(View.GONE, route.listOverlay.getVisibility());
        assertFalse(row(route.adapter.leftFragment, 0).isChecked());
        assertTrue(row(route.adapter.leftFragment, 1).isChecked());

        // The second connect routes only the chosen apps: Zebra and Settings reach the tunnel
        // builder, and alpha does not.
        assertTrue(connectUsesSmartRoute(main));
        assertTrue(ShadowTunBuilder.allowedApps.containsAll(Arrays.asList(zebra, settings)));
        assertFalse(ShadowTunBuilder.allowedApps.contains(alpha));
        api.stop();
    }

    @Test
    public void onXiaomiPhonesTheNoticeShowsAndTheRowsWorkAfterARecreation() throws Exception {
        // Whether the notice shows depends on the reported manufacturer, which the shadow lets the
        // test set.
        ShadowBuild.setManufacturer("Xiaomi");
        ActivityController<SmartRouteActivity> controller = open(Robolectric.buildActivity(SmartRouteActivity.class).setup());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.xiaomi_notice).getVisibility());

        // After a recreation the tabs are the fragments that the manager restored.
        SmartRouteActivity route = open(controller.recreate()).get();
        assertEquals(Arrays.asList("alpha", "Zebra"), labels(route.adapter.leftFragment));
        // A click on a row of the restored tab must still reach the shared store, which the test
        // reads through the singleton instance.
        row(route.adapter.leftFragment, 1).performClick();
        assertTrue(PreferenceStore.instance.allowedApps.contains(zebra));
    }
}

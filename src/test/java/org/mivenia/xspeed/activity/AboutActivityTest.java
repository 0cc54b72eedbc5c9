/*
 * Checks the upgrade flows for a registered user against an API that offers version 2 ("2.0").
 * AboutActivity downloads the offered APK into the app's external Downloads directory behind a
 * progress dialog and then starts an installer view intent. Cancelling the dialog stops the
 * download short, with no install. The main screen's update dialog hands the download to the
 * system download manager instead. The offered version reaches AboutActivity only through
 * KEY_VERSION in preferences, which storeOfferedVersion writes by hand.
 */
package org.mivenia.xspeed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.model.PreferenceStore;

import java.io.File;

import org.elnodex.skynet.R;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mivenia.xspeed.logic.VpnStateService;
import org.mivenia.xspeed.model.UserVo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AndroidHost;
import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    static final String APK = "application/vnd.android.package-archive";
    ApiStandIn api;
    AndroidHost host;
    PreferenceStore store;

    @Before
    public void setUp() throws Exception {
        PreferenceStore.instance = null;
        api = new ApiStandIn().start();
        host = new AndroidHost(VpnStateService.class);
        store = PreferenceStore.getInstance(host.app);
        store.prefs.edit().putString("KEY_API_GATEWAY", api.baseUrl()).commit();
        store.saveUser(new UserVo(api.register("test")));
        api.setVersion(2, "2.0", "修复连接");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** Stores the offered version as the main screen's config refresh does. */
    void storeOfferedVersion() throws Exception {
        // The stored JSON holds the version number, its name and the API's download URL. The first
        // activity in the upgrade test shows that without it the upgrade button stays hidden.
        store.prefs.edit().putString("KEY_VERSION", new JSONObject().put("version", 2).put("versionName", "2.0")
                .put("url", api.downloadUrl()).toString()).commit();
    }

    @Test
    public void upgradeDownloadsTheOfferedFileAndHandsItToTheInstaller() throws Exception {
        // This activity is built before KEY_VERSION is stored, so it reports the installed 1.0 and
        // hides the upgrade button.
        AboutActivity current = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 1.0", ((TextView) current.findViewById(R.id.txtVersion)).getText().toString());
        assertEquals(View.GONE, current.findViewById(R.id.btnUpgrade).getVisibility());

        storeOfferedVersion();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.btnUpgrade).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // A one-element array lets the lambda passed to await keep the intent it finds, because
        // captured locals must be effectively final.
        Intent[] install = new Intent[1];
        assertTrue(host.await(() -> (install[0] = shadowOf(about).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(APK, install[0].getType());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install[0].getData();
        // The file is shared through the app's FileProvider under the downloads path and is named
        // after the offered version number, 2.
        assertEquals("content://org.elnodex.skynet.fileprovider/downloads/app-2.apk", uri.toString());
        File file = new File(about.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-2.apk");
        // The served file is 48 × 1024 = 49152 bytes. A full-size file, together with a closed,
        // determinate dialog at 100, shows the download ran to its end before the installer
        // started.
        assertEquals(48 * 1024, file.length());
        assertFalse(progress.isShowing());
        assertFalse(progress.isIndeterminate());
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void cancelStopsTheDownloadWithoutInstalling() throws Exception {
        storeOfferedVersion();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.btnUpgrade).performClick();
        ShadowDialog.getLatestDialog().cancel();
        File file = new File(about.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-2.apk");
        // The download has already begun writing when it stops, so the file exists but stays
        // shorter than 49152 bytes.
        assertTrue(host.await(file::exists, 10000));
        // The condition is never true, so this just lets 500 ms pass for any late install intent
        // or toast to show up before checking that none came.
        host.await(() -> false, 500);
        assertNull(shadowOf(about).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(file.length() < 48 * 1024);
    }

    @Test
    public void mainScreenDrawerOpensTheScreensAndItsUpgradeDialogInstalls() throws Exception {
        shadowOf(host.app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 20000 ms for the main screen's config fetch to offer version 2 and raise the
        // update dialog.
        assertTrue(host.await(() -> main.updateDialog != null, 20000));
        main.updateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The system's download manager fetches the file and reports it done.
        assertEquals(48 * 1024, host.runDownloads());
        Intent[] install = new Intent[1];
        assertTrue(host.await(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()), 10000));
        assertEquals(APK, install[0].getType());
        // Unlike AboutActivity's FileProvider URI, the installer here gets the download manager's
        // content URI, built from the id that downloadReceiver recorded.
        assertEquals("content://downloads/all_downloads/" + main.downloadReceiver.downloadId, install[0].getDataString());

        ListView drawer = main.drawerList;
        Class<?>[] screens = {TicketActivity.class, FaqActivity.class, AboutActivity.class};
        // Row 3 + i maps i = 0, 1, 2 to the support, FAQ and about rows, so TicketActivity,
        // FaqActivity and AboutActivity open in turn.
        for (int i = 0; i < screens.length; i++) {
            // The header is row 0, then purchase log, smart route, support, FAQ and about.
            drawer.performItemClick(drawer.getAdapter().getView(3 + i, null, drawer), 3 + i, 0);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

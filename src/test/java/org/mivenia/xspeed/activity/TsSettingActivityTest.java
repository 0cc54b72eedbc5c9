/*
 * Checks the setting screen's switch against the local ApiStandIn server. Turning it on fetches
 * the setting for the device's region and saves it under the files directory. Fetching goes on
 * until the server has nothing newer. After a simulated restart the switch is still on, and
 * turning it off stops all fetching. Both shared singletons are cleared to mimic a new start of
 * the app.
 */
package org.mivenia.xspeed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.PreferenceStore;
import app.util.TsConfigLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mivenia.xspeed.model.UserVo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AndroidHost;
import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class TsSettingActivityTest {
    ApiStandIn api;

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void toggleSyncsTheRegionsSettingAndPersists() throws Exception {
        PreferenceStore.instance = null;
        TsConfigLoader.instance = null;
        api = new ApiStandIn().start();
        AndroidHost host = new AndroidHost();
        PreferenceStore store = PreferenceStore.getInstance(host.app);
        store.prefs.edit().putString("KEY_API_GATEWAY", api.baseUrl()).commit();
        store.saveUser(new UserVo(api.register("test")));
        // The region is the default locale's country, which names both the setting on the server
        // and the saved file.
        String region = Locale.getDefault().getCountry();
        api.setTsSetting(region, "ts-payload");

        TsSettingActivity activity = Robolectric.buildActivity(TsSettingActivity.class).setup().get();
        assertEquals("已关闭", activity.statusText.getText().toString());
        activity.toggleButton.performClick();
        assertEquals("已开启", activity.statusText.getText().toString());
        assertEquals("关闭", activity.toggleButton.getText().toString());

        // The newer setting is stored; the next ask carries its time, gets nothing newer and ends.
        File file = new File(host.app.getFilesDir(), "ts/" + region);
        assertTrue(host.await(() -> api.received("/api/tsSetting.json").size() == 2, 10000));
        // A wait on a condition that is never true just spends its 300 ms, so a late third request
        // would show in the count below.
        host.await(() -> false, 300);
        assertEquals(2, api.received("/api/tsSetting.json").size());
        assertEquals("ts-payload", new String(Files.readAllBytes(file.toPath()), "utf-8"));
        long time = store.prefs.getLong("KEY_TS_UPDATE_TIME_" + region, 0);
        // The second request carries the stored update time as its updateTime parameter.
        assertEquals(String.valueOf(time), api.received("/api/tsSetting.json").get(1).get("updateTime"));

        // A new start of the app keeps the setting; switching it off asks nothing more.
        PreferenceStore.instance = null;
        TsConfigLoader.instance = null;
        TsSettingActivity again = Robolectric.buildActivity(TsSettingActivity.class).setup().get();
        assertEquals("已开启", again.statusText.getText().toString());
        again.toggleButton.performClick();
        assertEquals("已关闭", again.statusText.getText().toString());
        // Reading with a default of true means the check passes only if false was actually
        // written.
        assertEquals(false, PreferenceStore.getInstance(host.app).prefs.getBoolean("KEY_TS_ENABLED", true));
        host.await(() -> false, 300);
        assertEquals(2, api.received("/api/tsSetting.json").size());
    }
}

/*
 * Follows the location choice between MainActivity and LocationActivity for a registered user
 * whose API lists four locations. The main screen defaults to the first, us-1. The picker started
 * from the select_line row marks the current location and returns RESULT_OK when a row is tapped,
 * after which the main screen shows jp-1's country name and flag. The test then checks the
 * fallback when KEY_CURRENT_LOCATION names an unknown location, the cancel result from Up, and
 * that the picker's handlerThread stops on destroy.
 */
package org.mivenia.xspeed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import app.model.PreferenceStore;
import app.util.DrawableCache;

import org.elnodex.skynet.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mivenia.xspeed.logic.VpnStateService;
import org.mivenia.xspeed.model.UserVo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.AndroidHost;
import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    @Test
    public void theLocationRowPicksTheLocationThatTheMainScreenThenShows() throws Exception {
        PreferenceStore.instance = null;
        AndroidHost host = new AndroidHost(VpnStateService.class);
        ApiStandIn api = new ApiStandIn().start();
        PreferenceStore store = PreferenceStore.getInstance(host.app);
        store.prefs.edit().putString("KEY_API_GATEWAY", api.baseUrl()).commit();
        store.saveUser(new UserVo(api.register("test")));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(host.await(() -> main.locations.size() > 0, 20000));
        assertEquals("us-1", main.findSelectedLocation());

        // The list shows the stored locations with the current one checked; a tap picks another.
        main.findViewById(R.id.select_line).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The main screen is paused and stopped as if covered by the picker, so
        // restart().start().resume() below takes it through the return path that shows the new
        // choice.
        controller.pause().stop();
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class, started).setup().get();
        ListView list = picker.listView;
        // populateItems makes the ListView create its row views, so the children can be read and
        // clicked without drawing.
        shadowOf(list).populateItems();
        assertEquals(4, list.getChildCount());
        assertTrue(list.getChildAt(0).isSelected());
        assertFalse(list.getChildAt(1).isSelected());
        list.getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        controller.restart().start().resume();
        assertEquals("jp-1", main.findSelectedLocation());
        assertEquals("Japan", main.countryText.getText().toString());
        // assertSame proves the flag is the very drawable that DrawableCache holds for country
        // code jp.
        assertSame(DrawableCache.getDrawable("jp"), main.flagImage.getDrawable());

        // A saved location that the list no longer has gives way to the first one, which is saved.
        store.prefs.edit().putString("KEY_CURRENT_LOCATION", "gone-1").commit();
        assertEquals("us-1", main.findSelectedLocation());
        // The picker is rebuilt from the same intent the main screen sent earlier.
        ActivityController<LocationActivity> second = Robolectric.buildActivity(LocationActivity.class, started).setup();
        picker = second.get();
        shadowOf(picker.listView).populateItems();
        assertTrue(picker.listView.getChildAt(0).isSelected());
        // After the fallback lookup and the new picker, the store holds us-1, so the fallback is
        // saved rather than only returned.
        assertEquals("us-1", store.getCurrentLocation());
        // Up closes the list without a pick.
        shadowOf(picker).clickMenuItem(android.R.id.home);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // Its "speed" thread ends with it.
        second.pause().stop().destroy();
        // join waits at most 2000 ms for the thread to end; isAlive then shows whether destroy
        // stopped it.
        picker.handlerThread.join(2000);
        assertFalse(picker.handlerThread.isAlive());
        api.stop();
    }
}

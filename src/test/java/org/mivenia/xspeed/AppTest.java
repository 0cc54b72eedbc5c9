/*
 * Base class for app tests. Before each test it clears the PreferenceStore singleton and the
 * ShadowTunBuilder record, starts a fresh ApiStandIn, creates an AndroidHost for VpnStateService,
 * and points the store's KEY_API_GATEWAY at that API's base URL; after each test it stops the API.
 * Subclasses call signIn to register and store a user, then openMain to reach a main screen that
 * is ready to use.
 */
package org.mivenia.xspeed;

import app.model.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.logic.VpnStateService;
import org.mivenia.xspeed.model.UserVo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.AndroidHost;
import standin.ApiStandIn;
import standin.ShadowTunBuilder;

/**
 * A fresh app on Robolectric, pointed at a fresh API stand-in by the gateway setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiStandIn api;
    protected AndroidHost host;
    protected PreferenceStore store;
    protected ActivityController<MainActivity> mainController;

    @Before
    public void startApp() throws Exception {
        // The static instance is cleared so that getInstance builds a store on this test's host
        // application.
        PreferenceStore.instance = null;
        ShadowTunBuilder.reset();
        api = new ApiStandIn().start();
        host = new AndroidHost(VpnStateService.class);
        store = PreferenceStore.getInstance(host.app);
        store.prefs.edit().putString("KEY_API_GATEWAY", api.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        api.stop();
    }

    protected UserVo signIn() throws Exception {
        UserVo user = new UserVo(api.register(null));
        store.saveUser(user);
        return user;
    }

    /**
     * The main screen once it is bound to the state service and shows the server's locations.
     */
    protected MainActivity openMain() throws Exception {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // Ready means bound to VpnStateService with the location list fetched. The wait gives up
        // after 10000 ms, and openMain returns the screen either way.
        host.await(() -> main.vpnService != null && main.locations.size() > 0, 10000);
        return main;
    }
}

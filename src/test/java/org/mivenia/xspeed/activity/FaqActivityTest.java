/*
 * Opens FaqActivity for a registered user and follows its loading dialog. The page content arrives
 * through loadDataWithBaseURL while the dialog shows, and the web view client's callbacks close
 * the dialog. onPageFinished dismisses it and clears the loadingDialog field; onReceivedError
 * dismisses it and toasts loading_error_msg. The callbacks are invoked by hand, since no page load
 * actually runs.
 */
package org.mivenia.xspeed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import app.model.PreferenceStore;

import org.elnodex.skynet.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mivenia.xspeed.model.UserVo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.AndroidHost;
import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {
    ApiStandIn api;

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void showsTheServersPageAndClosesTheLoadingDialog() throws Exception {
        PreferenceStore.instance = null;
        api = new ApiStandIn().start();
        AndroidHost host = new AndroidHost();
        PreferenceStore store = PreferenceStore.getInstance(host.app);
        store.prefs.edit().putString("KEY_API_GATEWAY", api.baseUrl()).commit();
        store.saveUser(new UserVo(api.register("test")));

        FaqActivity activity = Robolectric.buildActivity(FaqActivity.class).setup().get();
        Dialog loading = activity.loadingDialog;
        assertTrue(loading.isShowing());
        ShadowWebView web = shadowOf(activity.webView);
        assertTrue(host.await(() -> web.getLastLoadDataWithBaseURL() != null, 10000));
        // The loaded markup must contain the FAQ heading text.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("常见问题"));
        // The web view finishes the page.
        web.getWebViewClient().onPageFinished(activity.webView, null);
        assertNull(activity.loadingDialog);
        assertFalse(loading.isShowing());

        // A page that fails to load closes the dialog with a message.
        FaqActivity failing = Robolectric.buildActivity(FaqActivity.class).setup().get();
        // The dialog is kept in a local before the error, because closing it clears the field, as
        // the first page showed.
        Dialog failingLoading = failing.loadingDialog;
        // Waits until the activity has installed its WebViewClient, so there is a client to
        // receive the error.
        assertTrue(host.await(() -> shadowOf(failing.webView).getWebViewClient() != null, 10000));
        shadowOf(failing.webView).getWebViewClient().onReceivedError(failing.webView, -2, "net::ERR_FAILED", null);
        assertFalse(failingLoading.isShowing());
        assertEquals(failing.getString(R.string.loading_error_msg), ShadowToast.getTextOfLatestToast());
    }
}

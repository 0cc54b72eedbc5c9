/*
 * Checks PayWebViewClient on a WeChatNotityActivity under Robolectric. Wallet-scheme links are
 * intercepted and handed to a new activity, and ordinary https loads are left to the WebView.
 * Whether a finished page is shown depends on the activity's payType.
 */
package com.pribetra.plugin.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.pribetra.plugin.activity.WeChatNotityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayWebViewClientTest {

    @Test
    public void handsWalletLinksToItsActivityAndRevealsThePageForPayType10() {
        WeChatNotityActivity activity = Robolectric.buildActivity(WeChatNotityActivity.class).create().get();
        WebView webView = new WebView(activity);
        PayWebViewClient client = new PayWebViewClient(activity);

        // Under payType 2, each wallet link is taken over, becomes the data of the next started
        // activity, and sets isNeedQuery.
        activity.payType = "2";
        for (String url : new String[] {"weixin://wxpay/bizpayurl?pr=1", "alipayqr://platformapi/startapp?a=1",
                "alipays://platformapi/startapp?a=1"}) {
            activity.isNeedQuery = false;
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            assertTrue(activity.isNeedQuery);
            assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
        }
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://127.0.0.1:9/pay"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The view is hidden first so the test can see whether onPageFinished reveals it; under
        // payType 2 it stays hidden.
        webView.setVisibility(View.GONE);
        client.onPageFinished(webView, "https://127.0.0.1:9/pay");
        assertEquals(View.GONE, webView.getVisibility());

        // Under payType 10 the link is still taken over, but isNeedQuery stays false, the loading
        // flag is cleared and the finished page becomes visible.
        activity.payType = "10";
        activity.isShowingLoading = true;
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wxpay/bizpayurl?pr=2"));
        assertFalse(activity.isNeedQuery);
        assertFalse(activity.isShowingLoading);
        client.onPageFinished(webView, "https://127.0.0.1:9/pay");
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}

/*
 * Exercises PayWebActivity under Robolectric, with a callback that records each PayStatus it
 * reports. The activity gets a pay page URL, a query URL, a payType, an H5 flag and the order
 * JSON. It opens the order's payUrl in the wallet app, or closes if no such app is installed. On
 * returning from the wallet it queries the order through the client chosen by payType and finishes
 * with a toast. In H5 mode it loads the pay page instead and offers a done button.
 */
package dxtx.dj.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dxtx.dj.pay.base.constant.PayStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import plugin.pay.core.http.HeepayClient;
import plugin.pay.core.http.WxClient;

@RunWith(RobolectricTestRunner.class)
public class PayWebActivityTest {
    /**
     * Each status passed to the callback is kept in order, and the main test compares the whole
     * sequence.
     */
    private final List<PayStatus> told = new ArrayList<>();

    @Before
    public void handInTheCallback() {
        // The callback is set through a static method, so it is in place before any activity
        // starts.
        PayWebActivity.setPayCallback(told::add);
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering a package with the shadow package manager makes the matching wallet app
        // count as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static ActivityController<PayWebActivity> start(int payType, String isH5, String order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayWebActivity.class)
                .putExtra("httpUrl", "http://127.0.0.1:9/pay")
                .putExtra("httpRequestUrl", "http://127.0.0.1:9/query")
                .putExtra("payType", payType)
                .putExtra("isH5", isH5)
                .putExtra("jsonData", order);
        return Robolectric.buildActivity(PayWebActivity.class, intent).setup();
    }

    /** Pays an order in the wallet app, comes back and returns the toast that tells the outcome. */
    private static String payAndReturn(int payType, String order) {
        ActivityController<PayWebActivity> controller = start(payType, null, order);
        // The wallet is opened with ACTION_VIEW on the order's payUrl, whose scheme must be one of
        // the two wallet schemes.
        Intent wallet = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertTrue(wallet.getDataString().matches("(weixin|alipays)://pay/.*"));
        assertFalse(controller.get().isFinishing());
        // Pausing and resuming plays out the trip to the wallet app and back; the activity
        // finishes only after this.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void closesWhenTheWalletAppIsMissing() {
        // An activity with no extras is set up and destroyed first, so a missing intent payload
        // must not crash it.
        Robolectric.buildActivity(PayWebActivity.class).setup().destroy();

        // No wallet package is installed in this test, so the activity finishes without starting
        // anything.
        ActivityController<PayWebActivity> controller =
                start(2, null, "{payUrl:'weixin://pay/1', payChannel:'2', agentBillId:'B0'}");
        assertTrue(controller.get().isFinishing());
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
        controller.destroy();
    }

    @Test
    public void opensTheWalletAppAndQueriesTheOrderByPayTypeOnReturn() {
        install("com.tencent.mm");
        install("com.eg.android.AlipayGphone");

        // The template is filled with scheme, payChannel and agentBillId; signKey K is the key
        // that HeepayClient.markPaid has to match.
        String heepay = "{payUrl:'%s://pay/1', payChannel:'%s', agentId:'A', agentBillId:'%s', agentBillTime:'20240101120000', signKey:'K'}";
        assertEquals("支付失败", payAndReturn(2, String.format(heepay, "weixin", "2", "B1")));
        HeepayClient.markPaid("B2", "K");
        assertEquals("支付成功", payAndReturn(2, String.format(heepay, "alipays", "1", "B2")));
        // A key other than the order's gives another sign, which the server does not accept.
        HeepayClient.markPaid("B3", "other");
        assertEquals("支付失败", payAndReturn(2, String.format(heepay, "weixin", "2", "B3")));

        // Under payType 3 the order is paid through WxClient by its outTradeNo, and an order under
        // payType 0 ends in failure.
        WxClient.markPaid("W1");
        assertEquals("支付成功", payAndReturn(3,
                "{payUrl:'weixin://pay/2', payChannel:'2', nonceStr:'n', mchId:'m', outTradeNo:'W1', sign:'s'}"));
        assertEquals("支付失败", payAndReturn(0, "{payUrl:'weixin://pay/3', payChannel:'2'}"));

        // The payType 0 return shows the failure toast but reports no status, so five payments
        // leave four entries.
        assertEquals(Arrays.asList(PayStatus.PayFail, PayStatus.PaySuccess, PayStatus.PayFail, PayStatus.PaySuccess), told);
    }

    @Test
    public void loadsTheProviderPageAndOffersTheDoneButtonAfterTheH5Pay() {
        install("com.tencent.mm");
        ActivityController<PayWebActivity> controller =
                start(2, "1", "{payUrl:'https://127.0.0.1:9/order', payChannel:'2', agentBillId:'B4'}");
        PayWebActivity activity = controller.get();
        // The container's second child is the done button.
        View button = activity.container.getChildAt(1);
        assertEquals("http://127.0.0.1:9/pay", shadowOf(activity.webView).getLastLoadedUrl());
        // In H5 mode the pay page URL from the intent is loaded, while the web view and the button
        // both stay hidden.
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals(View.GONE, button.getVisibility());

        controller.pause().resume();
        // After returning, a dialog shows at once and the button appears; after two seconds of
        // main-looper time the dialog is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, button.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The H5 return reports nothing to the callback, and the button then finishes the
        // activity.
        assertTrue(told.isEmpty());

        button.performClick();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Drives the purchase screens end to end under Robolectric. startMain points the gateway
 * preference at a local API started for each test, registers a user and waits for MainActivity's
 * first load. Helpers then open ProductActivity from the purchase button, tap a product's buy
 * button, click a channel row by its code and follow the started-for-result intents into
 * H5PaymentActivity. Robolectric does not pass results between activities by itself, so each test
 * replays them in order with receiveResult. openProducts sets the shared fields opened and
 * products, so it must run before payPage, leavePage or wechatReturns; other tests build the
 * payment, recovery and log screens directly.
 */
package org.mivenia.xspeed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import app.model.ChannelItem;
import app.model.PreferenceStore;
import app.model.Product;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;
import java.util.Map;

import org.elnodex.skynet.R;
import org.elnodex.skynet.wxapi.WXPayEntryActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mivenia.xspeed.logic.VpnStateService;
import org.mivenia.xspeed.model.UserVo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.AndroidHost;
import standin.ApiStandIn;

/**
 * The purchase screens from the main screen's entries, against the API stand-in; only a test's
 * markPaid pays an order.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Path of the order-check endpoint; tests count requests to it with api.received to tell how
     * many checks ran.
     */
    static final String CHECK = "/api/payment/androidPaymentCheck.json";
    ApiStandIn api;
    AndroidHost host;
    PreferenceStore store;
    MainActivity main;
    /**
     * Intent MainActivity started for the product screen; kept so a test can hand the product
     * screen's result back to main under the same intent.
     */
    IntentForResult opened;
    ActivityController<ProductActivity> products;

    @Before
    public void startMain() throws Exception {
        // Clearing the singleton makes getInstance build a new store for this test's application,
        // not one kept from an earlier test.
        PreferenceStore.instance = null;
        api = new ApiStandIn().start();
        host = new AndroidHost(VpnStateService.class);
        store = PreferenceStore.getInstance(host.app);
        // The gateway must be set before MainActivity is built, because its setup already loads
        // locations from it; commit writes at once rather than in the background.
        store.prefs.edit().putString("KEY_API_GATEWAY", api.baseUrl()).commit();
        store.saveUser(new UserVo(api.register("test")));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 20 s, so every test starts after the location list has loaded.
        host.await(() -> main.locations.size() > 0, 20000);
    }

    @After
    public void stop() {
        api.stop();
    }

    ProductActivity openProducts() {
        main.purchaseButton.performClick();
        // The purchase button starts the product screen for a result; its recorded intent builds
        // ProductActivity with the same extras.
        opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(106, opened.requestCode);
        products = Robolectric.buildActivity(ProductActivity.class, opened.intent).setup();
        return products.get();
    }

    /** Taps a product's buy button and returns the channel list it opened. */
    static ListView buy(ProductActivity activity, int product) {
        // Inflates the row for that position outside any layout and clicks its buy button; this
        // works because getView binds the click listener.
        activity.productGrid.getAdapter().getView(product, null, activity.productGrid).findViewById(R.id.btnBuy).performClick();
        // The channel list sits in the dialog the buy click has just shown, so the latest dialog
        // is the right one.
        return ShadowDialog.getLatestDialog().findViewById(R.id.list_channel);
    }

    /**
     * Clicks each row whose tag code matches; if none matches, nothing is clicked and the caller's
     * later wait times out.
     */
    static void pick(ListView channels, String code) {
        for (int i = 0; i < channels.getCount(); i++) {
            View row = channels.getAdapter().getView(i, null, channels);
            if (((ChannelItem) row.getTag()).code.equals(code)) {
                channels.performItemClick(row, i, i);
            }
        }
    }

    IntentForResult awaitStarted(Activity from) throws Exception {
        // A one-element array lets the lambda store what it polled, since a lambda can only
        // capture effectively final locals.
        IntentForResult[] started = new IntentForResult[1];
        // Each call to getNextStartedActivityForResult removes the entry it returns, so the poll
        // stops at the first start and a later call sees only newer ones.
        assertTrue(host.await(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null, 10000));
        return started[0];
    }

    /** Buys the first product over the "wx" channel; returns the payment page it opened. */
    IntentForResult payPage() throws Exception {
        // Product 0 over channel wx; the page starts only after the charge request returns, so the
        // start is awaited instead of read at once.
        pick(buy(openProducts(), 0), "wx");
        IntentForResult page = awaitStarted(products.get());
        // The payment page is started with request code 110; leavePage later hands its result back
        // under the same intent.
        assertEquals(110, page.requestCode);
        return page;
    }

    /** Opens the page, lets its loading end and taps a button; returns the page's result. */
    void leavePage(IntentForResult page, int button) {
        H5PaymentActivity activity = Robolectric.buildActivity(H5PaymentActivity.class, page.intent).setup().get();
        // Runs the main looper 3 s ahead so the page's delayed UI work is done before a button is
        // tapped; in h5 mode the done button becomes visible only after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.findViewById(button).performClick();
        // Both buttons finish the page, and the result code and intent it set are passed to the
        // product screen by hand.
        assertTrue(activity.isFinishing());
        shadowOf(products.get()).receiveResult(page.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    /** Waits for the order check's "not paid" dialog. */
    AlertDialog awaitCheckDialog() throws Exception {
        AlertDialog[] shown = new AlertDialog[1];
        // Polls the latest alert dialog until one is showing with the payment-check error title;
        // any other dialog fails the title test and the poll goes on.
        assertTrue(host.await(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()).isShowing()
                && host.app.getString(R.string.payment_check_error).equals(shadowOf(shown[0]).getTitle()), 10000));
        assertEquals("未支付", shadowOf(shown[0]).getMessage().toString());
        return shown[0];
    }

    H5PaymentActivity page(String type, String payUrl) {
        // Builds the payment page straight from its extras, so each mode can be tested without
        // placing an order; payUrl and referer match the extras checked in
        // anOrderPaidByTheTestClosesTheProductsAndMovesTheVipEnd.
        Intent intent = new Intent(host.app, H5PaymentActivity.class).putExtra("type", type).putExtra("payUrl", payUrl).putExtra("referer", api.baseUrl() + "/");
        return Robolectric.buildActivity(H5PaymentActivity.class, intent).setup().get();
    }

    @Test
    public void buyOpensTheProductGridAndTheStoredChannels() {
        ProductActivity activity = openProducts();
        // The API lists two products; row 1 must show its special badge.
        assertEquals(2, activity.productGrid.getCount());
        View year = activity.productGrid.getAdapter().getView(1, null, activity.productGrid);
        assertEquals("年度会员", ((TextView) year.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, year.findViewById(R.id.special).getVisibility());
        ListView channels = buy(activity, 1);
        // The channel dialog has five rows, and the tag of row 0 carries the channel_wx icon
        // resource.
        assertEquals(5, channels.getCount());
        View first = channels.getAdapter().getView(0, null, channels);
        assertEquals("微信支付", ((TextView) first.findViewById(R.id.textName)).getText().toString());
        assertEquals(R.drawable.channel_wx, ((ChannelItem) first.getTag()).iconRes);
    }

    @Test
    public void anOrderPaidByTheTestClosesTheProductsAndMovesTheVipEnd() throws Exception {
        IntentForResult page = payPage();
        // The charge stores its order id in preferences, and the page URL is the API's /pay/ path
        // for that id.
        String order = store.prefs.getString("KEY_TEMP_ORDER_ID", null);
        assertEquals(api.baseUrl() + "/pay/" + order, page.intent.getStringExtra("payUrl"));
        assertEquals(api.baseUrl() + "/", page.intent.getStringExtra("referer"));
        String before = main.headerExpireText.getText().toString();

        // Marking the order paid first lets the product screen's order check succeed after done,
        // and the screen then finishes with RESULT_OK.
        assertTrue(api.markPaid(order));
        leavePage(page, R.id.btnDone);
        assertTrue(host.await(() -> products.get().isFinishing(), 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(products.get()).getResultCode());
        // Hands the OK result to main under the intent from openProducts; main then rewrites the
        // expiry header to the stored user's vipEndDate.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertTrue(host.await(() -> !main.headerExpireText.getText().toString().equals(before), 10000));
        assertEquals(store.getUser().vipEndDate, main.headerExpireText.getText().toString());
    }

    @Test
    public void anUnpaidOrderIsCheckedSilentlyOnCancelAndOffersRetryOnDone() throws Exception {
        IntentForResult page = payPage();
        // Cancel on an unpaid order causes one order check and leaves no progress dialog.
        leavePage(page, R.id.btnCancel);
        assertTrue(host.await(() -> api.received(CHECK).size() == 1, 5000));
        assertNull(products.get().progressDialog);

        // Done on the same order runs a check that shows the not-paid dialog; its positive button
        // checks again and shows the dialog anew.
        leavePage(page, R.id.btnDone);
        AlertDialog dialog = awaitCheckDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog = awaitCheckDialog();
        // Three checks: one from cancel, one from done and one from the retry.
        assertEquals(3, api.received(CHECK).size());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so work posted by the negative button runs before isFinishing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(products.get().isFinishing());
    }

    @Test
    public void startChargeSendsAlipayAndPpToTheirOwnEndpointsAndAnyOtherToWx() throws Exception {
        ProductActivity activity = openProducts();
        pick(buy(activity, 0), "pp");
        // Channel pp first shows a confirmation dialog, and its positive button sends the charge.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("将在浏览器中打开PayPal付款页面", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Product product = (Product) activity.productGrid.getAdapter().getItem(0);
        // Calls startCharge directly with channels built here to test routing by code: alipay has
        // its own endpoint, while up, per the test name like any other unmatched code, goes to
        // wxH5Charge.
        activity.startCharge(product, new ChannelItem("alipay", "", 0, false, "", "a"));
        activity.startCharge(product, new ChannelItem("up", "", 0, false, "", "u"));
        // Each pair is an endpoint and the paymentChannel it must receive; every endpoint gets
        // exactly one request, carrying product 0's productId month.
        for (String[] sent : new String[][] {{"ppH5Charge", "pp"}, {"aliPayH5Charge", "alipay"}, {"wxH5Charge", "up"}}) {
            String path = "/api/payment/" + sent[0] + ".json";
            assertTrue(host.await(() -> api.received(path).size() == 1, 5000));
            Map<String, String> params = api.received(path).get(0);
            assertEquals(sent[1], params.get("paymentChannel"));
            assertEquals("month", params.get("productId"));
        }
    }

    @Test
    public void thePayPageShowsItsThreeModes() {
        String url = api.baseUrl() + "/pay/1";
        // In h5 mode payUrl is loaded with the referer sent as a Referer header while the web view
        // stays hidden, and the done button shows only after 3 s.
        H5PaymentActivity h5 = page("h5", url);
        assertEquals(View.GONE, h5.webView.getVisibility());
        assertEquals(url, shadowOf(h5.webView).getLastLoadedUrl());
        assertEquals(api.baseUrl() + "/", shadowOf(h5.webView).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(View.GONE, h5.doneButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, h5.doneButton.getVisibility());
        assertNull(h5.progressDialog);

        // In webview mode payUrl is loaded as HTML data under a fixed base URL, the web view shows
        // and the button row is hidden; the progress dialog is gone 1 s after onPageFinished.
        H5PaymentActivity webview = page("webview", "<p>pay</p>");
        assertEquals(View.VISIBLE, webview.webView.getVisibility());
        assertEquals(View.GONE, webview.buttonWrapper.getVisibility());
        assertEquals("fake://fake", shadowOf(webview.webView).getLastLoadDataWithBaseURL().baseUrl);
        shadowOf(webview.webView).getWebViewClient().onPageFinished(webview.webView, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(webview.progressDialog);

        // In link mode the URL goes out in an ACTION_VIEW intent with a toast, and the home button
        // returns RESULT_OK with checkOnce set to the string true.
        H5PaymentActivity link = page("link", url);
        Intent browser = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        assertEquals("请在浏览器中打开", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(link).clickMenuItem(android.R.id.home));
        assertEquals(Activity.RESULT_OK, shadowOf(link).getResultCode());
        assertEquals("true", shadowOf(link).getResultIntent().getStringExtra("checkOnce"));
    }

    @Test
    public void theWebViewOpensPayAppsAndReturnsOnTheSuccessUri() {
        H5PaymentActivity h5 = page("h5", api.baseUrl() + "/pay/1");
        WebView view = h5.webView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A URL on the API host stays in the web view (false), while the pay-app scheme URL is
        // handed to an external activity with that URL as its data.
        assertFalse(client.shouldOverrideUrlLoading(view, api.baseUrl() + "/next"));
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(h5).getNextStartedActivity().getDataString());
        // After 2.5 s the done button is visible, so a user coming back from the pay app can
        // confirm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, h5.doneButton.getVisibility());
        assertNull(h5.progressDialog);

        H5PaymentActivity noApp = page("h5", api.baseUrl() + "/pay/2");
        // With checkActivities on, Robolectric fails to start an intent that no activity resolves,
        // so the pay-app launch fails; the page shows a toast, and after 2 s the cancel button.
        shadowOf(host.app).checkActivities(true);
        assertTrue(shadowOf(noApp.webView).getWebViewClient().shouldOverrideUrlLoading(noApp.webView, "alipays://platformapi/startapp"));
        assertEquals("请检查是否安装支付客户端", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, noApp.cancelButton.getVisibility());

        // Neither error call may throw, one with a null failing URL and one with a URL; after them
        // the latest toast is the not-found message.
        client.onReceivedError(view, -2, "net::ERR", null);
        client.onReceivedError(view, -2, "net::ERR", "ab");
        assertEquals("找不到该网址", ShadowToast.getTextOfLatestToast());
        // This URI makes the page finish with RESULT_OK and payState success, with no external app
        // started.
        client.shouldOverrideUrlLoading(view, "http://wx_h5_pay_success_uri/?order=1");
        assertTrue(h5.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(h5).getResultCode());
        assertEquals("success", shadowOf(h5).getResultIntent().getStringExtra("payState"));
    }

    @Test
    public void longPressOnThePayCodeSavesItToDownloads() {
        H5PaymentActivity h5 = page("webview", api.baseUrl() + "/pay/1");
        // Makes the web view report a long press on an image, so onCreateContextMenu sees an
        // IMAGE_TYPE hit with this URL.
        shadowOf(h5.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, api.baseUrl() + "/qr.png?v=1.2"));
        ContextMenuBuilder menu = new ContextMenuBuilder(h5);
        h5.onCreateContextMenu(menu, h5.webView, null);
        assertEquals(h5.getString(R.string.img_download_menu_header), menu.getHeaderTitle().toString());
        // Menu item id 1 saves the image: it queues a DownloadManager request and shows the
        // success toast.
        menu.performIdentifierAction(1, 0);
        assertEquals(h5.getString(R.string.img_download_success), ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) h5.getSystemService(Context.DOWNLOAD_SERVICE);
        // Even with the ?v=1.2 query on the URL, the destination path of the request must end in
        // .png.
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getDestination().getPath().endsWith(".png"));
    }

    /** Returns a WeChat pay result to the app as WeChat does, through the SDK's channel. */
    void wechatReturns(int errCode) {
        // Packs the code into the SDK's PayResp bundle and sends it with MMessageActV2 to
        // WXPayEntryActivity, which must finish at once and start ProductActivity.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.launchMode = 0;
        MMessageActV2.send(host.app, args);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(host.app).getNextStartedActivity()).setup().get();
        assertTrue(entry.isFinishing());
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), back.getComponent().getClassName());
        // Pausing, delivering the new intent and resuming is how a running activity receives
        // onNewIntent, so the result reaches the existing product screen.
        products.pause().newIntent(back).resume();
    }

    @Test
    public void nativeWeChatPayReturnsItsCodeThroughWXPayEntryActivity() throws Exception {
        pick(buy(openProducts(), 0), "wx_native");
        // The native channel calls nativeWxCharge and stores an order id without starting a page,
        // so the test waits on the preference instead.
        assertTrue(host.await(() -> store.prefs.getString("KEY_TEMP_ORDER_ID", null) != null, 10000));
        assertEquals("wx_native", api.received("/api/payment/nativeWxCharge.json").get(0).get("paymentChannel"));
        // Codes -2 and -1 only show a toast; code 0 runs the order check, which finds the order
        // unpaid, and that check must send the stored order id.
        wechatReturns(-2);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        wechatReturns(-1);
        assertEquals("支付错误", ShadowToast.getTextOfLatestToast());
        wechatReturns(0);
        awaitCheckDialog();
        assertEquals(store.prefs.getString("KEY_TEMP_ORDER_ID", null), api.received(CHECK).get(0).get("orderId"));
    }

    @Test
    public void nativeAlipayOrderGoesToThePayPage() throws Exception {
        pick(buy(openProducts(), 1), "alipay_native");
        IntentForResult page = awaitStarted(products.get());
        assertEquals(110, page.requestCode);
        String order = store.prefs.getString("KEY_TEMP_ORDER_ID", null);
        assertEquals(api.baseUrl() + "/pay/" + order, page.intent.getStringExtra("payUrl"));
    }

    @Test
    public void vipRecoveryRefusesAnEmptyIdAndBringsBackThePayersAccount() throws Exception {
        // A second account pays a month order; recovering with that order's id must switch the
        // stored user to the payer.
        String payer = api.register("test").getString("username");
        String order = api.order(payer, "month");
        api.markPaid(order);
        // Drawer row 0 holds the recovery link, and the recovery screen starts for a result with
        // request code 107.
        main.drawerList.getAdapter().getView(0, null, main.drawerList).findViewById(R.id.txtVipRecover).performClick();
        IntentForResult recover = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(107, recover.requestCode);
        VipRecoverActivity activity = Robolectric.buildActivity(VipRecoverActivity.class, recover.intent).setup().get();
        // An empty id shows the empty-id error; the request count of one below shows that only the
        // SO1 attempt reached the API.
        activity.recoverButton.performClick();
        assertEquals(activity.getString(R.string.vip_recover_empty), activity.errorText.getText().toString());
        activity.paymentIdInput.setText("SO1");
        activity.recoverButton.performClick();
        assertTrue(host.await(() -> activity.progressBar.getVisibility() == View.GONE, 10000));
        assertEquals("未找到该支付单号", activity.errorText.getText().toString());
        assertEquals(1, api.received("/api/vipRecover.json").size());

        // The id padded with spaces still finds the order, so the spaces do not stop recovery.
        activity.paymentIdInput.setText(" " + order + " ");
        activity.recoverButton.performClick();
        assertTrue(host.await(activity::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(payer, store.getUser().username);
        // Discards a start already queued on main, so the next read returns the start that the
        // result causes.
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(recover.intent, Activity.RESULT_OK, null);
        // After a successful recovery main starts SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipLogRetriesOnTapAndListsPaidOrdersWithCopyableIds() throws Exception {
        String order = api.order(store.getUser().username, "year");
        api.markPaid(order);
        // Removing both gateway preferences makes the first log request fail, so the screen shows
        // the retry message; restoring the gateway and tapping the message loads the list.
        store.prefs.edit().remove("KEY_API_GATEWAY").remove("KEY_PREFER_GW").commit();
        main.drawerList.performItemClick(main.drawerList.getAdapter().getView(1, null, main.drawerList), 1, 1);
        VipLogActivity log = Robolectric.buildActivity(VipLogActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(host.await(() -> log.messageText.getVisibility() == View.VISIBLE, 20000));
        assertEquals(log.getString(R.string.network_error_retry), log.messageText.getText().toString());

        store.prefs.edit().putString("KEY_API_GATEWAY", api.baseUrl()).commit();
        log.messageText.performClick();
        assertTrue(host.await(() -> log.logWrapper.getVisibility() == View.VISIBLE, 20000));
        // Row 0 is the order paid above; tapping its id copies it to the clipboard and shows a
        // toast.
        TextView id = log.logWrapper.getChildAt(0).findViewById(R.id.textOrderId);
        assertEquals(order, id.getText().toString());
        id.performClick();
        assertEquals(order, ((ClipboardManager) log.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Hosts a payment page in WeChatNotityActivity: logs page, error and navigation events, and shows
 * a hidden WebView once a page finishes when payType is "10". Links with weixin:, alipayqr: or
 * alipays: schemes go to the activity's handlePayUrl after setting isNeedQuery and closing any
 * loading indicator; other links go to the base client.
 */
package com.pribetra.plugin.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.pribetra.plugin.activity.WeChatNotityActivity;
import com.pribetra.plugin.util.PayLog;
import com.pribetra.plugin.webview.base.BaseWebViewClient;

public class PayWebViewClient extends BaseWebViewClient {

    /**
     * The activity is kept so shouldOverrideUrlLoading can read payType and set isNeedQuery.
     */
    public PayWebViewClient(final WeChatNotityActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        // The cast requires the WebView's context to be a WeChatNotityActivity, or it throws
        // ClassCastException; only a GONE view is changed, an INVISIBLE one stays hidden.
        if (((WeChatNotityActivity) webView.getContext()).payType.equals("10")) {
            if (webView.getVisibility() == View.GONE)
                webView.setVisibility(View.VISIBLE);
        }
        PayLog.debug("---->onPageFinished:" + url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        PayLog.debug("---->onPageStarted:" + url);

        url.contains("sup.pay.example");
    }

    /**
     * This overload is only called on API 23 and above.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webView, request, errorResponse);
        PayLog.debug("---->onReceivedHttpError:" + webView.getUrl() + ",errorCode:" + errorResponse.getStatusCode());
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        PayLog.debug("---->onReceivedError:" + failingUrl + ",errorCode:" + errorCode);
        PayLog.debug("---->onReceivedError:" + failingUrl);
    }

    private WeChatNotityActivity mActivity;

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        PayLog.debug("---->shouldOverrideUrlLoading:" + url);

        // Payment app schemes are handed to the activity instead of being loaded
        if (url.startsWith("weixin:") || url.startsWith("alipayqr:") || url.startsWith("alipays:")) {
            // Pay type "10" clears isNeedQuery; any other type, such as "20" with an alipays:
            // link, sets it.
            if (mActivity.payType.equals("10")) {
                mActivity.isNeedQuery = false;
            } else {
                mActivity.isNeedQuery = true;
            }
        } else {
            PayLog.info("setWebViewClient_isNeedQuery", "-1--" + mActivity.isNeedQuery);
            // Every other URL keeps the base client's handling and return value.
            return super.shouldOverrideUrlLoading(webView, url);
        }

        if (((WeChatNotityActivity) webView.getContext()).isShowingLoading) {
            ((WeChatNotityActivity) webView.getContext()).hideLoading();
            PayLog.info("----->关闭启动loading", "---");
        }

        mActivity.handlePayUrl(url);
        PayLog.info("setWebViewClient_isNeedQuery", "-2--" + mActivity.isNeedQuery);
        // Returning true stops the WebView from loading the scheme URL itself.
        return true;
    }
}

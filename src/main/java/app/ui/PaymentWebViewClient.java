/*
 * WebViewClient for H5PaymentActivity that watches the payment page for its success marker URL and
 * for links to payment apps. A URL starting with the marker ends the activity with RESULT_OK and
 * payState "success". Non-HTTP links are opened as ACTION_VIEW intents. Outside the "webview" pay
 * type, opening such a link also posts delayed tasks on the activity's handler. For the "webview"
 * pay type, each finished page posts a task one second later.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.DownloadPaymentTimerTask;
import androidx.appcompat.widget.PaymentPageFinishedTask;

import org.mivenia.xspeed.activity.H5PaymentActivity;

public final class PaymentWebViewClient extends WebViewClient {
    public final H5PaymentActivity activity;

    public PaymentWebViewClient(H5PaymentActivity activity) { this.activity = activity; }

    @Override
    public final void onPageFinished(WebView webView, final String url) {
        super.onPageFinished(webView, url);
        // Only the "webview" pay type posts this follow-up, which runs 1000 ms after the page
        // finishes.
        if ("webview".equals(this.activity.payType)) {
            this.activity.handler.postDelayed(new PaymentPageFinishedTask(2, this), 1000L);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Errors for a null URL or for the success marker show nothing.
        if (failingUrl == null || failingUrl.startsWith("http://wx_h5_pay_success_uri")) {
            return;
        }
        // When the description is exactly the not-found text, it is shown as is and the scheme
        // check is skipped.
        if ("找不到该网址".equals(description)) {
            Toast.makeText(this.activity, "找不到该网址", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first three characters are compared: "tel:" links stay silent, and every other
        // URL gets the toast, including ones shorter than three characters.
        String scheme = failingUrl.length() < 3 ? failingUrl : failingUrl.substring(0, 3);
        if (!scheme.equals("tel")) {
            Toast.makeText(this.activity, "找不到该网址", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, final String str) {
        Intent intent;
        // After finishing, the method still reaches the final return false, so the WebView is left
        // to load this URL itself.
        if (str.startsWith("http://wx_h5_pay_success_uri")) {
            Intent intent2 = new Intent();
            intent2.putExtra("payState", "success");
            // -1 is Activity.RESULT_OK.
            this.activity.setResult(-1, intent2);
            this.activity.finish();
        } else if (!"webview".equals(this.activity.payType)) {
            if (!str.startsWith("http:") && !str.startsWith("https:")) {
                // The task is posted before the intent starts, so it runs after 2500 ms whether or
                // not an app takes the link.
                this.activity.handler.postDelayed(new DownloadPaymentTimerTask(4, this), 2500L);
                try {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                    this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this.activity, "请检查是否安装支付客户端", Toast.LENGTH_SHORT).show();
                    // When no app handles the link, a second task follows after 2000 ms, alongside
                    // the one already posted.
                    this.activity.handler.postDelayed(new androidx.fragment.app.PaymentFakeConnectTask(2, this), 2000L);
                }
                // Returning true stops the WebView from loading the non-HTTP scheme itself.
                return true;
            }
            return false;
        } else if (!str.startsWith("http:") && !str.startsWith("https:")) {
            try {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e3) {
                Toast.makeText(this.activity, "请检查是否安装支付客户端", Toast.LENGTH_SHORT).show();
                return true;
            }
            return true;
        }
        return false;
    }
}

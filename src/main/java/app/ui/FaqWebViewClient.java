/*
 * Ends the FaqActivity's loading dialog once the page finishes or fails to load, clearing the
 * activity's field so that dialog is dismissed at most once. A load error also shows a short error
 * toast.
 */
package app.ui;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.FaqActivity;

public final class FaqWebViewClient extends WebViewClient {
    public final FaqActivity activity;

    public FaqWebViewClient(FaqActivity activity) { this.activity = activity; }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        FaqActivity faqActivity = this.activity;
        Dialog dialog = faqActivity.loadingDialog;
        // Both callbacks can run for one load; the null check and reset keep the later one from
        // touching a dialog already dismissed.
        if (dialog != null) {
            dialog.dismiss();
            faqActivity.loadingDialog = null;
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        FaqActivity faqActivity = this.activity;
        Dialog dialog = faqActivity.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            faqActivity.loadingDialog = null;
        }
        Toast.makeText(this.activity, R.string.loading_error_msg, Toast.LENGTH_SHORT).show();
    }
}

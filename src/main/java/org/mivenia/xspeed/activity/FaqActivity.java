/*
 * Opens with a loading dialog and asks the server for the FAQ page, naming the stored user by
 * username and token. On success the returned HTML is loaded into the WebView, whose
 * FaqWebViewClient is given this activity; a failed result or a network error closes the dialog
 * and shows a short error toast. onDestroy dismisses a dialog still open, and the up arrow closes
 * the screen.
 */
package org.mivenia.xspeed.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.model.ContentVo;
import app.model.PreferenceStore;
import app.ui.BaseDialogActivity;
import app.ui.FaqWebViewClient;
import app.util.AppUtil;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiRequest;
import org.mivenia.xspeed.api.ApiResult;
import org.mivenia.xspeed.api.ApiUtil;
import org.mivenia.xspeed.model.UserVo;

/**
 * Shows the FAQ page that the server sends; FaqWebViewClient closes the loading dialog.
 */
public class FaqActivity extends BaseDialogActivity {
    /**
     * Set to null once dismissed, so each path here checks it first and closes the dialog at most
     * once.
     */
    public Dialog loadingDialog;
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        webView = (WebView) findViewById(R.id.webView);
        // The last two arguments make the dialog indeterminate and cancelable, so the user can
        // back out while the request runs.
        loadingDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.loading_msg), true, true);
        PreferenceStore store = PreferenceStore.getInstance(this);
        // A user must already be stored when this screen opens, since its username and token are
        // read without a null check.
        UserVo user = store.getUser();
        ApiRequest request = new ApiRequest();
        request.setGateways(store.getGateways());
        request.setPath(ApiRequest.PATH_FAQ);
        request.addParam("username", user.username);
        request.addParam("token", user.token);
        request.addParam("platform", "android");
        request.addParam("channel", AppUtil.getChannel(this));
        request.addParam("alias", "sky");
        ApiUtil.sendRequest(request, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    // The client is set before loading, so it is in place for this page's load
                    // events.
                    webView.setWebViewClient(new FaqWebViewClient(FaqActivity.this));
                    // With a null base URL and history URL the HTML loads as plain data, decoded
                    // as UTF-8.
                    webView.loadDataWithBaseURL(null, ((ContentVo) result.getData()).content, "text/html", "utf-8", null);
                } else {
                    // A failed result is handled like a network error, with the same dismissal and
                    // toast.
                    onNetworkError();
                }
            }

            @Override
            public void onNetworkError() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                Toast.makeText(FaqActivity.this, R.string.loading_error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public final void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window when the screen closes before
        // the page loads.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow ends this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

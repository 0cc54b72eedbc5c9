package org.mivenia.xspeed.activity;

import util.MtaUtil;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PaymentButtonsTask;
import androidx.lifecycle.BrowserPaymentTask;

import java.util.HashMap;

import app.ui.AboutPaymentClickListener;
import app.ui.BaseDialogActivity;
import app.ui.ImageDownloadMenuListener;
import app.ui.PaymentWebViewClient;
import app.ui.MainNavClickListener;

import org.elnodex.skynet.R;

public class H5PaymentActivity extends BaseDialogActivity {

  public WebView webView;
  public String payUrl;
  public String referer;
  public ProgressDialog progressDialog = null;
  public TextView paymentTip;
  public Button doneButton;
  public Button cancelButton;
  public View buttonWrapper;
  public Handler handler;
  public String payType;

  public String tip;

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Inflating this layout creates the WebView; if that throws, the activity shows a toast and
    // finishes instead of running the rest of onCreate.
    try {
      setContentView(R.layout.common_payment_activity);
    } catch (Exception e) {
      Toast.makeText(this, "初始化WebView出错，请在开发者选项中使用启用Google WebView", Toast.LENGTH_LONG).show();
      finish();
      return;
    }

    Intent intent = getIntent();
    if (intent != null) {
      // getExtras() is dereferenced directly, so any non-null intent must carry an extras bundle.
      this.payUrl = intent.getExtras().getString("payUrl");
      this.payType = intent.getExtras().getString("type");
      this.referer = intent.getExtras().getString("referer");
      this.tip = intent.getExtras().getString("tip");
      // A missing or empty type becomes "h5", which takes the URL-or-inline-HTML branch further
      // down.
      if (MtaUtil.isEmpty(this.payType)) {
        // h5 | link | webview
        this.payType = "h5";
      }
    }

    handler = new Handler();

    paymentTip = (TextView) findViewById(R.id.paymentTip);
    if (!MtaUtil.isEmpty(this.tip)) {
      paymentTip.setVisibility(View.VISIBLE);
      paymentTip.setText(this.tip);
    }

    webView = (WebView) findViewById(R.id.webView);
    registerForContextMenu(webView);
    // The WebView starts hidden; of the types handled here, only "webview" makes it visible.
    webView.setVisibility(View.GONE);

    buttonWrapper = findViewById(R.id.btnWrapper);

    doneButton = (Button) findViewById(R.id.btnDone);
    doneButton.setVisibility(View.GONE);
    doneButton.setOnClickListener(new AboutPaymentClickListener(this, 1));

    cancelButton = (Button) findViewById(R.id.btnCancel);
    cancelButton.setVisibility(View.GONE);
    cancelButton.setOnClickListener(new MainNavClickListener(this, 2));

    // The dialog is indeterminate and not cancelable, and it is kept in progressDialog so that
    // finish() can dismiss it.
    progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.loading_msg), true, false);

    // This is scheduled before the payUrl null check, so the task is still posted 3000 ms out even
    // when the activity finishes on the next lines.
    handler.postDelayed(new PaymentButtonsTask(2, this), 3000);
    if (payUrl == null) {
      finish();
      return;
    }

    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.show();
    }

    if ("webview".equals(payType)) {
      webView.setVisibility(View.VISIBLE);
      buttonWrapper.setVisibility(View.GONE);
    }

    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setAllowFileAccess(true);
    settings.setBuiltInZoomControls(true);
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    settings.setDomStorageEnabled(true);
    settings.setGeolocationEnabled(true);
    settings.setSaveFormData(false);

    HashMap<String, String> headers = new HashMap<String, String>();
    // With no "referer" extra, the map holds a null value under "Referer".
    headers.put("Referer", referer);

    if ("link".equals(payType)) {
      // The browser task is posted 4500 ms out whether or not the browser launch below succeeds.
      handler.postDelayed(new BrowserPaymentTask(2, this), 4500);
      try {
        Toast.makeText(this, "请在浏览器中打开", Toast.LENGTH_SHORT).show();
        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
        startActivity(linkIntent);
      } catch (ActivityNotFoundException e) {
        Toast.makeText(this, "请检查是否安装浏览器", Toast.LENGTH_SHORT).show();
      }
    } else if (payUrl.startsWith("http://") || payUrl.startsWith("https://")) {
      webView.loadUrl(payUrl, headers);
    } else {
      webView.loadDataWithBaseURL("fake://fake", payUrl, "text/html", "utf-8", "");
    }

    webView.setWebViewClient(new PaymentWebViewClient(this));
  }

  @Override
  public final void finish() {
    // The dialog is dismissed before super.finish() so it is not left showing on a closing window.
    dismissProgressDialog();
    super.finish();
  }

  /**
   * The field is nulled after dismissal, so repeated calls, for example from finish(), do nothing.
   */
  public final void dismissProgressDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  @Override
  public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    final WebView.HitTestResult result = webView.getHitTestResult();
    // Custom entries appear only when the long-pressed element is an image or an image inside a
    // link; other hits add nothing.
    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
      // 设置Context Menu的Header
      menu.setHeaderTitle(R.string.img_download_menu_header);
      // 添加一个菜单
      MenuItem downloadItem = menu.add(Menu.NONE, 1, Menu.NONE, R.string.img_download_menu);
      downloadItem.setOnMenuItemClickListener(new ImageDownloadMenuListener(this, result));
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Up reports success and asks the caller to check once, whatever state the payment page
      // reached.
      case android.R.id.home:
        Intent data = new Intent();
        data.putExtra("payState", "success");
        data.putExtra("checkOnce", "true");
        setResult(RESULT_OK, data);
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}

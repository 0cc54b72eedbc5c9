/*
 * Sells products through server-side charge requests and then verifies the resulting orders.
 * startCharge takes a product and a payment channel, posts to a charge endpoint chosen by the
 * channel code, and attaches a PaymentResultCallback. Payment results come back by two routes:
 * onActivityResult for request code 110, or a "WXPAYCODE" extra delivered through onNewIntent and
 * read in onResume. Both routes read the pending order id from the "KEY_TEMP_ORDER_ID" preference.
 * They then call either checkOrder, which shows a progress dialog and sends the reply to
 * checkResponseHandler, or checkOrderSilently, which sends with no handler.
 */
package org.mivenia.xspeed.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.OrderCheckRecoverCallback;
import androidx.cardview.widget.ActivityHolder;
import androidx.lifecycle.AlipayVipLogCallback;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.adapter.ProductGridAdapter;
import app.model.ChannelItem;
import app.model.PreferenceStore;
import app.model.Product;
import app.ui.ApiResultHandler;
import app.ui.BaseDialogActivity;
import app.ui.DialogFinishListener;
import app.ui.PaymentResultCallback;
import app.ui.ProductDialogClickListener;
import app.util.AppUtil;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.api.ApiRequest;
import org.mivenia.xspeed.api.ApiUtil;
import org.mivenia.xspeed.model.UserVo;

public class ProductActivity extends BaseDialogActivity {

  /**
   * Set to "sky" in onCreate and sent as the "alias" parameter in every request.
   */
  public String orderAlias;
  public AlertDialog errorDialog;
  public IWXAPI wxApi;
  public ProgressDialog progressDialog = null;
  public GridView productGrid;
  public PreferenceStore session;
  /**
   * Assigned only from the "checkOnce" extra of a RESULT_OK result for request 110.
   */
  public boolean checkOnce = false;

  public AlipayVipLogCallback alipayChargeCallback = new AlipayVipLogCallback(1, this);
  public ApiResultHandler wxChargeCallback = new ApiResultHandler(0, this);
  public OrderCheckRecoverCallback checkResponseHandler = new OrderCheckRecoverCallback(2, this);

  /**
   * Sends the check with a 5000 argument to sendRequest and then shows the blocking dialog; a null
   * orderId is still sent.
   */
  public final void checkOrder(String orderId) {
    UserVo user = session.getUser();
    ApiRequest request = new ApiRequest();
    request.setGateways(session.getGateways());
    request.setPath("/api/payment/androidPaymentCheck.json");
    request.addParam("username", user.username);
    request.addParam("token", user.token);
    request.addParam("platform", "android");
    request.addParam("channel", AppUtil.getChannel(this));
    request.addParam("alias", orderAlias);
    request.addParam("orderId", orderId);
    ApiUtil.sendRequest(request, checkResponseHandler, 5000);

    showProgressDialog();
  }

  /**
   * Null or empty ids send nothing, and no handler or dialog is involved.
   */
  public final void checkOrderSilently(String orderId) {
    if (orderId != null && !orderId.equals("")) {
      UserVo user = session.getUser();
      ApiRequest request = new ApiRequest();
      request.setGateways(session.getGateways());
      request.setPath("/api/payment/androidPaymentCheck.json");
      request.addParam("username", user.username);
      request.addParam("token", user.token);
      request.addParam("platform", "android");
      request.addParam("channel", AppUtil.getChannel(this));
      request.addParam("alias", orderAlias);
      request.addParam("orderId", orderId);
      ApiUtil.sendRequest(request, null);
    }
  }

  /**
   * All three branches send identical parameters and differ only in path. "alipay" uses
   * aliPayH5Charge, "pp" uses ppH5Charge, and any other code, null included, falls back to
   * wxH5Charge; each branch then shows the progress dialog.
   */
  public final void startCharge(final Product product, final ChannelItem channelItem) {
    if ("alipay".equals(channelItem.code)) {
      UserVo user = session.getUser();
      ApiRequest request1 = new ApiRequest();
      request1.setGateways(session.getGateways());
      request1.setPath("/api/payment/aliPayH5Charge.json");
      request1.addParam("username", user.username);
      request1.addParam("token", user.token);
      request1.addParam("platform", "android");
      request1.addParam("channel", AppUtil.getChannel(this));
      request1.addParam("alias", orderAlias);
      // The app's numeric version code, sent as a decimal string.
      request1.addParam("version", String.valueOf(AppUtil.getVersionCode(this)));
      request1.addParam("productId", product.id);
      request1.addParam("paymentChannel", channelItem.code);
      request1.addParam("extra", channelItem.extra);
      ApiUtil.sendRequest(request1, new PaymentResultCallback(this, product, channelItem.code));
      showProgressDialog();
    } else if ("pp".equals(channelItem.code)) {
      UserVo user = session.getUser();
      ApiRequest request2 = new ApiRequest();
      request2.setGateways(session.getGateways());
      request2.setPath("/api/payment/ppH5Charge.json");
      request2.addParam("username", user.username);
      request2.addParam("token", user.token);
      request2.addParam("platform", "android");
      request2.addParam("channel", AppUtil.getChannel(this));
      request2.addParam("alias", orderAlias);
      request2.addParam("version", String.valueOf(AppUtil.getVersionCode(this)));
      request2.addParam("productId", product.id);
      request2.addParam("paymentChannel", channelItem.code);
      request2.addParam("extra", channelItem.extra);
      ApiUtil.sendRequest(request2, new PaymentResultCallback(this, product, channelItem.code));
      showProgressDialog();
    } else {
      UserVo user = session.getUser();
      ApiRequest request0 = new ApiRequest();
      request0.setGateways(session.getGateways());
      request0.setPath("/api/payment/wxH5Charge.json");
      request0.addParam("username", user.username);
      request0.addParam("token", user.token);
      request0.addParam("platform", "android");
      request0.addParam("channel", AppUtil.getChannel(this));
      request0.addParam("alias", orderAlias);
      request0.addParam("version", String.valueOf(AppUtil.getVersionCode(this)));
      request0.addParam("productId", product.id);
      request0.addParam("paymentChannel", channelItem.code);
      request0.addParam("extra", channelItem.extra);
      ApiUtil.sendRequest(request0, new PaymentResultCallback(this, product, channelItem.code));
      showProgressDialog();
    }
  }

  /**
   * Because the dialog is not cancelable, back cannot close it; the user must choose retry
   * (ProductDialogClickListener) or cancel (DialogFinishListener).
   */
  public static void showPaymentError(ProductActivity productActivity, String message) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(productActivity);
    dialogBuilder.setTitle(R.string.payment_check_error).setMessage(message);
    dialogBuilder.setCancelable(false);
    dialogBuilder.setPositiveButton(R.string.retry, new ProductDialogClickListener(productActivity, 1));
    dialogBuilder.setNegativeButton(R.string.cancel, new DialogFinishListener(productActivity, 1));
    dialogBuilder.show();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.product);

    session = PreferenceStore.getInstance(this);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    // Assigned before the grid exists, so every request sent later carries the alias.
    orderAlias = "sky";

    productGrid = (GridView) findViewById(R.id.gridProduct);
    ProductGridAdapter productAdapter = new ProductGridAdapter(this, new ActivityHolder(this));
    productGrid.setAdapter(productAdapter);
  }

  @Override
  public final void onDestroy() {
    // Both dialogs are dismissed so neither stays attached to the destroyed window.
    dismissProgressDialog();
    if (errorDialog != null) {
      errorDialog.dismiss();
      errorDialog = null;
    }
    super.onDestroy();
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // 110 is the only request code handled here; every other code goes to the superclass.
      case 110:
        String payState;
        if (resultCode == RESULT_OK) {
          dismissProgressDialog();
          // On RESULT_OK, data and its extras are dereferenced, so such results must carry extras;
          // H5PaymentActivity's Up result supplies payState and checkOnce.
          payState = data.getExtras().getString("payState");
          checkOnce = "true".equals(data.getExtras().getString("checkOnce"));

          // Only payState "success" runs the visible check; any other value checks silently and
          // tells the user to wait.
          if ("success".equals(payState)) {
            checkOrder(session.prefs.getString("KEY_TEMP_ORDER_ID", null));
          } else {
            checkOrderSilently(session.prefs.getString("KEY_TEMP_ORDER_ID", null));
            Toast.makeText(this, "支付失败。如果的确已经支付，请等待2分钟后重新打开app", 1).show();
          }
        } else {
          // Non-OK results, such as the user backing out, still send a silent check for the
          // pending order.
          checkOrderSilently(session.prefs.getString("KEY_TEMP_ORDER_ID", null));
          Toast.makeText(this, "如果已经支付，请等待2分钟后重新打开app查看会员时间", 1).show();
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    Intent intent = this.getIntent();

    if (intent != null) {
      String wxpayCode = intent.getStringExtra("WXPAYCODE");
      System.out.println("ProductActivity " + wxpayCode);
      if (wxpayCode != null) {
        // "0" runs checkOrder, "-1" shows an error toast and "-2" shows a cancel toast; any other
        // non-null code is simply removed.
        if ("0".equals(wxpayCode)) {
          checkOrder(session.prefs.getString("KEY_TEMP_ORDER_ID", null));
        } else if ("-1".equals(wxpayCode)) {
          Toast.makeText(this, "支付错误", Toast.LENGTH_SHORT).show();
        } else if ("-2".equals(wxpayCode)) {
          Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
        }
        // Removing the extra keeps the same code from being handled again on the next onResume.
        intent.removeExtra("WXPAYCODE");
      }
    }
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the intent makes the new extras visible to onResume, which runs after onNewIntent.
    this.setIntent(intent);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        Intent intent = new Intent();
        // Up returns success without a checkOnce extra.
        intent.putExtra("payState", "success");
        setResult(RESULT_OK, intent);
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  public final void showProgressDialog() {
    // The dialog is indeterminate and cannot be cancelled, so it stays up until
    // dismissProgressDialog or onDestroy runs.
    progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.loading_msg), true, false);
  }

  public final void dismissProgressDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }
}

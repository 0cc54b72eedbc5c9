/*
 * Handles the server's reply to a payment-order request made from ProductActivity. Both outcomes
 * first dismiss the progress dialog, and failures show a retry toast or the server's error
 * message. On success, the order number is stored as the pending order id in the session
 * preferences. H5PaymentActivity is then started for a result, carrying the order's payment data,
 * the product and the chosen channel.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.model.PayOrder;
import app.model.Product;
import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.H5PaymentActivity;
import org.mivenia.xspeed.activity.ProductActivity;
import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiResult;

public final class PaymentResultCallback implements ApiCallback {
    public final ProductActivity activity;
    /**
     * product and paymentChannel are only forwarded as extras to the payment screen.
     */
    public Product product;

    public PaymentResultCallback(ProductActivity activity, Product product, String paymentChannel) {
        this.activity = activity;
        this.product = product;
        this.paymentChannel = paymentChannel;
    }
    public String paymentChannel;

    @Override
    public final void onNetworkError() {
        this.activity.dismissProgressDialog();
        Toast.makeText(this.activity, R.string.network_error_retry, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onResult(ApiResult apiResult) {
        this.activity.dismissProgressDialog();
        if (!apiResult.isSuccess()) {
            Toast.makeText(this.activity, apiResult.getErrorMsg(), Toast.LENGTH_LONG).show();
            return;
        }
        ProductActivity productActivity = this.activity;
        PayOrder payOrder = (PayOrder) apiResult.getData();
        SharedPreferences.Editor editor = productActivity.session.prefs.edit();
        editor.putString("KEY_TEMP_ORDER_ID", payOrder.orderNo);
        // commit writes synchronously, so the pending id is saved before the payment screen
        // starts; ProductDialogClickListener reads this same key to check the order.
        editor.commit();
        // The extra names here are the keys the payment screen must read back.
        Intent intent = new Intent(productActivity, H5PaymentActivity.class);
        intent.putExtra("orderNo", payOrder.orderNo);
        intent.putExtra("payUrl", payOrder.payUrl);
        intent.putExtra("referer", payOrder.referer);
        intent.putExtra("type", payOrder.type);
        intent.putExtra("tip", payOrder.tip);
        intent.putExtra("productVo", this.product);
        intent.putExtra("paymentChannel", this.paymentChannel);
        // Request code 110 identifies this payment screen's result in ProductActivity's
        // onActivityResult.
        productActivity.startActivityForResult(intent, 110);
    }
}

package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.model.ChannelItem;
import app.model.Product;
import app.util.AppUtil;
import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.ProductActivity;
import org.mivenia.xspeed.api.ApiRequest;
import org.mivenia.xspeed.api.ApiUtil;
import org.mivenia.xspeed.model.UserVo;

// Starts buying the product with the payment channel picked from the list:
// native WeChat Pay and Alipay charges go straight to the server, other
// channels may ask the user to confirm first.
public final class PaymentItemClickListener implements AdapterView.OnItemClickListener {
    public final Dialog dialog;
    public final ProductActivity activity;
    public final Product product;

    public PaymentItemClickListener(ProductActivity activity, Dialog dialog, Product product) {
        this.activity = activity;
        this.dialog = dialog;
        this.product = product;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Closed before any branch runs, so the list is gone whichever channel is picked.
        dialog.dismiss();
        // Each row's view must carry its ChannelItem as its tag.
        ChannelItem tag = (ChannelItem) view.getTag();
        if ("wx_native".equals(tag.payMethod)) {
            ProductActivity activity1 = activity;
            Product product1 = product;
            String channel = tag.payMethod;
            // The API object is created and registered once per activity and then reused. The app
            // id follows activity1.orderAlias, as the PayReq's does.
            if (activity1.wxApi == null) {
                (activity1.wxApi = WXAPIFactory.createWXAPI(activity1, null))
                        .registerApp("sky".equals(activity1.orderAlias) ? "YOUR_WECHAT_APP_ID_SKY" : "YOUR_WECHAT_APP_ID");
            }
            // Both native channels send the same parameters and differ only in path and callback.
            UserVo user = activity1.session.getUser();
            ApiRequest request = new ApiRequest();
            request.setGateways(activity1.session.getGateways());
            request.setPath("/api/payment/nativeWxCharge.json");
            request.addParam("username", user.username);
            request.addParam("token", user.token);
            request.addParam("platform", "android");
            request.addParam("channel", AppUtil.getChannel(activity1));
            request.addParam("alias", "sky");
            request.addParam("version", String.valueOf(AppUtil.getVersionCode(activity1)));
            request.addParam("productId", product1.id);
            request.addParam("paymentChannel", channel);
            ApiUtil.sendRequest(request, activity1.wxChargeCallback);
            // Loading is shown after the request is handed off.
            activity1.showProgressDialog();
        } else if ("alipay_native".equals(tag.payMethod)) {
            ProductActivity activity1 = activity;
            Product product1 = product;
            String channel = tag.payMethod;
            UserVo user = activity1.session.getUser();
            ApiRequest request = new ApiRequest();
            request.setGateways(activity1.session.getGateways());
            request.setPath("/api/payment/nativeAliPayCharge.json");
            request.addParam("username", user.username);
            request.addParam("token", user.token);
            request.addParam("platform", "android");
            request.addParam("channel", AppUtil.getChannel(activity1));
            request.addParam("alias", "sky");
            request.addParam("version", String.valueOf(AppUtil.getVersionCode(activity1)));
            request.addParam("productId", product1.id);
            request.addParam("paymentChannel", channel);
            ApiUtil.sendRequest(request, activity1.alipayChargeCallback);
            activity1.showProgressDialog();
        } else {
            ProductActivity activity1 = activity;
            Product product1 = product;
            // Only channels with requireConfirm ask first; the others charge at once.
            if (tag.requireConfirm) {
                String confirmMsg = tag.confirmMsg;
                Double price = product1.price;
                String priceText;
                // Formatting is serialized on AppUtil.class. A null price gives an empty string.
                synchronized (AppUtil.class) {
                    priceText = price == null ? "" : AppUtil.priceFormat.format(price);
                }
                // String.replace swaps every occurrence, so "{product} for {price}" gets the
                // product name and the formatted price.
                String message = confirmMsg.replace("{price}", priceText).replace("{product}", product1.name);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity1);
                builder.setTitle(R.string.purchase_confirm).setMessage(message);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.purchase_confirm, new PaymentConfirmListener(activity1, product1, tag));
                builder.setNegativeButton(R.string.cancel, new DismissDialogListener());
                builder.show();
            } else {
                activity1.startCharge(product1, tag);
            }
        }
    }
}

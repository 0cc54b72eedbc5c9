/*
 * Reacts to a pick in ProductActivity's payment channel list. It closes the list dialog and reads
 * the ChannelItem stored as the tapped row's tag. For wx_native and alipay_native it sends a
 * charge request with the user's credentials, client details, product id and channel to the
 * matching endpoint, passes the response to the activity's own callback and shows its progress
 * dialog. Any other channel either opens a confirm dialog whose text fills {price} and {product}
 * from the product, or calls startCharge directly.
 */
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
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        dialog.dismiss();
        // The adapter must set each row's tag to its ChannelItem, because the tag is the only
        // source of the chosen channel here.
        ChannelItem channelItem = (ChannelItem) view.getTag();
        if ("wx_native".equals(channelItem.payMethod)) {
            String channel = channelItem.payMethod;
            // The API object is created and registered once per activity and then reused. The app
            // id follows activity.orderAlias, as the PayReq's does.
            if (activity.wxApi == null) {
                (activity.wxApi = WXAPIFactory.createWXAPI(activity, null))
                        .registerApp("sky".equals(activity.orderAlias) ? "YOUR_WECHAT_APP_ID_SKY" : "YOUR_WECHAT_APP_ID");
            }
            UserVo user = activity.session.getUser();
            ApiRequest request = new ApiRequest();
            request.setGateways(activity.session.getGateways());
            request.setPath("/api/payment/nativeWxCharge.json");
            request.addParam("username", user.username);
            request.addParam("token", user.token);
            request.addParam("platform", "android");
            request.addParam("channel", AppUtil.getChannel(activity));
            // alias is sent as sky on every request, regardless of activity.orderAlias, which
            // chooses the app id above.
            request.addParam("alias", "sky");
            request.addParam("version", String.valueOf(AppUtil.getVersionCode(activity)));
            request.addParam("productId", product.id);
            request.addParam("paymentChannel", channel);
            // The charge response goes to the activity's wxChargeCallback, not to this listener.
            ApiUtil.sendRequest(request, activity.wxChargeCallback);
            activity.showProgressDialog();
        } else if ("alipay_native".equals(channelItem.payMethod)) {
            String channel = channelItem.payMethod;
            UserVo user = activity.session.getUser();
            ApiRequest request = new ApiRequest();
            request.setGateways(activity.session.getGateways());
            request.setPath("/api/payment/nativeAliPayCharge.json");
            request.addParam("username", user.username);
            request.addParam("token", user.token);
            request.addParam("platform", "android");
            request.addParam("channel", AppUtil.getChannel(activity));
            request.addParam("alias", "sky");
            request.addParam("version", String.valueOf(AppUtil.getVersionCode(activity)));
            request.addParam("productId", product.id);
            request.addParam("paymentChannel", channel);
            ApiUtil.sendRequest(request, activity.alipayChargeCallback);
            activity.showProgressDialog();
        } else {
            if (channelItem.requireConfirm) {
                String confirmMsg = channelItem.confirmMsg;
                Double price = product.price;
                String priceText;
                // Access to the shared AppUtil.priceFormat is serialised on AppUtil.class. A null
                // price formats as an empty string.
                synchronized (AppUtil.class) {
                    priceText = price == null ? "" : AppUtil.priceFormat.format(price);
                }
                // Every occurrence of each placeholder is replaced; for example, 'Pay {price} for
                // {product}' with a formatted price of 9.90 and product Monthly becomes 'Pay 9.90
                // for Monthly'.
                String message = confirmMsg.replace("{price}", priceText).replace("{product}", product.name);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.purchase_confirm).setMessage(message);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.purchase_confirm, new PaymentConfirmListener(activity, product, channelItem));
                // The cancel button is handled by DismissDialogListener; only the positive button
                // leads to startCharge.
                builder.setNegativeButton(R.string.cancel, new DismissDialogListener());
                builder.show();
            } else {
                activity.startCharge(product, channelItem);
            }
        }
    }
}

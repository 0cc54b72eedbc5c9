/*
 * When clicked, opens an untitled dialog listing payment channels. The channels are parsed from a
 * JSON array stored under "KEY_PAYMENT_CONFIGS" in the activity's session preferences. Each
 * PaymentConfig becomes a ChannelItem whose icon is chosen by its payMethod. The list is shown
 * through a ChannelAdapter, and item clicks go to a PaymentItemClickListener, which is given the
 * activity, the dialog and the product.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.ProductActivity;

import app.model.ChannelItem;
import app.model.PaymentConfig;
import app.model.Product;
import app.ui.PaymentItemClickListener;

public final class PaymentChannelClickListener implements View.OnClickListener{

    public final ProductGridAdapter owner;
    public final Product product;

    @Override
    public final void onClick(View v){

        ProductActivity activity = (ProductActivity)this.owner.host.activity;

        // Throws NullPointerException if the host has no activity, before the dialog is built.
        activity.getClass();

        /// #region 定义
        {
            final Dialog dialog = new Dialog(activity);

            ArrayList items;

            final ListView list;

            /// #region 设计弹窗样式
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The no-title request comes before the content is set, because Android rejects window
            // feature requests once content exists.
            dialog.setContentView(R.layout.payment_channel); /// #endregion

            /// #region 获取列表
            list = (ListView)dialog.findViewById(R.id.list_channel); /// #endregion

            /// #region 获取渠道
            items = new ArrayList();

            {
                // If the key is missing, the value is null and the dialog opens with an empty
                // channel list.
                final String paymentConfigString = activity.session.prefs.getString("KEY_PAYMENT_CONFIGS", null);

                ArrayList itemList;

                if(paymentConfigString != null){
                    try{
                        itemList = new ArrayList();

                        // A failure partway through keeps the entries parsed so far. For example,
                        // in a three-entry array whose second entry fails, only the first channel
                        // is listed.
                        try{
                            final JSONArray jsonArray = new JSONArray(paymentConfigString); /// 转换json数据为jsonarray类型

                            for(int i = 0; i < jsonArray.length(); i++){
                                itemList.add(new PaymentConfig(jsonArray.getJSONObject(i))); /// 生成渠道对象
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    } catch(Exception e1){
                        e1.printStackTrace();
                        itemList = new ArrayList();
                    }
                }
                else{ itemList = new ArrayList(); }

                for(final Object obj : itemList){
                    final PaymentConfig config = (PaymentConfig)obj;

                    // "wx" and "wx_native" map to channel_wx, and "alipay" and "alipay_native" map
                    // to channel_alipay. "pp" maps to channel_pp, "up" maps to channel_up, and
                    // anything else, null included, maps to ic_payment.
                    final ChannelItem channel = new ChannelItem(config.payMethod, config.name,
                            ("wx".equals(config.payMethod) || "wx_native".equals(config.payMethod)) ?
                                    (R.drawable.channel_wx) : ("alipay".equals(config.payMethod) ||
                                    "alipay_native".equals(config.payMethod)) ? (R.drawable.channel_alipay) :
                                    "pp".equals(config.payMethod) ? (R.drawable.channel_pp) : "up".equals(config.payMethod) ? (R.drawable.channel_up) : (R.drawable.ic_payment),
                            config.requireConfirm, config.msg, config.extra);

                    items.add(channel); /// 添加到列表
                }
            } /// #endregion

            /// #region 设置列表数据
            list.setAdapter(new ChannelAdapter(activity, items)); /// #endregion

            /// #region 列表点击事件监听器
            list.setOnItemClickListener(new PaymentItemClickListener(activity, dialog, this.product)); /// #endregion

            // The dialog is shown only after its adapter and click listener are in place.
            dialog.show();
        } /// #endregion
    }

    /// @param { ProductGridAdapter } owner - 宿主
    /// @param { Product } product - 产品
    public PaymentChannelClickListener(ProductGridAdapter owner, Product product){
        super();

        this.owner = owner;
        this.product = product;
    }
}

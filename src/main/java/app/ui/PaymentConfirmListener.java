/*
 * Holds the product and channel picked in the payment list. When the confirm dialog's button is
 * pressed, it dismisses that dialog and calls startCharge on ProductActivity with them.
 */
package app.ui;

import android.content.DialogInterface;

import app.model.ChannelItem;
import app.model.Product;
import org.mivenia.xspeed.activity.ProductActivity;

// Starts the charge once the user confirms the purchase.
public final class PaymentConfirmListener implements DialogInterface.OnClickListener {

    public final ProductActivity activity;
    public final Product product;
    public final ChannelItem channelItem;

    public PaymentConfirmListener(ProductActivity activity, Product product, ChannelItem channelItem) {
        this.activity = activity;
        this.product = product;
        this.channelItem = channelItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        // The dismissal comes first, so the dialog is gone before the charge starts.
        this.activity.startCharge(this.product, this.channelItem);


    }
}

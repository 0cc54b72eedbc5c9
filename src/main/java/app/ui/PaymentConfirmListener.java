package app.ui;

import android.content.DialogInterface;

import app.model.ChannelItem;
import app.model.Product;
import org.mivenia.xspeed.activity.ProductActivity;

// Starts the charge once the user confirms the purchase.
public final class PaymentConfirmListener implements DialogInterface.OnClickListener {

    public final ProductActivity activity;
    public final Product product;
    public final ChannelItem tag;

    public PaymentConfirmListener(ProductActivity activityRef, Product product, ChannelItem channelItem) {
        this.activity = activityRef;
        this.product = product;
        this.tag = channelItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Dismissed before charging. The charge uses the same product and channel that were picked
        // from the list.
        dialog.dismiss();
        ProductActivity activity1 = this.activity;
        Product product1 = this.product;
        ChannelItem tag1 = this.tag;
        activity1.startCharge(product1, tag1);


    }
}

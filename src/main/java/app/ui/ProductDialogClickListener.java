/*
 * Dialog button handler that always dismisses first. Kind 0 opens SmartRouteActivity for a result
 * from a MainActivity host. Any other kind makes a ProductActivity host check the pending order id
 * saved by the payment callbacks.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.activity.ProductActivity;
import org.mivenia.xspeed.activity.SmartRouteActivity;

public final class ProductDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BaseDialogActivity host;

    public ProductDialogClickListener(BaseDialogActivity host, int kind) { this.kind = kind; this.host = host; }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
        case 0:
            dialogInterface.dismiss();
            MainActivity mainActivity = (MainActivity) this.host;
            mainActivity.startActivityForResult(new Intent(mainActivity, SmartRouteActivity.class), 108);
            return;
        default:
            dialogInterface.dismiss();
            ProductActivity p = (ProductActivity) host;
            // The id is null when no order has been saved, and checkOrder receives that null as
            // is.
            p.checkOrder(p.session.prefs.getString("KEY_TEMP_ORDER_ID", null));
        }
    }
}

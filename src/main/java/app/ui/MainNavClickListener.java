/*
 * Click handler whose kind sets both the action and the host's required runtime type. Kind 0 opens
 * ProductActivity and kind 1 opens SmartRouteActivity, both for a result from a MainActivity host.
 * Any other kind closes an H5PaymentActivity host. A host of the wrong type makes the cast throw
 * ClassCastException.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import org.mivenia.xspeed.activity.H5PaymentActivity;
import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.activity.ProductActivity;
import org.mivenia.xspeed.activity.SmartRouteActivity;

public final class MainNavClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final BaseDialogActivity host;

    public MainNavClickListener(BaseDialogActivity host, int kind) { this.kind = kind; this.host = host; }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0:
            MainActivity mainActivity = (MainActivity) host;
            // Codes 106 and 108 match those that MainDialogClickListener and
            // ProductDialogClickListener use for the same screens.
            mainActivity.startActivityForResult(new Intent(mainActivity, ProductActivity.class), 106);
            return;
        case 1:
            MainActivity routeOwner = (MainActivity) host;
            routeOwner.startActivityForResult(new Intent(routeOwner, SmartRouteActivity.class), 108);
            return;
        default:
            H5PaymentActivity paymentActivity = (H5PaymentActivity) host;
            paymentActivity.finish();
            return;
        }
    }
}

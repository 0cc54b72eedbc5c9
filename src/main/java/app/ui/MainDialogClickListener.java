/*
 * Dialog button handler for MainActivity: both kinds dismiss the dialog, and kind 0 then opens
 * ProductActivity for a result.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.activity.ProductActivity;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainDialogClickListener(MainActivity activity, int kind) { this.kind = kind; this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
        case 0:
            dialogInterface.dismiss();
            // Request code 106 is the same one MainNavClickListener uses for ProductActivity, so
            // both entry points return through one result path.
            this.activity.startActivityForResult(new Intent(this.activity, ProductActivity.class), 106);
            return;
        default:
            dialogInterface.dismiss();
            return;
        }
    }
}

/*
 * Dialog button handler that always dismisses the dialog; any kind other than 0 also finishes the
 * host, which must then be a ProductActivity.
 */
package app.ui;

import android.content.DialogInterface;

import org.mivenia.xspeed.activity.ProductActivity;

public final class DialogFinishListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BaseDialogActivity host;

    public DialogFinishListener(BaseDialogActivity host, int kind) { this.kind = kind; this.host = host; }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
        case 0:
            // Kind 0 only closes the dialog and leaves the host open.
            dialogInterface.dismiss();
            return;
        default:
            dialogInterface.dismiss();
            ((ProductActivity) host).finish();
        }
    }
}

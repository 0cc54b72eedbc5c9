/*
 * Dialog button handler that only dismisses the dialog, ignoring which button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

public final class PlainDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

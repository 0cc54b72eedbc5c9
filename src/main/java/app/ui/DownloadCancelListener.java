package app.ui;

import android.content.DialogInterface;

// Marks the running download as cancelled when its progress dialog is cancelled.
public final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    public final DownloadHelper helper;

    public DownloadCancelListener(DownloadHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Only raises the flag on the current holder; nothing here stops the download thread.
        helper.progressHolder.cancelled = true;
        dialog.dismiss();
    }
}

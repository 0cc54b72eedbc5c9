package app.ui;

import android.app.ProgressDialog;

// State of a running download: its progress dialog and whether the user cancelled it.
public final class DownloadProgressHolder {
    public final DownloadHelper owner;
    /**
     * Set by DownloadCancelListener. The dialog is the same instance DownloadHelper shows.
     */
    public boolean cancelled;
    public ProgressDialog progressDialog;

    public DownloadProgressHolder(DownloadHelper owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.cancelled = false;
        this.progressDialog = progressDialog;
    }

}

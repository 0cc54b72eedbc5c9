/*
 * Shows an indeterminate, cancelable progress dialog over the activity and starts a background
 * thread that runs DownloadPaymentTimerTask with code 3 and this helper to fetch url. A fresh
 * DownloadProgressHolder pairs the dialog with a cancelled flag, which DownloadCancelListener sets
 * when the user cancels the dialog. closeQuietly closes a stream and only logs a failure.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import androidx.appcompat.widget.DownloadPaymentTimerTask;

import java.io.Closeable;

import org.elnodex.skynet.R;

// Shows a progress dialog and starts the download of url on a background thread.
public final class DownloadHelper {
    public ProgressDialog progressDialog;
    /**
     * Created on the thread that constructs the helper, so any work posted to it runs on that
     * thread's looper.
     */
    public Handler handler = new Handler();
    public DownloadProgressHolder progressHolder = null;
    public Activity activity;
    public String url;

    public DownloadHelper(BaseDialogActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public static void closeQuietly(DownloadHelper downloadHelper, Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void startDownload() {

        // Dismisses any dialog left from an earlier call before replacing it, so repeated calls
        // leave a single dialog on screen.
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        this.progressDialog = new ProgressDialog(activity);
        // A fresh holder is made per call. DownloadCancelListener reads progressHolder when the
        // cancel happens, so it flags the latest holder.
        this.progressHolder = new DownloadProgressHolder(this, this.progressDialog);
        this.progressDialog.setMessage(activity.getString(R.string.downloading));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new DownloadCancelListener(this));
        this.progressDialog.show();
        new Thread(new DownloadPaymentTimerTask(3, this)).start();

    }
}

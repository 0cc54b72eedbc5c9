/*
 * Listens for download-complete broadcasts and compares their id with downloadId, which
 * UpgradeClickListener sets when it enqueues the upgrade. Only a matching id opens the package
 * installer on the downloaded file.
 */
package app.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.mivenia.xspeed.activity.MainActivity;

// When the upgrade download finishes, hands the file to the package installer.
public final class DownloadCompleteReceiver extends BroadcastReceiver {
    public final MainActivity activity;
    /**
     * -1 means nothing has been enqueued. It equals the default read below for a missing id, so
     * neither case can match.
     */
    public long downloadId = -1;

    public DownloadCompleteReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Broadcasts for other downloads, or without an id, end here.
        if (id == -1 || id != downloadId) {
            return;
        }
        Uri uri = activity.downloadManager.getUriForDownloadedFile(id);
        // getUriForDownloadedFile returns null when the download did not succeed, and then nothing
        // is launched.
        if (uri != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI handed to it.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(install);
        }
    }
}

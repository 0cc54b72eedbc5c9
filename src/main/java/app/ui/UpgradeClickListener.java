/*
 * Starts the upgrade download from the url of the offered VersionInfo. It records the returned
 * download id on the activity's receiver, which is how that receiver recognises the matching
 * completion.
 */
package app.ui;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.net.Uri;

import app.model.VersionInfo;

import org.mivenia.xspeed.activity.MainActivity;

// Downloads the new version through the system's download manager; DownloadCompleteReceiver
// installs it when that download is done.
public final class UpgradeClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final VersionInfo version;

    public UpgradeClickListener(MainActivity activity, VersionInfo version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.url));
        request.setTitle(version.versionName);
        // This is the same package-archive MIME type that DownloadCompleteReceiver uses when it
        // opens the file.
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Only the latest enqueue is remembered. If an earlier upgrade download finishes after a
        // new one starts, the receiver ignores it.
        activity.downloadReceiver.downloadId = activity.downloadManager.enqueue(request);
    }
}

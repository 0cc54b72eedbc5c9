/*
 * Switches the download dialog from indeterminate to a 0-100 bar and sets it to progress as a
 * truncated percentage of max.
 */
package app.ui;

// Shows download progress as a percentage on the progress dialog.
public final class ProgressUpdateTask implements Runnable {
    public final DownloadProgressHolder owner;
    public final int progress;
    public final int max;

    public ProgressUpdateTask(DownloadProgressHolder owner, int progress, int max) {
        this.owner = owner;
        this.progress = progress;
        this.max = max;
    }

    @Override
    public final void run() {
        owner.progressDialog.setIndeterminate(false);
        owner.progressDialog.setMax(100);
        // Example: 512 of 2048 gives 512*100.0/2048 = 25. With a max of 0 the division gives NaN
        // or infinity, and the int cast turns these into 0 or Integer.MAX_VALUE.
        owner.progressDialog.setProgress((int) (progress * 100.0 / max));
    }
}

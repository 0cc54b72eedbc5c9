/*
 * Saves the image under a WebView long-press hit result from an H5PaymentActivity into the public
 * Downloads folder. HTTP and HTTPS URLs are queued with the system DownloadManager. Data URLs are
 * decoded here by saveDataUrlToFile and then registered with DownloadManager as completed
 * downloads. Both paths name the file with a fixed prefix plus the last seven digits of the
 * millisecond clock, and every outcome ends with a toast.
 */
package app.ui;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.H5PaymentActivity;

public final class ImageDownloadMenuListener implements android.view.MenuItem.OnMenuItemClickListener {
    public final H5PaymentActivity activity;
    public final WebView.HitTestResult result;

    public ImageDownloadMenuListener(H5PaymentActivity activity, WebView.HitTestResult result) {
        this.activity = activity;
        this.result = result;
    }

    /** Decodes a base64 data URL into the public downloads folder, using the MIME subtype's last path segment as extension. */
    public static File saveDataUrlToFile(String dataUrl, String baseName) throws IOException {
        // Adding 7 skips the seven characters of "base64,", so "data:image/png;base64,iVBO" yields
        // "iVBO".
        String base64Data = dataUrl.substring(dataUrl.indexOf("base64,") + 7);
        // Index 11 is just past "data:image/", so the subtype up to ";base64," is taken and
        // File.getName keeps its last segment: "data:image/png;base64,..." gives "png", and only
        // an image MIME type fits this offset.
        String extension = new File(dataUrl.substring(11, dataUrl.indexOf(";base64,"))).getName();
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), baseName + "." + extension);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
        // Closing in finally releases the file even when the write throws, and the exception still
        // reaches the caller.
        try {
            bufferedOutputStream.write(bytes);
            return file;
        } finally {
            bufferedOutputStream.close();
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        String imageUrl = this.result.getExtra();
        Toast toast;
        // Only http and https can go to DownloadManager; every other scheme falls through to the
        // data URL check.
        if (URLUtil.isHttpUrl(imageUrl) || URLUtil.isHttpsUrl(imageUrl)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUrl));
            String path = Uri.parse(imageUrl).getPath();
            // The path's extension is kept only when its last dot follows its last slash, so
            // "/img/a.jpg" gives ".jpg", while "/v1.2/img" or a null path falls back to ".png".
            String extension = path != null && path.lastIndexOf('.') > path.lastIndexOf('/') ? path.substring(path.lastIndexOf('.')) : ".png";
            StringBuilder fileName = new StringBuilder("支付码");
            // Modulo 10000000 keeps the last seven digits, e.g. 98765432109 gives 5432109.
            fileName.append(System.currentTimeMillis() % 10000000);
            fileName.append(extension);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName.toString());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.allowScanningByMediaScanner();
            ((DownloadManager) this.activity.getSystemService("download")).enqueue(request);
            // Success is reported once the request is queued, before the download itself
            // completes.
            toast = Toast.makeText(this.activity, R.string.img_download_success, Toast.LENGTH_LONG);
        } else if (imageUrl.startsWith("data:")) {
            try {
                File file = saveDataUrlToFile(imageUrl, "支付码" + (System.currentTimeMillis() % 10000000));
                // The base name holds no dot, so index 1 is the extension, and it becomes the MIME
                // type, e.g. "image/png".
                String[] nameParts = file.getName().split("\\.");
                ((DownloadManager) this.activity.getSystemService("download")).addCompletedDownload(file.getName(), file.getName(), true, "image/" + nameParts[1], file.getPath(), file.length(), true);
                toast = Toast.makeText(this.activity, R.string.img_download_success, Toast.LENGTH_LONG);
            } catch (Exception e) {
                e.printStackTrace();
                toast = Toast.makeText(this.activity, R.string.img_download_error, Toast.LENGTH_SHORT);
            }
        } else {
            // Other schemes are not saved; only a toast is shown.
            toast = Toast.makeText(this.activity, R.string.img_unknown_error, Toast.LENGTH_SHORT);
        }
        toast.show();
        // Returning false leaves the click open to the menu's normal handling.
        return false;
    }
}

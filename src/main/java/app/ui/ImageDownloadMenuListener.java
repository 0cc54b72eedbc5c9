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
    public static File saveDataUrlToFile(String s, String str) throws IOException {
        String substring = s.substring(s.indexOf("base64,") + 7);
        String substring2 = new File(s.substring(11, s.indexOf(";base64,"))).getName();
        byte[] decode = Base64.decode(substring, 0);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), str + "." + substring2);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
        try {
            bufferedOutputStream.write(decode);
            return file;
        } finally {
            bufferedOutputStream.close();
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        String extra = this.result.getExtra();
        Toast makeText;
        if (URLUtil.isHttpUrl(extra) || URLUtil.isHttpsUrl(extra)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(extra));
            String path = Uri.parse(extra).getPath();
            String substring = path != null && path.lastIndexOf('.') > path.lastIndexOf('/') ? path.substring(path.lastIndexOf('.')) : ".png";
            StringBuilder stringBuilder = new StringBuilder("支付码");
            stringBuilder.append(System.currentTimeMillis() % 10000000);
            stringBuilder.append(substring);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, stringBuilder.toString());
            request.setNotificationVisibility(1);
            request.allowScanningByMediaScanner();
            ((DownloadManager) this.activity.getSystemService("download")).enqueue(request);
            makeText = Toast.makeText(this.activity, R.string.img_download_success, Toast.LENGTH_LONG);
        } else if (extra.startsWith("data:")) {
            try {
                File saveDataUrlToFile = saveDataUrlToFile(extra, "支付码" + (System.currentTimeMillis() % 10000000));
                String[] split = saveDataUrlToFile.getName().split("\\.");
                ((DownloadManager) this.activity.getSystemService("download")).addCompletedDownload(saveDataUrlToFile.getName(), saveDataUrlToFile.getName(), true, "image/" + split[1], saveDataUrlToFile.getPath(), saveDataUrlToFile.length(), true);
                makeText = Toast.makeText(this.activity, R.string.img_download_success, Toast.LENGTH_LONG);
            } catch (Exception e) {
                e.printStackTrace();
                makeText = Toast.makeText(this.activity, R.string.img_download_error, Toast.LENGTH_SHORT);
            }
        } else {
            makeText = Toast.makeText(this.activity, R.string.img_unknown_error, Toast.LENGTH_SHORT);
        }
        makeText.show();
        return false;
    }
}

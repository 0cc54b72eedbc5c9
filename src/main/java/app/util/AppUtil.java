/*
 * Reads app state from the preference store, the package manager and the files directory. The two
 * readers that catch failures log them and return 0 or null instead of throwing.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.model.PreferenceStore;

public final class AppUtil {
    /**
     * Two decimals; NumberFormat is not thread-safe, so callers lock AppUtil.class.
     */
    public static NumberFormat priceFormat = new DecimalFormat("0.00");

    /**
     * The channel the server gave this user, or null before registration.
     */
    public static String getChannel(Context context) {
        return PreferenceStore.getInstance(context).prefs.getString("KEY_CHANNEL", null);
    }

    public static int getVersionCode(Context context) {
        try {
            // The app's own package is looked up with no extra flags, because only versionCode is
            // needed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // A 0 here means the lookup failed, not a real version.
            return 0;
        }
    }

    /**
     * The IKE engine's log of the last connection, or null when there is none.
     */
    public static String readErrorLog(Context context) {
        File log = new File(context.getFilesDir(), "charon.log");
        if (!log.exists()) {
            return null;
        }
        FileInputStream input = null;
        try {
            input = new FileInputStream(log);
            // The buffer is sized from the file's length at this moment, cast to int. A file that
            // grows while being read is cut at that size.
            byte[] data = new byte[(int) log.length()];
            int read = 0;
            // read may return fewer bytes than asked for, so the loop continues until the buffer
            // is full or the stream ends with -1.
            while (read < data.length) {
                int count = input.read(data, read, data.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            // Only the bytes actually read are decoded. A file that shrank leaves no trailing zero
            // bytes in the text.
            return new String(data, 0, read, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // A failure while closing is only logged, so it never replaces the text already
            // returned.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

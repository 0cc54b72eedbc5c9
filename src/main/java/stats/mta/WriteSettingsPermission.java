/*
 * Determines once, in the constructor, whether the app may write system settings and stores the
 * result in canWrite. The manifest permission is checked first through MtaUtil. On API 23 and
 * above, Settings.System.canWrite is then invoked reflectively and its result replaces the flag.
 * Any failure leaves the value set before it and prints the trace while attempts is below 10.
 */
package stats.mta;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

import util.MtaUtil;

public final class WriteSettingsPermission {
    public static volatile WriteSettingsPermission instance;

    public int attempts = 0;
    public Context context = null;
    public boolean canWrite;

    public WriteSettingsPermission(final Context context) {
        this.canWrite = false;
        this.context = context.getApplicationContext();
        try {
            this.canWrite = MtaUtil.hasPermission(this.context, "android.permission.WRITE_SETTINGS");
            // On API 23 and above the runtime grant decides, so the canWrite result replaces the
            // manifest check.
            if (this.canWrite && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final Method declaredMethod = Settings.System.class.getDeclaredMethod("canWrite", Context.class);
                declaredMethod.setAccessible(true);
                this.canWrite = (Boolean)declaredMethod.invoke(null, this.context);
            }
        } catch (Throwable t) {
            // attempts is per instance and starts at 0, so the constructor's failure trace is
            // printed.
            if (this.attempts++ < 10) {
                t.printStackTrace();
            }
        }
    }
}

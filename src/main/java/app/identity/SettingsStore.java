/*
 * IdStore that keeps the identifier in Settings.System, available when j_2.c accepts the
 * WRITE_SETTINGS permission name. Read and write both lazily create one shared
 * WriteSettingsPermission and use its context and error counter instead of this store's own
 * context.
 */
package app.identity;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import stats.mta.WriteSettingsPermission;

public final class SettingsStore extends IdStore {
    @Override
    public final void write(String value) {
        synchronized (this) {
            Log.i("MID", "write mid to Settings.System");
            Context context = this.context;
            // Double-checked creation: the first caller's context builds the shared instance, and
            // later calls reuse it whatever context they hold.
            if (WriteSettingsPermission.instance == null) {
                synchronized (WriteSettingsPermission.class) {
                    if (WriteSettingsPermission.instance == null) {
                        WriteSettingsPermission.instance = new WriteSettingsPermission(context);
                    }
                }
            }
            WriteSettingsPermission writeSettingsPermission = WriteSettingsPermission.instance;
            String key = com.google.android.material.color.j_2.i("");
            // When canWrite is false the write is skipped without any log.
            if (writeSettingsPermission.canWrite) {
                try {
                    Settings.System.putString(writeSettingsPermission.context.getContentResolver(), key, value);
                } catch (Throwable th) {
                    // attempts is shared with read, so at most ten stack traces are printed across
                    // both methods; later failures are swallowed quietly.
                    if (writeSettingsPermission.attempts++ < 10) {
                        th.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final boolean isAvailable() {
        return com.google.android.material.color.j_2.c(this.context, "android.permission.WRITE_SETTINGS");
    }

    public SettingsStore(Context context) {
        super(context);
    }

    @Override
    public final String read() {
        String value;
        synchronized (this) {
            Log.i("MID", "read mid from Settings.System");
            Context context = this.context;
            if (WriteSettingsPermission.instance == null) {
                synchronized (WriteSettingsPermission.class) {
                    if (WriteSettingsPermission.instance == null) {
                        WriteSettingsPermission.instance = new WriteSettingsPermission(context);
                    }
                }
            }
            WriteSettingsPermission writeSettingsPermission = WriteSettingsPermission.instance;
            String key = com.google.android.material.color.j_2.i("");
            // Unlike write, reading does not consult canWrite; any failure yields null, which
            // makes loadRecord move on to the next store.
            try {
                value = Settings.System.getString(writeSettingsPermission.context.getContentResolver(), key);
            } catch (Throwable th) {
                if (writeSettingsPermission.attempts++ < 10) {
                    th.printStackTrace();
                }
                value = null;
            }
            return value;
        }
    }
}

/*
 * IdStore backed by the app's default SharedPreferences, reading and writing one string under a
 * key produced by j_2.i.
 */
package app.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public final class PreferencesStore extends IdStore {
    @Override
    public final void write(String value) {
        // Read and write both lock this instance, so calls on the same store object never
        // interleave.
        synchronized (this) {
            Log.i("MID", "write mid to sharedPreferences");
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
            edit.putString(com.google.android.material.color.j_2.i(""), value);
            // commit writes synchronously; its boolean result is not checked.
            edit.commit();
        }
    }

    @Override
    public final boolean isAvailable() {
        // Because this returns true, persistRecord writes here on every save and loadRecord reads
        // here whenever it reaches key 4.
        return true;
    }

    public PreferencesStore(Context context) {
        super(context);
    }

    @Override
    public final String read() {
        String string;
        synchronized (this) {
            Log.i("MID", "read mid from sharedPreferences");
            string = PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.google.android.material.color.j_2.i(""), null);
        }
        return string;
    }
}

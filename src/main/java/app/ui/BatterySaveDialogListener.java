/*
 * Handles the battery optimisation dialog's button. It dismisses the dialog, then opens the system
 * screen that exempts this app's package, and the result comes back to MainActivity under request
 * code 110. If starting that screen throws, a toast reports the failure and KEY_BATTERY_SAVE_SKIP
 * is set to true, the same preference that BatterySaveCheckListener writes.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.MainActivity;

// Asks the system to exempt the app from battery optimisations; if that screen
// cannot be opened, the prompt is skipped from then on.
public final class BatterySaveDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public BatterySaveDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            String packageName = activity.getPackageName();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The data Uri has the form package:<name>, which is how this settings action
            // identifies the app to exempt.
            intent.setData(Uri.parse("package:" + packageName));
            activity.startActivityForResult(intent, 110);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.battery_save_error, Toast.LENGTH_LONG).show();
            SharedPreferences.Editor editor = activity.store.prefs.edit();
            editor.putBoolean("KEY_BATTERY_SAVE_SKIP", true);
            editor.apply();
        }
    }
}

/*
 * Reacts to the skip check box on the vendor alert. It writes the box's new state into the
 * activity's shared preferences, then closes the alert through the activity's dialog field.
 */
package app.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import org.mivenia.xspeed.activity.MainActivity;

// Stores whether the vendor background-permission prompt should be skipped and closes its dialog.
public final class AlertSkipCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public AlertSkipCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SharedPreferences.Editor editor = activity.store.prefs.edit();
        editor.putBoolean("KEY_HUA_WEI_ALERT_SKIP", isChecked);
        // apply writes in the background, so the dialog closes without waiting for the disk.
        editor.apply();
        // vendorAlertDialog can be null, so it is checked before it is dismissed.
        Dialog dialog = activity.vendorAlertDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

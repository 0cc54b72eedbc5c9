/*
 * Writes the checkbox state to KEY_BATTERY_SAVE_SKIP in the activity's shared preferences, then
 * dismisses the activity's battery save dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import org.mivenia.xspeed.activity.MainActivity;

// Stores whether the battery optimisation prompt should be skipped and closes its dialog.
public final class BatterySaveCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public BatterySaveCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SharedPreferences.Editor editor = activity.store.prefs.edit();
        editor.putBoolean("KEY_BATTERY_SAVE_SKIP", isChecked);
        editor.apply();
        // The dialog field may be null, and then only the dismissal is skipped; the preference is
        // written either way.
        Dialog dialog = activity.batterySaveDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

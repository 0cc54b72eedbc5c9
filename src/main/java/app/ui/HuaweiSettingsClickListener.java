package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.MainActivity;

// Opens the vendor's background-permission screen; the result comes back as 105.
public final class HuaweiSettingsClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Intent settingsIntent;

    public HuaweiSettingsClickListener(MainActivity activity, Intent settingsIntent) {
        this.activity = activity;
        this.settingsIntent = settingsIntent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog cannot be cancelled, so it is closed here.
        dialog.dismiss();
        try {
            activity.startActivityForResult(settingsIntent, 105);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.battery_save_error, Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Click handler for MainActivity: kind 0 opens VipRecoverActivity for a result, and any other kind
 * calls MainActivity.launchVpn.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.activity.VipRecoverActivity;

public final class MainActivityClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int kind) { this.kind = kind; this.activity = activity; }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0:
            Intent intent = new Intent(this.activity, VipRecoverActivity.class);
            // Request code 107 is what this activity's onActivityResult receives when
            // VipRecoverActivity returns.
            this.activity.startActivityForResult(intent, 107);
            return;
        default:
            MainActivity.launchVpn(this.activity);
            return;
        }
    }
}

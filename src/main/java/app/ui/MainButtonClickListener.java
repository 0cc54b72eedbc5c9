/*
 * Handles clicks on the main screen's button. The action is fixed by kind when the listener is
 * built.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.activity.ProductActivity;

public final class MainButtonClickListener implements android.view.View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public MainButtonClickListener(MainActivity activity, int kind) { this.activity = activity; this.kind = kind; }

    @Override
    public final void onClick(View view) {
        // Kind 0 disconnects the tunnel. Any other kind opens ProductActivity and waits for its
        // result under request code 106.
        switch (kind) {
        case 0:
            // The connected button ends the tunnel.
            this.activity.vpnService.disconnect();
            return;
        default:
            this.activity.startActivityForResult(new Intent(this.activity, ProductActivity.class), 106);
            return;
        }
    }
}

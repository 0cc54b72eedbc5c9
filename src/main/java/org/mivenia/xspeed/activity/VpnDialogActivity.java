/*
 * Obtains VPN permission, starts the VPN services and then finishes. onCreate reads
 * NOTIFY_ACTION_KEY. If VpnService.prepare returns null, permission is already granted, so it
 * connects and finishes at once. Otherwise it launches the system consent screen with request code
 * 103. onActivityResult connects only when code 103 returns RESULT_OK, and finishes in every case.
 * startVpnConnection requires a selected location, starts VpnStateService, then tells
 * CharonVpnService either to connect with that location or to reconnect, depending on the notify
 * action.
 */
package org.mivenia.xspeed.activity;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.widget.Toast;

import app.ui.BaseDialogActivity;

import app.model.PreferenceStore;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.logic.CharonVpnService;
import org.mivenia.xspeed.logic.VpnStateService;

public class VpnDialogActivity extends BaseDialogActivity {

    public String notifyAction;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpn_dialog);
        Intent intent = getIntent();
        // Without a launching intent there is no action to read, so the screen closes at once.
        if (intent == null) {
            finish();
            return;
        }
        try {

            notifyAction = intent.getStringExtra("NOTIFY_ACTION_KEY");
            Intent vpnIntent = VpnService.prepare(this);
            if (vpnIntent == null) {
                startVpnConnection();
                finish();
                return;
            }
            startActivityForResult(vpnIntent, 103);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == RESULT_OK) {
            startVpnConnection();
        }
        // The activity finishes even when consent is refused or another request code arrives, so
        // no connection is made in those cases.
        finish();
    }

    public final void startVpnConnection() {
        PreferenceStore store = PreferenceStore.getInstance(this);
        String location = store.getCurrentLocation();
        // A null or empty location shows a toast and returns before any service starts.
        if (location == null || location.length() == 0) {
            Toast.makeText(this, R.string.select_location_first, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent serviceIntent = new Intent(this, VpnStateService.class);
        // VpnStateService is started whenever a location exists, even if notifyAction matches
        // neither value below.
        startService(serviceIntent);

        // Calling equals on the literal lets a null notifyAction fall through both branches
        // without an exception.
        if ("NOTIFY_ACTION_CONNECT_BTN".equals(this.notifyAction)) {
            Intent intent = new Intent(this, CharonVpnService.class);
            intent.putExtra("KEY_LOCATION", location);
            intent.putExtra("KEY_CONNECT_OR_DISCONNECT", true);
            startService(intent);
        } else if ("NOTIFY_ACTION_CONNECT_ICON".equals(this.notifyAction)) {
            Toast.makeText(this, R.string.vpn_reconnect_msg, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, CharonVpnService.class);
            intent.putExtra("KEY_RECONNECT", true);
            startService(intent);
        }
    }

}

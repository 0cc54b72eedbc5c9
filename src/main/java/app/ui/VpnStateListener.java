package app.ui;

import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.logic.VpnStateService;

// Redraws the main screen whenever the VPN state service reports a change.
public final class VpnStateListener implements VpnStateService.VpnStateListener {
    public final MainActivity activity;

    public VpnStateListener(MainActivity activity) { this.activity = activity; }

    @Override
    public final void stateChanged() {
        this.activity.updateStateUi();
    }
}

/*
 * Links MainActivity to the bound VpnStateService. On connect, it stores the service, registers
 * the activity's state listener and refreshes the UI. On disconnect, it only clears the reference.
 */
package app.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.logic.VpnStateService;

public final class VpnServiceConnection implements ServiceConnection {
    public final MainActivity activity;

    public VpnServiceConnection(MainActivity activity) { this.activity = activity; }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder must be a VpnStateService.LocalBinder, or the cast throws ClassCastException.
        this.activity.vpnService = ((VpnStateService.LocalBinder) iBinder).getService();
        this.activity.vpnService.registerListener(this.activity.stateListener);
        this.activity.updateStateUi();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // After this, code that uses vpnService has to handle null.
        this.activity.vpnService = null;
    }
}

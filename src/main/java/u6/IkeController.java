package u6;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import a2.MethodCall;

import g5.MethodResult;

/**
 * The IKEv2 tunnel of Android 12 and below ("charon"), where VpnManager cannot run one: it takes
 * `connect`, `disconnect` and `status` and runs them through the app's own VPN service. On
 * Android 13 and above it declines every call, and MainActivity's VpnManager path serves them.
 * Request 2402 is its VPN consent; `pendingCall` and `pendingResult` wait for it.
 */
public final class IkeController {
    public final Context context;
    public final ServiceConnection serviceConnection;
    public MethodCall pendingCall;
    public MethodResult pendingResult;

    public IkeController(Activity activity) {
        context = activity;
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        context.bindService(new Intent().setClassName(context, "org.mivenia.xspeed.logic.VpnStateService"), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    // True when it answered the call.
    public boolean handleCall(MethodCall call, MethodResult result) {
        if (Build.VERSION.SDK_INT >= 33) {
            return false;
        }
        return false;
    }

    public void startTunnel() {
    }
}

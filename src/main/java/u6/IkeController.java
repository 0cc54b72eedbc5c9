package u6;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;

import a2.MethodCall;

import g5.MethodResult;

import org.mivenia.xspeed.data.VpnProfile;
import org.mivenia.xspeed.logic.CharonVpnService;
import org.mivenia.xspeed.logic.VpnStateService;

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
    private VpnStateService service;

    public IkeController(Activity activity) {
        context = activity;
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((VpnStateService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        context.bindService(new Intent(context, VpnStateService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    // True when it answered the call.
    public boolean handleCall(MethodCall call, MethodResult result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return false;
        }
        switch (call.method) {
            case "connect": {
                // One consent at a time, as for the VpnManager path.
                if (pendingResult != null) {
                    throw new IllegalStateException("VPN 授权正在进行中");
                }
                Intent intent = VpnService.prepare(context);
                pendingCall = call;
                if (intent != null) {
                    ((Activity) context).startActivityForResult(intent, 2402);
                    pendingResult = result;
                    return true;
                }
                startTunnel();
                result.success(null);
                return true;
            }
            case "disconnect":
                if (service != null) {
                    service.disconnect();
                }
                result.success(null);
                return true;
            case "status": {
                // The same words as MainActivity's status; a tunnel that is going down is neither.
                VpnStateService.State state = service != null ? service.getState() : VpnStateService.State.DISABLED;
                result.success(state == VpnStateService.State.DISABLED ? "disconnected"
                        : state == VpnStateService.State.CONNECTING ? "connecting"
                        : state == VpnStateService.State.CONNECTED ? "connected" : "unknown");
                return true;
            }
            default:
                return false;
        }
    }

    // Hands the waiting call's profile to the app's VPN service, which connects it.
    public void startTunnel() {
        MethodCall call = pendingCall;
        VpnProfile profile = new VpnProfile();
        profile.name = call.argument("server");
        profile.gateway = profile.name;
        profile.username = call.argument("username");
        profile.password = call.argument("password");
        profile.certificate = call.argument("cert");
        profile.remoteId = call.argument("remoteId");
        profile.localId = call.argument("localId");
        Integer port = call.argument("port");
        profile.port = port != null ? port : 4500;
        context.startService(new Intent(context, CharonVpnService.class).putExtra("KEY_PROFILE", profile));
    }
}

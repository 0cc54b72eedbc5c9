/*
 * Runs one connection attempt at a time, tracked by the fields profile, gateways and gatewayIndex.
 * Commands wait in pendingIntent until VpnStateService is bound, then handleCommand picks an
 * action; connect fetches the location's gateways from the server and tryGateway hands each in
 * turn to IkeEngine. The engine calls buildTun on its own thread and updateStatus, whose work is
 * posted to the main handler, where states, failover and reports happen. Setting profile to null
 * in disconnect or fail ends the attempt: server replies are dropped once profile has changed, and
 * buildTun and updateStatus do nothing once it is null.
 */
package org.mivenia.xspeed.logic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.util.ArrayList;

import app.model.ConfigVo;
import app.model.PreferenceStore;
import app.util.AppUtil;

import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiConstant;
import org.mivenia.xspeed.api.ApiRequest;
import org.mivenia.xspeed.api.ApiResult;
import org.mivenia.xspeed.api.ApiStatUtil;
import org.mivenia.xspeed.api.ApiUtil;
import org.mivenia.xspeed.data.VpnProfile;
import org.mivenia.xspeed.model.GatewayVo;
import org.mivenia.xspeed.model.UserVo;

/**
 * The VPN service. A start with KEY_LOCATION asks the server for that location's gateways, opens
 * the tunnel through the IKE engine at the first gateway that works, and reports every state to
 * VpnStateService and the result to the server. KEY_PROFILE connects a given profile, KEY_RECONNECT
 * connects the current location again, KEY_CONNECT_OR_DISCONNECT toggles, KEY_START_ONLY only starts
 * the service, and a start without extras disconnects.
 */
public class CharonVpnService extends VpnService {
    // What the IKE engine reports through updateStatus.
    public static final int ENGINE_UP = 1;
    public static final int ENGINE_DOWN = 2;
    public static final int ENGINE_AUTH_FAILED = 3;
    public static final int ENGINE_PEER_AUTH_FAILED = 4;
    public static final int ENGINE_LOOKUP_FAILED = 5;
    public static final int ENGINE_UNREACHABLE = 6;
    public static final int ENGINE_CERTIFICATE_UNAVAILABLE = 7;
    /**
     * Any engine code not matched in updateStatus, including this one, becomes GENERIC_ERROR.
     */
    public static final int ENGINE_GENERIC_ERROR = 8;

    /**
     * Null until the binding made in onCreate connects; handleCommand, fail and the state changes
     * need it.
     */
    public VpnStateService stateService;
    public Handler handler;
    public PreferenceStore store;
    public IkeEngine engine;
    public VpnProfile profile;
    /**
     * Holds GatewayVo entries: the reply's gateways first, then its relay gateways, tried in that
     * order.
     */
    public ArrayList gateways = new ArrayList();
    /**
     * Index of the gateway being tried; failover moves to gatewayIndex + 1.
     */
    public int gatewayIndex;
    public ParcelFileDescriptor tunFd;
    /**
     * Fixed per attempt by startAttempt and read by buildTun.
     */
    public boolean smartRoute;
    /**
     * Only the latest command sent before binding is kept; an earlier one is replaced.
     */
    private Intent pendingIntent;

    private final ServiceConnection stateConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            stateService = ((VpnStateService.LocalBinder) service).getService();
            // A command that arrived before the binding runs now.
            if (pendingIntent != null) {
                handleCommand(pendingIntent);
                pendingIntent = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            stateService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        store = PreferenceStore.getInstance(this);
        engine = new IkeEngine(this, new File(getFilesDir(), "charon.log"));
        // BIND_AUTO_CREATE starts VpnStateService if needed; the connection arrives later, so
        // commands can come first.
        bindService(new Intent(this, VpnStateService.class), stateConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent and the platform's SERVICE_INTERFACE action carry no command and are
        // skipped.
        if (intent != null && !SERVICE_INTERFACE.equals(intent.getAction())) {
            if (stateService == null) {
                pendingIntent = intent;
            } else {
                handleCommand(intent);
            }
        }
        // The service is not restarted with a null intent if its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        // Revoking the VPN permission tears down the tunnel the same way as a user disconnect.
        disconnect();
    }

    @Override
    public void onDestroy() {
        // disconnect runs before unbinding, since it needs stateService to report DISCONNECTING
        // and DISABLED.
        disconnect();
        unbindService(stateConnection);
        super.onDestroy();
    }

    public boolean isUsingSmartRoute() {
        return smartRoute;
    }

    public void handleCommand(Intent intent) {
        // Returns before reading any state, so the running connection is left as it is.
        if (intent.getBooleanExtra("KEY_START_ONLY", false)) {
            return;
        }
        VpnStateService.State state = stateService.getState();
        // active matters only for the toggle: a toggle while CONNECTED or CONNECTING disconnects,
        // otherwise it falls through, so a toggle carrying KEY_LOCATION while DISABLED connects
        // there.
        boolean active = state == VpnStateService.State.CONNECTED || state == VpnStateService.State.CONNECTING;
        if (intent.hasExtra("KEY_PROFILE")) {
            disconnect();
            startAttempt((VpnProfile) intent.getSerializableExtra("KEY_PROFILE"));
            // A given profile already names its gateway and the list stays empty, so an
            // unreachable result fails at once, as 0 + 1 is not below 0.
            gatewayIndex = 0;
            engine.initiate(profile);
        } else if (intent.getBooleanExtra("KEY_RECONNECT", false)) {
            disconnect();
            // With no current location stored, connect returns after this disconnect and no
            // attempt starts.
            connect(store.getCurrentLocation());
        } else if (intent.getBooleanExtra("KEY_CONNECT_OR_DISCONNECT", false) && active) {
            disconnect();
        } else if (intent.getStringExtra("KEY_LOCATION") != null) {
            disconnect();
            connect(intent.getStringExtra("KEY_LOCATION"));
        } else {
            // Any other intent, including a toggle while inactive with no location, just
            // disconnects.
            disconnect();
        }
    }

    /**
     * A new attempt: smart route is decided now, so the tunnel and the reports agree.
     */
    private void startAttempt(VpnProfile attempt) {
        profile = attempt;
        gateways.clear();
        // Smart route needs allow-all off and at least one allowed app; allow-all off with an
        // empty list routes every app through the tunnel.
        smartRoute = !store.isAllowAll() && !store.allowedApps.isEmpty();
        stateService.startConnection(attempt);
        stateService.setState(VpnStateService.State.CONNECTING, this);
    }

    public void connect(String location) {
        UserVo user = store.getUser();
        if (user == null || location == null) {
            return;
        }
        VpnProfile attempt = new VpnProfile();
        // The display name falls back to the location code when no name is stored.
        attempt.name = store.prefs.getString("KEY_CURRENT_LOCATION_NAME", location);
        attempt.username = user.username;
        // The user's token serves as the tunnel password.
        attempt.password = user.token;
        startAttempt(attempt);
        // current captures this attempt so each reply can be matched against profile.
        final VpnProfile current = attempt;
        ApiRequest request = new ApiRequest();
        request.setGateways(store.getGateways());
        request.setPath(ApiRequest.PATH_ACQUIRE_GATEWAY);
        request.addParam("username", user.username);
        request.addParam("token", user.token);
        request.addParam("platform", "android");
        request.addParam("channel", AppUtil.getChannel(this));
        request.addParam("alias", "sky");
        request.addParam("version", String.valueOf(AppUtil.getVersionCode(this)));
        request.addParam("location", location);
        // The flag sent to the server depends on allow-all alone, while the local smartRoute also
        // needs a non-empty app list.
        request.addParam("smartRoute", String.valueOf(!store.isAllowAll()));
        ApiUtil.sendRequest(request, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                // A disconnect or a newer attempt while waiting drops this answer.
                if (profile != current) {
                    return;
                }
                // An expired VIP is checked before success, so it gets its own error instead of
                // ACQUIRE_FAIL.
                if (result.getStatus() == ApiResult.STATUS_VIP_EXPIRED) {
                    fail(VpnStateService.ErrorState.VIP_EXPIRED);
                } else if (!result.isSuccess() || result.getData() == null) {
                    fail(VpnStateService.ErrorState.ACQUIRE_FAIL);
                } else {
                    ConfigVo config = (ConfigVo) result.getData();
                    // The geo and SS check values and the returned user are stored before any
                    // gateway is tried.
                    store.prefs.edit().putString("KEY_GEO", config.geo).putString("KEY_SS_CHECK", config.ssCheck).commit();
                    store.saveUser(config.user);
                    gateways.addAll(config.gateways);
                    gateways.addAll(config.relayGateways);
                    // Starts at the first gateway; an empty list ends in UNREACHABLE inside
                    // tryGateway.
                    tryGateway(0);
                }
            }

            @Override
            public void onNetworkError() {
                if (profile == current) {
                    fail(VpnStateService.ErrorState.ACQUIRE_FAIL);
                }
            }
        });
    }

    private void tryGateway(int index) {
        // Past the end of the list: with 3 gateways, index 3 ends the attempt with UNREACHABLE.
        if (index >= gateways.size()) {
            fail(VpnStateService.ErrorState.UNREACHABLE);
            return;
        }
        gatewayIndex = index;
        GatewayVo gateway = (GatewayVo) gateways.get(index);
        // The same profile is reused for each gateway; only host and port change between tries.
        profile.gateway = gateway.host;
        profile.port = gateway.port;
        engine.initiate(profile);
    }

    /**
     * Called by the IKE engine, on its thread, once the IKE and child SAs are set up: the tunnel
     * interface with the address the server assigned, only the allowed apps under smart route.
     * Returns null when it can't be built.
     */
    public ParcelFileDescriptor buildTun(String address, int prefixLength) {
        // profile is read once into a local, since the main thread may clear it while this runs.
        VpnProfile current = profile;
        if (current == null) {
            // The attempt ended while the engine was still negotiating.
            return null;
        }
        try {
            Builder builder = new Builder();
            // setSession labels the VPN with the profile name in the system UI.
            builder.setSession(current.name);
            builder.addAddress(address, prefixLength);
            // A default route sends all IPv4 traffic into the tunnel.
            builder.addRoute("0.0.0.0", 0);
            if (smartRoute) {
                for (Object app : store.allowedApps.toArray()) {
                    try {
                        // Once any app is allowed, only listed packages use the VPN and the rest
                        // bypass it.
                        builder.addAllowedApplication((String) app);
                    } catch (PackageManager.NameNotFoundException e) {
                        // An allowed app that is no longer installed is skipped.
                    }
                }
            }
            // establish returns null when this app is not prepared as the VPN, and that null goes
            // back to the engine.
            tunFd = builder.establish();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a bad address, yields null instead of throwing into the
            // engine's thread.
            tunFd = null;
        }
        return tunFd;
    }

    /**
     * Called by the IKE engine with each of its states.
     */
    public void updateStatus(final int status) {
        // Posted to the main handler so state changes and failover run on the thread that handles
        // commands and disconnects.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing to report on once the attempt is over.
                if (profile == null) {
                    return;
                }
                switch (status) {
                case ENGINE_UP:
                    stateService.setState(VpnStateService.State.CONNECTED, CharonVpnService.this);
                    stateService.setLastConnectionTime(System.currentTimeMillis());
                    report(ApiConstant.STATE_SUCCESS, VpnStateService.ErrorState.NO_ERROR);
                    break;
                case ENGINE_DOWN:
                    // A tunnel going down counts as a disconnect: no error is set and no report is
                    // sent.
                    disconnect();
                    break;
                case ENGINE_LOOKUP_FAILED:
                case ENGINE_UNREACHABLE:
                    // The next gateway may work; the last one's error stands.
                    if (gatewayIndex + 1 < gateways.size()) {
                        tryGateway(gatewayIndex + 1);
                    } else {
                        fail(status == ENGINE_LOOKUP_FAILED ? VpnStateService.ErrorState.LOOKUP_FAILED : VpnStateService.ErrorState.UNREACHABLE);
                    }
                    break;
                case ENGINE_AUTH_FAILED:
                    fail(VpnStateService.ErrorState.AUTH_FAILED);
                    break;
                case ENGINE_PEER_AUTH_FAILED:
                    fail(VpnStateService.ErrorState.PEER_AUTH_FAILED);
                    break;
                case ENGINE_CERTIFICATE_UNAVAILABLE:
                    fail(VpnStateService.ErrorState.CERTIFICATE_UNAVAILABLE);
                    break;
                default:
                    fail(VpnStateService.ErrorState.GENERIC_ERROR);
                    break;
                }
            }
        });
    }

    /**
     * The engine stops and the tunnel closes first, then the error and DISABLED are set and
     * reported; profile is cleared last because report reads its gateway.
     */
    private void fail(VpnStateService.ErrorState error) {
        engine.terminate();
        closeTun();
        stateService.setError(error);
        stateService.setState(VpnStateService.State.DISABLED, this);
        report(ApiConstant.STATE_ERROR, error);
        profile = null;
    }

    private void report(int state, VpnStateService.ErrorState error) {
        // A failure before any gateway was chosen reports an empty gateway string.
        String gateway = profile != null && profile.gateway != null ? profile.gateway : "";
        ApiStatUtil.setConnectStatus(this, handler, store, gateway, state, ApiStatUtil.getErrorStatus(error, this));
    }

    public void disconnect() {
        // Clearing profile first ends the attempt even when the state is already DISABLED.
        profile = null;
        // With no bound stateService, or a DISABLED state, only the attempt is cleared.
        if (stateService != null && stateService.getState() != VpnStateService.State.DISABLED) {
            stateService.setState(VpnStateService.State.DISCONNECTING, this);
            engine.terminate();
            closeTun();
            stateService.setState(VpnStateService.State.DISABLED, this);
        }
    }

    private void closeTun() {
        if (tunFd != null) {
            try {
                tunFd.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulling after close lets fail and disconnect both call this without closing twice.
            tunFd = null;
        }
    }
}

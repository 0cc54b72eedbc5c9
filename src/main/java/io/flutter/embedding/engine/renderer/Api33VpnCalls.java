package io.flutter.embedding.engine.renderer;

import android.net.Ikev2VpnProfile;
import android.net.VpnManager;
import android.net.ipsec.ike.IkeTunnelConnectionParams;

/**
 * Platform calls of API 33, outlined: one each.
 */
public final class Api33VpnCalls {

    // Starts the provisioned profile's session; returns its session key.
    public static String startProfileSession(VpnManager manager) {
        return manager.startProvisionedVpnProfileSession();
    }

    public static Ikev2VpnProfile.Builder newProfileBuilder(IkeTunnelConnectionParams params) {
        return new Ikev2VpnProfile.Builder(params);
    }
}

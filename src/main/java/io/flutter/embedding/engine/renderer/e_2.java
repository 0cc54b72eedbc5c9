package io.flutter.embedding.engine.renderer;

import android.net.Ikev2VpnProfile;
import android.net.VpnManager;
import android.net.ipsec.ike.IkeTunnelConnectionParams;

/**
 * Platform calls of API 33, outlined: one each.
 */
public final class e_2 {

    // Starts the provisioned profile's session; returns its session key.
    public static String u(VpnManager manager) {
        return manager.startProvisionedVpnProfileSession();
    }

    public static Ikev2VpnProfile.Builder h(IkeTunnelConnectionParams params) {
        return new Ikev2VpnProfile.Builder(params);
    }
}

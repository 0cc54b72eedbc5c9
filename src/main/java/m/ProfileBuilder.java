package m;

import android.net.Ikev2VpnProfile;

/**
 * Ikev2VpnProfile.Builder steps whose platform setters are not recoverable; each leaves the
 * builder as it is.
 */
public final class ProfileBuilder {

    public static void prepare() {
    }

    public static Ikev2VpnProfile.Builder fromTunnel(Ikev2VpnProfile.Builder builder) {
        return builder;
    }

    public static Ikev2VpnProfile.Builder withTunnelMode(Ikev2VpnProfile.Builder builder) {
        return builder;
    }
}

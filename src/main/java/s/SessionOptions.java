package s;

import android.net.ipsec.ike.ChildSaProposal;
import android.net.ipsec.ike.IkeDerAsn1DnIdentification;
import android.net.ipsec.ike.IkeSaProposal;
import android.net.ipsec.ike.IkeSessionParams;
import android.net.ipsec.ike.IkeTunnelConnectionParams;
import android.net.ipsec.ike.SaProposal;
import android.net.ipsec.ike.TunnelModeChildSessionParams;

import javax.security.auth.x500.X500Principal;

/**
 * More IKE builder steps, outlined: one platform call each; the void ones without arguments
 * call nothing.
 */
public final class SessionOptions {

    // In both IKE proposals: the PRF of the second one.
    public static IkeSaProposal.Builder ikeProposalSet(IkeSaProposal.Builder builder) {
        return builder.addPseudorandomFunction(SaProposal.PSEUDORANDOM_FUNCTION_SHA2_256);
    }

    public static ChildSaProposal.Builder aesChildSet(ChildSaProposal.Builder builder) {
        return builder.addEncryptionAlgorithm(SaProposal.ENCRYPTION_ALGORITHM_AES_GCM_16, SaProposal.KEY_LEN_AES_256);
    }

    public static ChildSaProposal.Builder configurePrimaryChildProposal(ChildSaProposal.Builder builder) {
        return builder.addEncryptionAlgorithm(SaProposal.ENCRYPTION_ALGORITHM_AES_GCM_16, SaProposal.KEY_LEN_AES_128);
    }

    public static ChildSaProposal.Builder aesGcmChildSet(ChildSaProposal.Builder builder) {
        return builder.addEncryptionAlgorithm(SaProposal.ENCRYPTION_ALGORITHM_AES_CBC, SaProposal.KEY_LEN_AES_128);
    }

    public static ChildSaProposal.Builder sha1ChildSet(ChildSaProposal.Builder builder) {
        return builder.addIntegrityAlgorithm(SaProposal.INTEGRITY_ALGORITHM_HMAC_SHA1_96);
    }

    public static ChildSaProposal.Builder aes256ChildSet(ChildSaProposal.Builder builder) {
        return builder.addEncryptionAlgorithm(SaProposal.ENCRYPTION_ALGORITHM_AES_CBC, SaProposal.KEY_LEN_AES_256);
    }

    public static void enableNatTraversal(IkeSessionParams.Builder builder) {
        builder.addIkeOption(IkeSessionParams.IKE_OPTION_FORCE_PORT_4500);
    }

    // Without a known remote id the server may name itself as it likes; its certificate is still
    // checked against the trust certificate.
    public static void requireEndpointAuth(IkeSessionParams.Builder builder) {
        builder.addIkeOption(IkeSessionParams.IKE_OPTION_ACCEPT_ANY_REMOTE_ID);
    }

    // The diagnostic checks the remote id it sets, so it accepts no other.
    public static IkeSessionParams.Builder withDiagnosticOptions(IkeSessionParams.Builder builder) {
        return builder.removeIkeOption(IkeSessionParams.IKE_OPTION_ACCEPT_ANY_REMOTE_ID);
    }

    public static void sessionReset() {
    }

    public static void prepareSessionCopy() {
    }

    public static void prepareDnIdentification() {
    }

    public static IkeTunnelConnectionParams buildTunnelProfile(IkeSessionParams session, TunnelModeChildSessionParams child) {
        return new IkeTunnelConnectionParams(session, child);
    }

    public static IkeSessionParams.Builder copySessionBuilder(IkeSessionParams session) {
        return new IkeSessionParams.Builder(session);
    }

    public static Object dnIdentification(X500Principal principal) {
        return new IkeDerAsn1DnIdentification(principal);
    }
}

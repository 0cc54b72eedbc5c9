package s;

import android.net.ipsec.ike.ChildSaProposal;
import android.net.ipsec.ike.IkeDerAsn1DnIdentification;
import android.net.ipsec.ike.IkeIdentification;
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
    public static IkeSaProposal.Builder withSharedSha256Prf(IkeSaProposal.Builder builder) {
        return builder.addPseudorandomFunction(SaProposal.PSEUDORANDOM_FUNCTION_SHA2_256);
    }

    public static ChildSaProposal.Builder withAesGcm256Cipher(ChildSaProposal.Builder builder) {
        return builder.addEncryptionAlgorithm(SaProposal.ENCRYPTION_ALGORITHM_AES_GCM_16, SaProposal.KEY_LEN_AES_256);
    }

    public static ChildSaProposal.Builder withAesGcm128Cipher(ChildSaProposal.Builder builder) {
        return builder.addEncryptionAlgorithm(SaProposal.ENCRYPTION_ALGORITHM_AES_GCM_16, SaProposal.KEY_LEN_AES_128);
    }

    public static ChildSaProposal.Builder withAesCbc128Cipher(ChildSaProposal.Builder builder) {
        return builder.addEncryptionAlgorithm(SaProposal.ENCRYPTION_ALGORITHM_AES_CBC, SaProposal.KEY_LEN_AES_128);
    }

    public static ChildSaProposal.Builder withSha1Integrity(ChildSaProposal.Builder builder) {
        return builder.addIntegrityAlgorithm(SaProposal.INTEGRITY_ALGORITHM_HMAC_SHA1_96);
    }

    public static ChildSaProposal.Builder withAesCbc256Cipher(ChildSaProposal.Builder builder) {
        return builder.addEncryptionAlgorithm(SaProposal.ENCRYPTION_ALGORITHM_AES_CBC, SaProposal.KEY_LEN_AES_256);
    }

    public static void enableNatTraversal(IkeSessionParams.Builder builder) {
        builder.addIkeOption(IkeSessionParams.IKE_OPTION_FORCE_PORT_4500);
    }

    // Without a known remote id the server may name itself as it likes; its certificate is still
    // checked against the trust certificate.
    public static void acceptAnyRemoteId(IkeSessionParams.Builder builder) {
        builder.addIkeOption(IkeSessionParams.IKE_OPTION_ACCEPT_ANY_REMOTE_ID);
    }

    // The diagnostic checks the remote id it sets, so it accepts no other.
    public static IkeSessionParams.Builder withoutAcceptAnyRemoteId(IkeSessionParams.Builder builder) {
        return builder.removeIkeOption(IkeSessionParams.IKE_OPTION_ACCEPT_ANY_REMOTE_ID);
    }

    public static void sessionReset() {
    }

    public static void prepareSessionCopy() {
    }

    public static void prepareDnIdentification() {
    }

    public static IkeTunnelConnectionParams newTunnelConnectionParams(IkeSessionParams session, TunnelModeChildSessionParams child) {
        return new IkeTunnelConnectionParams(session, child);
    }

    public static IkeSessionParams.Builder copySessionBuilder(IkeSessionParams session) {
        return new IkeSessionParams.Builder(session);
    }

    public static IkeIdentification dnIdentification(X500Principal principal) {
        return new IkeDerAsn1DnIdentification(principal);
    }
}

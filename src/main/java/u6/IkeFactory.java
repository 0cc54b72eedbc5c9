/*
 * Wraps single platform builder calls so IKE session, IKE proposal, child proposal, tunnel and EAP
 * builders can be started and configured step by step. The new-builder methods return fresh
 * builders, and each step method adds one setting to the builder it is given and returns the
 * builder for chaining. The proposal steps choose the PRF, cipher, integrity and Diffie-Hellman
 * group, and the tunnel steps ask the server for IPv4 and IPv6 addresses and DNS servers. One
 * step, withEapAuth, returns its argument without adding anything.
 */
package u6;

import android.net.eap.EapSessionConfig;
import android.net.ipsec.ike.ChildSaProposal;
import android.net.ipsec.ike.IkeSaProposal;
import android.net.ipsec.ike.IkeSessionParams;
import android.net.ipsec.ike.SaProposal;
import android.net.ipsec.ike.TunnelModeChildSessionParams;
import android.system.OsConstants;

/**
 * IKE builder steps, outlined: one platform call each. The algorithms are the plainest set that
 * the platform accepts: AES-GCM-16, or AES-CBC with HMAC-SHA1-96, under PRF HMAC-SHA2-256 and
 * 2048-bit MODP or Curve25519.
 */
public final class IkeFactory {

    public static EapSessionConfig.Builder newEapBuilder() {
        return new EapSessionConfig.Builder();
    }

    public static IkeSessionParams.Builder newSessionBuilder() {
        return new IkeSessionParams.Builder();
    }

    public static IkeSaProposal.Builder newProposalBuilder() {
        return new IkeSaProposal.Builder();
    }

    public static TunnelModeChildSessionParams.Builder newTunnelBuilder() {
        return new TunnelModeChildSessionParams.Builder();
    }

    public static ChildSaProposal.Builder newChildProposalBuilder() {
        return new ChildSaProposal.Builder();
    }

    // Its single setting is not recoverable; the builder stays as it is.
    public static IkeSessionParams.Builder withEapAuth(IkeSessionParams.Builder builder) {
        return builder;
    }

    public static IkeSaProposal.Builder withSha256Prf(IkeSaProposal.Builder builder) {
        return builder.addPseudorandomFunction(SaProposal.PSEUDORANDOM_FUNCTION_SHA2_256);
    }

    public static IkeSaProposal.Builder withAesGcm256Cipher(IkeSaProposal.Builder builder) {
        // GCM is a combined-mode cipher, so a proposal built with it takes no separate integrity
        // algorithm; withSha1Integrity belongs with the CBC cipher.
        return builder.addEncryptionAlgorithm(SaProposal.ENCRYPTION_ALGORITHM_AES_GCM_16, SaProposal.KEY_LEN_AES_256);
    }

    public static IkeSaProposal.Builder withAesCbc256Cipher(IkeSaProposal.Builder builder) {
        return builder.addEncryptionAlgorithm(SaProposal.ENCRYPTION_ALGORITHM_AES_CBC, SaProposal.KEY_LEN_AES_256);
    }

    public static IkeSaProposal.Builder withSha1Integrity(IkeSaProposal.Builder builder) {
        // HMAC-SHA1-96 truncates the 160-bit MAC to 96 bits on each packet.
        return builder.addIntegrityAlgorithm(SaProposal.INTEGRITY_ALGORITHM_HMAC_SHA1_96);
    }

    public static IkeSaProposal.Builder withModp2048Dh(IkeSaProposal.Builder builder) {
        return builder.addDhGroup(SaProposal.DH_GROUP_2048_BIT_MODP);
    }

    // In both proposals: the DH group of the first one.
    public static IkeSaProposal.Builder withSharedModp2048Dh(IkeSaProposal.Builder builder) {
        // This adds the same group as withModp2048Dh, so both proposals offer 2048-bit MODP.
        return builder.addDhGroup(SaProposal.DH_GROUP_2048_BIT_MODP);
    }

    // In both proposals.
    public static IkeSaProposal.Builder withCurve25519Dh(IkeSaProposal.Builder builder) {
        // Offering Curve25519 as well lets the server pick either group in each proposal.
        return builder.addDhGroup(SaProposal.DH_GROUP_CURVE_25519);
    }

    public static TunnelModeChildSessionParams.Builder requestIpv4Address(TunnelModeChildSessionParams.Builder builder) {
        // AF_INET asks the server, through the configuration payload, for an internal IPv4 address
        // for the tunnel.
        return builder.addInternalAddressRequest(OsConstants.AF_INET);
    }

    public static TunnelModeChildSessionParams.Builder requestIpv4Dns(TunnelModeChildSessionParams.Builder builder) {
        // The DNS request is separate from the address request, so a tunnel can get an address
        // without resolvers unless both are added.
        return builder.addInternalDnsServerRequest(OsConstants.AF_INET);
    }

    public static TunnelModeChildSessionParams.Builder requestIpv6Address(TunnelModeChildSessionParams.Builder builder) {
        // The AF_INET6 requests mirror the IPv4 ones for a dual-stack tunnel.
        return builder.addInternalAddressRequest(OsConstants.AF_INET6);
    }

    public static TunnelModeChildSessionParams.Builder requestIpv6Dns(TunnelModeChildSessionParams.Builder builder) {
        return builder.addInternalDnsServerRequest(OsConstants.AF_INET6);
    }
}

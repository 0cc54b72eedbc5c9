package s3;

import android.net.InetAddresses;
import android.net.ipsec.ike.IkeDerAsn1DnIdentification;
import android.net.ipsec.ike.IkeFqdnIdentification;
import android.net.ipsec.ike.IkeIdentification;
import android.net.ipsec.ike.IkeIpv4AddrIdentification;
import android.net.ipsec.ike.IkeIpv6AddrIdentification;
import android.net.ipsec.ike.IkeRfc822AddrIdentification;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

import javax.security.auth.x500.X500Principal;

/**
 * Reads an IKE identity from text: "dn:" and a distinguished name, an IPv4 or IPv6 address, an
 * e-mail address (one with '@'), else a host name.
 */
public final class IdentificationUtils {

    public static IkeIdentification fromString(String id) {
        if (id.startsWith("dn:")) {
            return new IkeDerAsn1DnIdentification(new X500Principal(id.substring(3)));
        }
        if (InetAddresses.isNumericAddress(id)) {
            InetAddress address = InetAddresses.parseNumericAddress(id);
            return address instanceof Inet4Address
                    ? new IkeIpv4AddrIdentification((Inet4Address) address)
                    : new IkeIpv6AddrIdentification((Inet6Address) address);
        }
        return id.contains("@") ? new IkeRfc822AddrIdentification(id) : new IkeFqdnIdentification(id);
    }
}

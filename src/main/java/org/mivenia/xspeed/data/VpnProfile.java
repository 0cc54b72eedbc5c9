package org.mivenia.xspeed.data;

import java.io.Serializable;

/**
 * What the IKE engine needs to open one tunnel: the gateway and the credentials, and for a
 * certificate-checked server the CA certificate (PEM) and the identities.
 */
public class VpnProfile implements Serializable {
    public String name;

    public String gateway;

    public int port;

    public String username;

    public String password;

    public String certificate;

    public String remoteId;

    public String localId;
}

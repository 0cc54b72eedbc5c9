/*
 * Holds the host and port parsed from one gateway JSON object; a missing key leaves host null or
 * port 0.
 */
package org.mivenia.xspeed.model;

import org.json.JSONObject;

/**
 * One VPN server entry of an acquire reply.
 */
public final class GatewayVo {
    public String host;

    public int port;

    public GatewayVo(JSONObject jso) {
        try {
            if (jso.has("host")) {
                host = jso.getString("host");
            }
            if (jso.has("port")) {
                port = jso.getInt("port");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

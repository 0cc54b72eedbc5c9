/*
 * Parses a configuration reply holding a geo string, the user, two text values and two lists of
 * GatewayVo, one from "gateways" and one from "relayGateways". Keys are optional and are read in
 * order inside a single try. The first read that throws leaves every later field null or empty,
 * and the gateway lists are read last.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mivenia.xspeed.model.GatewayVo;
import org.mivenia.xspeed.model.UserVo;

public final class ConfigVo extends ApiData {
    public String geo;

    /**
     * Filled in the order of the JSON array, and left empty when "gateways" is missing.
     */
    public ArrayList gateways = new ArrayList<>();

    public ArrayList relayGateways = new ArrayList<>();

    public UserVo user;

    public String ssCheck;

    public String ssAPK;

    public ConfigVo() {
    }

    public ConfigVo(JSONObject jso) {
        try {
            if (jso.has("geo")) {
                geo = jso.getString("geo");
            }
            if (jso.has("user")) {
                user = new UserVo(jso.getJSONObject("user"));
            }
            if (jso.has("ssCheck")) {
                ssCheck = jso.getString("ssCheck");
            }
            if (jso.has("ssAPK")) {
                ssAPK = jso.getString("ssAPK");
            }
            if (jso.has("gateways")) {
                JSONArray gateways = jso.getJSONArray("gateways");
                for (int i = 0; i < gateways.length(); ++i) {
                    this.gateways.add(new GatewayVo(gateways.getJSONObject(i)));
                }
            }

            if (jso.has("relayGateways")) {
                JSONArray relayGateways = jso.getJSONArray("relayGateways");
                for (int i = 0; i < relayGateways.length(); i++) {
                    this.relayGateways.add(new GatewayVo(relayGateways.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

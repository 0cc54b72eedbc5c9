/*
 * Parses the user from a JSON object, setting only the fields whose key is present, so missing
 * keys keep null, 0 or false. Two keys fill two fields each: vipEndTimeStr also sets vipEndDate,
 * and expireTimeLocal also sets vipEndSeconds.
 */
package org.mivenia.xspeed.model;

import app.model.ApiData;

import org.json.JSONObject;

/**
 * The signed-in user. Reads the same keys that PreferenceStore.saveUser writes, so a stored user
 * parses like a server reply. expireTimeLocal is the VIP end in epoch seconds.
 */
public final class UserVo extends ApiData {
    public String username;

    public String token;

    public int status;

    public String vipEndTimeStr;

    public String vipEndDate;

    public long expireTimeLocal;

    public long vipEndSeconds;

    public int vipLevel;

    public int unViewedTicketCount;

    public String wxChannel;

    public boolean trial;

    public long trialTime;

    public String channel;

    /**
     * A value that can't be read as the requested type throws; fields read before it keep their
     * values, later ones keep defaults, and the object is still built.
     */
    public UserVo(JSONObject jso) {
        try {
            if (jso.has("username")) {
                username = jso.getString("username");
            }
            if (jso.has("token")) {
                token = jso.getString("token");
            }
            if (jso.has("status")) {
                status = jso.getInt("status");
            }
            if (jso.has("vipEndTimeStr")) {
                vipEndTimeStr = jso.getString("vipEndTimeStr");
                // vipEndDate takes the same string, so both hold one value after parsing.
                vipEndDate = vipEndTimeStr;
            }
            if (jso.has("expireTimeLocal")) {
                expireTimeLocal = jso.getLong("expireTimeLocal");
                // vipEndSeconds copies the same long, so the two agree unless one is changed
                // later.
                vipEndSeconds = expireTimeLocal;
            }
            if (jso.has("vipLevel")) {
                vipLevel = jso.getInt("vipLevel");
            }
            if (jso.has("unViewedTicketCount")) {
                unViewedTicketCount = jso.getInt("unViewedTicketCount");
            }
            if (jso.has("wxChannel")) {
                wxChannel = jso.getString("wxChannel");
            }
            if (jso.has("trial")) {
                trial = jso.getBoolean("trial");
            }
            if (jso.has("trialTime")) {
                trialTime = jso.getLong("trialTime");
            }
            if (jso.has("channel")) {
                channel = jso.getString("channel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

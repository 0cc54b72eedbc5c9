/*
 * Builds a ticket or a conversation message from one JSON object, reading each key only when it is
 * present, so a missing key leaves the field at its Java default of 0, null or false.
 */
package model;

import org.json.JSONObject;

/**
 * A support ticket, or one message of its conversation; reply marks a message from support.
 */
public final class Ticket {
    public int id;

    public String content;

    public String createTime;

    public boolean viewed;

    public boolean reply;

    public Ticket(JSONObject jso) {
        // A value that can't be read as the requested type throws; fields read before it keep
        // their values, later ones keep defaults, and the object is still built.
        try {
            if (jso.has("id")) {
                id = jso.getInt("id");
            }
            if (jso.has("content")) {
                content = jso.getString("content");
            }
            if (jso.has("createTime")) {
                createTime = jso.getString("createTime");
            }
            if (jso.has("viewed")) {
                viewed = jso.getBoolean("viewed");
            }
            if (jso.has("reply")) {
                reply = jso.getBoolean("reply");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Turns a ticket-list reply into Ticket objects, one per element of the tickets array and in array
 * order. A reply without that array leaves the list empty.
 */
package app.model;

import java.util.ArrayList;

import model.Ticket;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TicketData extends ApiData {
    public ArrayList tickets = new ArrayList();

    public TicketData(JSONObject jso) {
        try {
            if (jso.has("tickets")) {
                JSONArray tickets = jso.getJSONArray("tickets");
                for (int i = 0; i < tickets.length(); ++i) {
                    this.tickets.add(new Ticket(tickets.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

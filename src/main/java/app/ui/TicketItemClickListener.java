/*
 * Opens TicketDetailActivity for a result with request code 2003 when a ticket row is tapped,
 * passing the ticket id as a string extra.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import model.Ticket;
import org.mivenia.xspeed.activity.TicketActivity;
import org.mivenia.xspeed.activity.TicketDetailActivity;

public final class TicketItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final TicketActivity activity;

    public TicketItemClickListener(TicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The ticket comes from the row view's tag, not from the position, so every row view must
        // carry its Ticket as its tag.
        Ticket ticket = (Ticket) view.getTag();
        Intent intent = new Intent(this.activity, TicketDetailActivity.class);
        intent.putExtra("id", String.valueOf(ticket.id));
        this.activity.startActivityForResult(intent, 2003);
    }
}

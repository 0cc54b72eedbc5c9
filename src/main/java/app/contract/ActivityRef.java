package app.contract;

import android.view.View;

import org.mivenia.xspeed.activity.TicketActivity;

/**
 * Holds a screen for the adapters and listeners that work for it. Kind 3: LocationActivity's
 * rows. Kind 4: TicketActivity's retry text, which reloads the tickets.
 */
public final class ActivityRef implements View.OnClickListener {
    public final int kind;
    public final Object activity;

    public ActivityRef(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 4:
            ((TicketActivity) activity).loadTickets();
            return;
        }
    }
}

/*
 * Handles the answer to a ticket reply. On failure it shows the server's message and leaves the
 * typed reply in place. On success it replaces the list with the returned tickets and empties the
 * input.
 */
package callback;

import android.widget.Toast;

import app.model.TicketData;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.TicketDetailActivity;
import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiResult;

/**
 * TicketDetailActivity's reply: the server answers the whole conversation, which replaces the list.
 */
public final class TicketReplyCallback implements ApiCallback {
    public final TicketDetailActivity activity;

    public TicketReplyCallback(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ApiResult result) {
        if (!result.isSuccess()) {
            Toast.makeText(activity, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The list is cleared first so the answer replaces it rather than being appended. The
        // adapter must then be notified, because items is changed in place.
        activity.detailAdapter.items.clear();
        activity.detailAdapter.items.addAll(((TicketData) result.getData()).tickets);
        activity.detailAdapter.notifyDataSetChanged();
        // The input is emptied only after a successful answer, so a failed reply can be sent again
        // as typed.
        activity.replyInput.setText("");
    }

    @Override
    public final void onNetworkError() {
        // A network failure leaves both the list and the input unchanged.
        Toast.makeText(activity, R.string.network_error_retry, Toast.LENGTH_SHORT).show();
    }
}

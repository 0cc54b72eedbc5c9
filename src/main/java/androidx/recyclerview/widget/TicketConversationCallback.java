package androidx.recyclerview.widget;

import android.view.View;

import app.model.TicketData;

import org.mivenia.xspeed.activity.TicketDetailActivity;
import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiResult;

/**
 * TicketDetailActivity's conversation load: shows the messages and marks the ticket viewed.
 */
public final class TicketConversationCallback implements ApiCallback {
    public final TicketDetailActivity activity;

    public TicketConversationCallback(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ApiResult result) {
        if (!result.isSuccess()) {
            TicketDetailActivity.showRetry(activity);
            return;
        }
        activity.detailAdapter.items.clear();
        activity.detailAdapter.items.addAll(((TicketData) result.getData()).tickets);
        activity.detailAdapter.notifyDataSetChanged();
        activity.progressBar.setVisibility(View.GONE);
        activity.ticketList.setVisibility(View.VISIBLE);
        activity.replyButton.setVisibility(View.VISIBLE);
        TicketDetailActivity.setViewed(activity);
    }

    @Override
    public final void onNetworkError() {
        TicketDetailActivity.showRetry(activity);
    }
}

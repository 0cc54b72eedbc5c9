/*
 * Stores the user object the server returns after a ticket is marked viewed, so the saved unviewed
 * count follows the server's.
 */
package com.google.android.material.internal;

import org.mivenia.xspeed.activity.TicketDetailActivity;
import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiResult;
import org.mivenia.xspeed.model.UserVo;

/**
 * TicketDetailActivity's viewed mark: the server answers the user with the new unviewed count.
 */
public final class TicketViewedCallback implements ApiCallback {
    public final TicketDetailActivity activity;

    public TicketViewedCallback(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ApiResult result) {
        if (result.isSuccess()) {
            // The data is cast to UserVo, so this callback suits only requests whose reply parses
            // into a user.
            activity.store.saveUser((UserVo) result.getData());
        }
    }

    /**
     * A network failure is ignored, and the stored user keeps its previous count.
     */
    @Override
    public final void onNetworkError() {
    }
}

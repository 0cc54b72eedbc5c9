/*
 * Sends a reply on the ticket that TicketDetailActivity shows, identified by its ticketId, and
 * routes the answer to the activity's listCallback. No loading state is set here, so the button
 * stays usable while the request runs.
 */
package com.google.android.material.datepicker;

import android.view.View;

import app.util.AppUtil;

import callback.TicketReplyCallback;

import org.mivenia.xspeed.activity.TicketDetailActivity;
import org.mivenia.xspeed.api.ApiRequest;
import org.mivenia.xspeed.api.ApiUtil;
import org.mivenia.xspeed.model.UserVo;

/**
 * Kind 2: TicketDetailActivity's Reply button; an empty reply is not sent.
 */
public final class TicketReplyClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public TicketReplyClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 2 is handled, and target must then be a TicketDetailActivity.
        switch (kind) {
        case 2:
            TicketDetailActivity activity = (TicketDetailActivity) target;
            // The trimmed text is both what is checked for emptiness and what is sent.
            String content = activity.replyInput.getText().toString().trim();
            if (content.length() == 0) {
                return;
            }
            // A signed-in user is required, because a null user would throw at user.username.
            UserVo user = activity.store.getUser();
            ApiRequest request = new ApiRequest();
            request.setGateways(activity.store.getGateways());
            request.setPath(ApiRequest.PATH_TICKET_REPLY);
            request.addParam("username", user.username);
            request.addParam("token", user.token);
            request.addParam("platform", "android");
            request.addParam("channel", AppUtil.getChannel(activity));
            request.addParam("alias", "sky");
            // ticketId ties the reply to the ticket this screen shows.
            request.addParam("ticketId", activity.ticketId);
            request.addParam("content", content);
            // The input is not cleared here, so the text stays until the callback handles the
            // answer.
            ApiUtil.sendRequest(request, activity.listCallback);
            return;
        }
    }
}

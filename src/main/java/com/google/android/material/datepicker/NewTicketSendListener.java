/*
 * Sends the new-ticket dialog's text as a ticket from the signed-in user and handles the answer in
 * an anonymous callback. While the request runs, the dialog shows its loading view in place of its
 * form. Success closes the dialog and reloads the ticket list. A server error or a network failure
 * shows a toast and calls showDialog again, and the typed text stays in the input.
 */
package com.google.android.material.datepicker;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.util.AppUtil;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.TicketActivity;
import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiRequest;
import org.mivenia.xspeed.api.ApiResult;
import org.mivenia.xspeed.api.ApiUtil;
import org.mivenia.xspeed.model.UserVo;

/**
 * Kind 1: the new-ticket dialog's Send button; an empty text is not sent.
 */
public final class NewTicketSendListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final EditText input;

    public NewTicketSendListener(Object target, int kind, EditText input) {
        this.target = target;
        this.kind = kind;
        this.input = input;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 1 is handled, and target must then be a TicketActivity.
        switch (kind) {
        case 1:
            final TicketActivity activity = (TicketActivity) target;
            // The text is trimmed, so input made only of spaces counts as empty and sends nothing.
            String content = input.getText().toString().trim();
            if (content.length() == 0) {
                return;
            }
            // Hiding the form while loading is visible leaves nothing to tap again until the
            // answer arrives.
            activity.openDialog.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            activity.openDialog.findViewById(R.id.dialogWrap).setVisibility(View.GONE);
            // A signed-in user is required here, because a null user would throw at user.username.
            UserVo user = activity.store.getUser();
            ApiRequest request = new ApiRequest();
            request.setGateways(activity.store.getGateways());
            request.setPath(ApiRequest.PATH_TICKET_NEW);
            // The same five parameters start every request built in this code: username, token,
            // platform, channel and the fixed alias.
            request.addParam("username", user.username);
            request.addParam("token", user.token);
            request.addParam("platform", "android");
            request.addParam("channel", AppUtil.getChannel(activity));
            request.addParam("alias", "sky");
            // The trimmed text is sent, the same value that was checked above.
            request.addParam("content", content);
            ApiUtil.sendRequest(request, new ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.isSuccess()) {
                        activity.openDialog.dismiss();
                        // The list is fetched again so it includes the new ticket.
                        activity.loadTickets();
                    } else {
                        Toast.makeText(activity, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        // The input is never cleared on this path, so the same text can be sent
                        // again once the dialog is shown.
                        activity.showDialog(activity.openDialog);
                    }
                }

                @Override
                public void onNetworkError() {
                    Toast.makeText(activity, R.string.network_error_retry, Toast.LENGTH_SHORT).show();
                    activity.showDialog(activity.openDialog);
                }
            });
            return;
        }
    }
}

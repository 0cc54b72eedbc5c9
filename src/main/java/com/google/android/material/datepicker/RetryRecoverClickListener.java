/*
 * Handles clicks for two screens according to kind, casting target to what that kind needs: a
 * ConfigResultCallback for kind 1 and a VipRecoverActivity for kind 2. Kind 1 only asks the
 * callback's activity to fetch locations again. Kind 2 checks the payment id, switches the screen
 * to its progress state and sends a recovery request, whose answer goes to the activity's
 * recoverCallback. Any other kind does nothing.
 */
package com.google.android.material.datepicker;

import android.view.View;

import app.ui.ConfigResultCallback;
import app.util.AppUtil;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.VipRecoverActivity;
import org.mivenia.xspeed.api.ApiRequest;
import org.mivenia.xspeed.api.ApiUtil;
import org.mivenia.xspeed.model.UserVo;

/**
 * Kind 1: the main screen's retry button, fetches the configuration again. Kind 2:
 * VipRecoverActivity's button, sends the payment id for recovery.
 */
public final class RetryRecoverClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public RetryRecoverClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 1:
            ((ConfigResultCallback) target).activity.fetchLocations(true);
            return;
        case 2:
            VipRecoverActivity activity = (VipRecoverActivity) target;
            String paymentId = activity.paymentIdInput.getText().toString().trim();
            // An id made only of spaces trims to empty, so the error is shown and no request is
            // sent.
            if (paymentId.length() == 0) {
                activity.errorText.setVisibility(View.VISIBLE);
                activity.errorText.setText(R.string.vip_recover_empty);
                return;
            }
            // Any earlier error is hidden before sending. Nothing here hides the progress bar
            // afterwards.
            activity.errorText.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.VISIBLE);
            // accountManager supplies both the user and the gateways. A signed-out user would make
            // user.username throw.
            UserVo user = activity.accountManager.getUser();
            ApiRequest request = new ApiRequest();
            request.setGateways(activity.accountManager.getGateways());
            request.setPath(ApiRequest.PATH_VIP_RECOVER);
            request.addParam("username", user.username);
            request.addParam("token", user.token);
            request.addParam("platform", "android");
            request.addParam("channel", AppUtil.getChannel(activity));
            request.addParam("alias", "sky");
            request.addParam("paymentId", paymentId);
            // Every recovery answer goes to the activity's one recoverCallback, so repeated taps
            // all report to it.
            ApiUtil.sendRequest(request, activity.recoverCallback);
            return;
        }
    }
}

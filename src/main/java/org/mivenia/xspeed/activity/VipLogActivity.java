/*
 * Loads and shows the signed-in user's VIP renewal log from the payment API. onCreate caches the
 * user from PreferenceStore, binds the loading wrapper, spinner, message text and log container,
 * then calls loadVipLog. loadVipLog shows the loading views, hides the message and the log, clears
 * the message's click listener and sends the request to logCallback. Both callbacks are
 * constructed with this activity when it is created.
 */
package org.mivenia.xspeed.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.TicketVipLogClickListener;
import androidx.lifecycle.AlipayVipLogCallback;

import app.ui.BaseDialogActivity;

import app.model.PreferenceStore;

import app.util.AppUtil;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.api.ApiRequest;
import org.mivenia.xspeed.api.ApiUtil;
import org.mivenia.xspeed.model.UserVo;

public class VipLogActivity extends BaseDialogActivity {
    public static final int INITIAL_VALUE = 0;

    /**
     * Read once in onCreate; every later loadVipLog call reuses this snapshot rather than
     * rereading the store.
     */
    public UserVo user;

    public LinearLayout loadingWrap;
    public ProgressBar progressBar;
    public TextView messageText;
    public LinearLayout logWrapper;

    /**
     * Receives the asynchronous response to the renewal-log request.
     */
    public AlipayVipLogCallback logCallback = new AlipayVipLogCallback(2, this);
    public TicketVipLogClickListener refreshListener = new TicketVipLogClickListener(3, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_log);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        user = PreferenceStore.getInstance(this).getUser();

        loadingWrap = (LinearLayout) findViewById(R.id.loadingWrap);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        messageText = (TextView) findViewById(R.id.textMsg);
        logWrapper = (LinearLayout) findViewById(R.id.vipRenewLogWrapper);

        loadVipLog();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case (android.R.id.home): {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public final void loadVipLog() {
        loadingWrap.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
        logWrapper.setVisibility(View.GONE);
        // The click listener is cleared so tapping the message does nothing while a load is in
        // progress.
        messageText.setOnClickListener(null);

        ApiRequest request = new ApiRequest();
        // Gateways are read fresh on each call, unlike the cached user.
        request.setGateways(PreferenceStore.getInstance(this).getGateways());
        request.setPath("/api/payment/vipRenewLog.json");
        request.addParam("username", user.username);
        request.addParam("token", user.token);
        request.addParam("platform", "android");
        request.addParam("channel", AppUtil.getChannel(this));
        request.addParam("alias", "sky");

        // The call returns at once; the response arrives at logCallback.
        ApiUtil.sendRequest(request, logCallback);
    }
}

/*
 * Shows the conversation and a reply button for one ticket, whose id arrives as the "id" string
 * extra. onCreate puts the screen into its loading state and requests the ticket-detail endpoint,
 * with detailCallback receiving the response. showRetry and setViewed are static helpers that take
 * the activity explicitly. setViewed posts the viewed flag to the server and records an activity
 * result holding the numeric id under the "ticketId" int extra, which is the key
 * TicketActivity.onActivityResult reads. Three callbacks are created when the activity is
 * constructed, each bound to it.
 */
package org.mivenia.xspeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.TicketConversationCallback;

import com.google.android.material.datepicker.TicketReplyClickListener;
import com.google.android.material.internal.TicketViewedCallback;

import app.ui.BaseDialogActivity;

import adapter.TicketDetailAdapter;

import app.util.AppUtil;

import app.model.PreferenceStore;

import callback.TicketReplyCallback;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.api.ApiRequest;
import org.mivenia.xspeed.api.ApiUtil;
import org.mivenia.xspeed.model.UserVo;

public class TicketDetailActivity extends BaseDialogActivity {

    public TicketDetailAdapter detailAdapter;
    /**
     * The id is kept as the raw string from the intent. setViewed parses it with Integer.parseInt,
     * so a null or non-numeric id throws there.
     */
    public String ticketId;

    public PreferenceStore store;

    public ProgressBar progressBar;
    public TextView retryText;
    public EditText replyInput;
    public ListView ticketList;
    public Button replyButton;

    public TicketReplyCallback listCallback = new TicketReplyCallback(this);
    /**
     * Receives the response to the ticket-detail request sent in onCreate.
     */
    public TicketConversationCallback detailCallback = new TicketConversationCallback(this);
    /**
     * Receives the response to the setViewed request.
     */
    public TicketViewedCallback viewedCallback = new TicketViewedCallback(this);

    /**
     * Switches to the error state: the spinner, list and reply button are hidden and the retry
     * text is shown. The reply input's visibility is left unchanged.
     */
    public static void showRetry(TicketDetailActivity activity) {
        activity.progressBar.setVisibility(View.GONE);
        activity.retryText.setVisibility(View.VISIBLE);
        activity.ticketList.setVisibility(View.GONE);
        activity.replyButton.setVisibility(View.GONE);
    }

    // Marks the ticket as viewed on the server and reports its id back to the caller
    public static void setViewed(TicketDetailActivity activity) {
        UserVo user = activity.store.getUser();

        ApiRequest request = new ApiRequest();
        request.setGateways(activity.store.getGateways());
        request.setPath("/api/ticket/setViewed.json");
        request.addParam("username", user.username);
        request.addParam("token", user.token);
        request.addParam("platform", "android");
        request.addParam("channel", AppUtil.getChannel(activity));
        request.addParam("alias", "sky");
        // The id is sent as the string taken from the intent, not as the parsed number.
        request.addParam("ticketId", activity.ticketId);

        ApiUtil.sendRequest(request, activity.viewedCallback);

        Intent intent = new Intent();
        // The value is parsed to an int because the caller reads it with getIntExtra; for example,
        // "42" becomes 42. With a string extra, the caller would see its default of 0 and ignore
        // the result.
        intent.putExtra("ticketId", Integer.parseInt(activity.ticketId));
        // setResult only records the result; the caller receives it when this activity finishes.
        activity.setResult(RESULT_OK, intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_detail);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // This is null if the extra is absent, and the detail request then carries a null
        // ticketId.
        ticketId = getIntent().getStringExtra("id");

        store = PreferenceStore.getInstance(this);

        progressBar = (ProgressBar) findViewById(R.id.loading);
        retryText = (TextView) findViewById(R.id.textRetry);
        replyInput = (EditText) findViewById(R.id.input);
        ticketList = (ListView) findViewById(R.id.listTicket);
        detailAdapter = new TicketDetailAdapter(this);
        ticketList.setAdapter(detailAdapter);

        replyButton = (Button) findViewById(R.id.btnReply);
        replyButton.setOnClickListener(new TicketReplyClickListener(2, this));

        // The loading state is set before the request, the reverse of showRetry.
        progressBar.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.GONE);
        ticketList.setVisibility(View.GONE);
        replyButton.setVisibility(View.GONE);

        UserVo user = store.getUser();

        ApiRequest request = new ApiRequest();
        request.setGateways(store.getGateways());
        request.setPath("/api/ticket/ticketDetail.json");
        request.addParam("username", user.username);
        request.addParam("token", user.token);
        request.addParam("platform", "android");
        request.addParam("channel", AppUtil.getChannel(this));
        request.addParam("alias", "sky");
        request.addParam("ticketId", ticketId);

        // The request is sent last, after all views and the adapter exist for detailCallback to
        // update.
        ApiUtil.sendRequest(request, detailCallback);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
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

}

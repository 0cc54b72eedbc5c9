/*
 * Shows the signed-in user's support tickets in a list and lets the user open a dialog to submit a
 * new one. onCreate binds the views and listeners, installs a TicketAdapter and calls loadTickets.
 * loadTickets hides the list, retry text and new-ticket button behind the progress bar and sends
 * the ticket-list request to responseCallback; it never makes those views visible again itself.
 * When a result arrives for request code 2003 with a nonzero ticketId, the matching adapter
 * entries are flagged viewed and the list is redrawn. openDialog holds the current compose dialog,
 * which is dismissed when a new one replaces it and when the activity is destroyed.
 */
package org.mivenia.xspeed.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.TicketVipLogClickListener;

import com.google.android.material.datepicker.NewTicketSendListener;

import java.util.ArrayList;

import app.ui.BaseDialogActivity;
import app.ui.TypedApiCallback;
import app.ui.TicketItemClickListener;

import app.adapter.TicketAdapter;

import app.model.PreferenceStore;
import model.Ticket;

import app.util.AppUtil;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.api.ApiRequest;
import org.mivenia.xspeed.api.ApiUtil;
import org.mivenia.xspeed.model.UserVo;

import app.contract.ActivityRef;

public class TicketActivity extends BaseDialogActivity {
    public static final int INITIAL_VALUE = 0;

    /**
     * onActivityResult casts this adapter's items to ArrayList<Ticket>, so that list must hold
     * only Ticket objects.
     */
    public TicketAdapter ticketAdapter;
    /**
     * The compose dialog currently open, or null; it is kept so a new dialog can replace it and
     * onDestroy can dismiss it.
     */
    public Dialog openDialog;

    public PreferenceStore store;

    public ProgressBar progressBar;
    public TextView retryText;
    public ListView ticketList;
    public Button newTicketButton;

    /**
     * Shared listener instance attached to the retry text in onCreate.
     */
    public ActivityRef clickListener = new ActivityRef(4, this);
    /**
     * Receives the asynchronous result of the request sent by loadTickets; it is built at field
     * initialisation with this activity.
     */
    public TypedApiCallback responseCallback = new TypedApiCallback(2, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // store must be assigned before loadTickets runs, because loadTickets reads the user and
        // the gateways from it.
        store = PreferenceStore.getInstance(this);

        progressBar = (ProgressBar) findViewById(R.id.loading);
        retryText = (TextView) findViewById(R.id.textRetry);
        retryText.setOnClickListener(clickListener);
        ticketList = (ListView) findViewById(R.id.listTicket);
        newTicketButton = (Button) findViewById(R.id.btnNewTicket);
        newTicketButton.setOnClickListener(new TicketVipLogClickListener(2, this));

        ticketList.setOnItemClickListener(new TicketItemClickListener(this));

        ticketAdapter = new TicketAdapter(this);
        ticketList.setAdapter(ticketAdapter);

        // The request goes out last, so every view field and the adapter already exist when the
        // response arrives.
        loadTickets();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_ticket, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an open dialog window from outliving the destroyed activity.
        if (openDialog != null)
            openDialog.dismiss();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up button simply finishes this screen rather than navigating to a parent.
            case (android.R.id.home): {
                finish();
                return true;
            }
            // The questions menu item opens the new-ticket compose dialog.
            case (R.id.questions): {
                showOpenTicketDialog();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2003 is handled here. 0 is the default for a missing extra, so a
        // ticket whose real id is 0 could never be marked viewed.
        if (requestCode == 2003
                && resultCode == RESULT_OK
                && data != null
                && data.getIntExtra("ticketId", 0) != 0) {
            // Mark the ticket reported back by the detail screen as viewed
            int ticketId = data.getIntExtra("ticketId", 0);
            // Every entry with a matching id is flagged, not just the first. For example, with
            // ticketId 17, each Ticket whose id is 17 gets viewed = true.
            for (Ticket ticket : (ArrayList<Ticket>) ticketAdapter.items) {
                if (ticket.id == ticketId) {
                    ticket.viewed = true;
                }
            }
            // Redraws the rows so the new viewed state becomes visible.
            ticketAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the screen into its loading state. Each call sends a fresh request, including a repeat
     * call from the retry path.
     */
    public final void loadTickets() {
        progressBar.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.GONE);
        ticketList.setVisibility(View.GONE);
        newTicketButton.setVisibility(View.GONE);

        // The user is dereferenced without a null check, so this screen assumes a signed-in user
        // is stored.
        UserVo user = store.getUser();

        ApiRequest request = new ApiRequest();
        request.setGateways(store.getGateways());
        request.setPath("/api/ticket/listTicket.json");
        request.addParam("username", user.username);
        request.addParam("token", user.token);
        request.addParam("platform", "android");
        request.addParam("channel", AppUtil.getChannel(this));
        request.addParam("alias", "sky");

        // The call returns at once; the response is delivered to responseCallback.
        ApiUtil.sendRequest(request, responseCallback);
    }

    public final void showOpenTicketDialog() {
        // Any earlier dialog is dismissed before its reference is overwritten, so only one compose
        // dialog stays open.
        if (openDialog != null) {
            openDialog.dismiss();
        }
        openDialog = new Dialog(this);
        openDialog.setContentView(R.layout.ticket_open_dialog);
        openDialog.setTitle(R.string.ticket_open);
        EditText editContent = (EditText) openDialog.findViewById(R.id.editContent);
        // Focusing the field, setting SOFT_INPUT_STATE_VISIBLE and calling showSoftInput together
        // make the keyboard open along with the dialog.
        editContent.requestFocus();
        openDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editContent, InputMethodManager.SHOW_IMPLICIT);
        }
        Button btnSend = (Button) openDialog.findViewById(R.id.btnSend);
        // The send listener receives the EditText so it can read the typed content when tapped.
        btnSend.setOnClickListener(new NewTicketSendListener(this, 1, editContent));
        openDialog.show();
        // showDialog swaps the layout's loading spinner for the dialogWrap content and sets the
        // cancel behaviour.
        showDialog(openDialog);
    }

    /**
     * A null dialog is ignored. A non-null dialog must contain the loading and dialogWrap views,
     * or the visibility calls throw. Back cancels the dialog, but a touch outside it does not.
     */
    public final void showDialog(Dialog dialog) {
        if (dialog == null) return;
        dialog.show();
        ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.loading);
        View dialogWrap = dialog.findViewById(R.id.dialogWrap);
        progress.setVisibility(View.GONE);
        dialogWrap.setVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

}

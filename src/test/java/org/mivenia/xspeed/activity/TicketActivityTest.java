/*
 * Exercises the support ticket screens under Robolectric against the local ApiStandIn server. It
 * covers the list screen's retry and empty states and sending new tickets from its dialog. It also
 * covers the conversation screen, which marks a ticket viewed, sends replies and returns a result
 * that clears the unread dot on the list row. Each test starts from a fresh store pointed at a
 * newly started server, with a registered user that the test saves itself. Requests the app made
 * are checked through the server's record of received parameters.
 */
package org.mivenia.xspeed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.model.PreferenceStore;

import model.Ticket;

import org.elnodex.skynet.R;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mivenia.xspeed.model.UserVo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.AndroidHost;
import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class TicketActivityTest {
    ApiStandIn api;
    AndroidHost host;
    PreferenceStore store;
    JSONObject user;

    @Before
    public void setUp() throws Exception {
        // Clearing the shared store makes getInstance build a new one, so no user or gateway from
        // an earlier test is seen.
        PreferenceStore.instance = null;
        api = new ApiStandIn().start();
        host = new AndroidHost();
        store = PreferenceStore.getInstance(host.app);
        store.prefs.edit().putString("KEY_API_GATEWAY", api.baseUrl()).commit();
        // The user is registered but not saved, so each test can store the version it needs.
        user = api.register("test");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void listRetriesAndSendsNewTickets() throws Exception {
        // A refused token shows the retry text; a tap on it loads again, now with a valid user.
        store.saveUser(new UserVo(new JSONObject(user.toString()).put("token", "stale")));
        TicketActivity activity = Robolectric.buildActivity(TicketActivity.class).setup().get();
        assertTrue(host.await(() -> activity.retryText.getVisibility() == View.VISIBLE, 10000));
        assertEquals(activity.getString(R.string.network_error_retry), activity.retryText.getText().toString());
        // While the retry text shows, the list is hidden.
        assertEquals(View.GONE, activity.ticketList.getVisibility());

        store.saveUser(new UserVo(user));
        activity.retryText.performClick();
        // The same text view shows the empty message once a load succeeds with no tickets.
        assertTrue(host.await(() -> activity.getString(R.string.ticket_empty).equals(activity.retryText.getText().toString()), 10000));

        // The menu item opens the dialog; an empty text is not sent, a text is and the list reloads.
        shadowOf(activity).clickMenuItem(R.id.questions);
        Dialog dialog = activity.openDialog;
        assertTrue(dialog.isShowing());
        EditText content = dialog.findViewById(R.id.editContent);
        // Text of only spaces counts as empty, and the check is that no request reached the
        // server.
        content.setText("  ");
        dialog.findViewById(R.id.btnSend).performClick();
        assertTrue(api.received("/api/ticket/new.json").isEmpty());
        content.setText("连不上美国线路");
        dialog.findViewById(R.id.btnSend).performClick();
        // Sending closes the dialog and reloads the list, which then holds the one new ticket.
        assertTrue(host.await(() -> activity.ticketAdapter.getCount() == 1, 10000));
        assertFalse(dialog.isShowing());
        assertEquals("连不上美国线路", api.received("/api/ticket/new.json").get(0).get("content"));
        assertEquals("连不上美国线路", ((Ticket) activity.ticketAdapter.getItem(0)).content);
        assertEquals(View.VISIBLE, activity.ticketList.getVisibility());

        activity.newTicketButton.performClick();
        // Each open builds a new dialog instead of reusing the dismissed one.
        assertNotSame(dialog, activity.openDialog);
        assertTrue(activity.openDialog.isShowing());
    }

    @Test
    public void conversationRepliesAndMarksTheTicketViewed() throws Exception {
        // The server holds one ticket with one support reply, so the conversation should show two
        // entries.
        int id = api.openTicket(user.getString("username"), "速度很慢");
        api.supportReply(id, "请换一条线路");
        // The stored count of unviewed tickets is 1 going in, which makes the row show its dot.
        store.saveUser(new UserVo(user.put("unViewedTicketCount", 1)));
        TicketActivity list = Robolectric.buildActivity(TicketActivity.class).setup().get();
        assertTrue(host.await(() -> list.ticketAdapter.getCount() == 1, 10000));
        // With a null view passed, getView builds a fresh row for position 0.
        View row = list.ticketAdapter.getView(0, null, list.ticketList);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgDot).getVisibility());

        list.ticketList.performItemClick(row, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        // The detail screen is started for a result, with the ticket id given as a string extra.
        assertEquals(2003, opened.requestCode);
        assertEquals(String.valueOf(id), opened.intent.getStringExtra("id"));

        // The conversation loads, the ticket is marked viewed and the server's user is stored.
        TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class, opened.intent).setup().get();
        // The wait covers two things at once: both entries shown, and the stored user's unviewed
        // count back at 0.
        assertTrue(host.await(() -> detail.detailAdapter.getCount() == 2 && store.getUser().unViewedTicketCount == 0, 10000));
        assertEquals(View.VISIBLE, detail.replyButton.getVisibility());
        assertEquals(String.valueOf(id), api.received("/api/ticket/setViewed.json").get(0).get("ticketId"));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        detail.replyInput.setText(" ");
        detail.replyButton.performClick();
        assertTrue(api.received("/api/ticket/reply.json").isEmpty());
        detail.replyInput.setText("换了，好了");
        detail.replyButton.performClick();
        assertTrue(host.await(() -> detail.detailAdapter.getCount() == 3, 10000));
        assertEquals("换了，好了", ((Ticket) detail.detailAdapter.getItem(2)).content);
        // A sent reply clears the input.
        assertEquals("", detail.replyInput.getText().toString());

        Intent result = shadowOf(detail).getResultIntent();
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, result);
        // Passing the old row back rebinds it, so the adapter must hide the dot on a reused row
        // and not only on a new one.
        row = list.ticketAdapter.getView(0, row, list.ticketList);
        assertEquals(View.GONE, row.findViewById(R.id.imgDot).getVisibility());

        // A ticket the server doesn't know shows the retry text.
        TicketDetailActivity unknown = Robolectric.buildActivity(TicketDetailActivity.class,
                new Intent().putExtra("id", "999")).setup().get();
        // No ticket with id 999 exists on the server, and without a ticket the reply button stays
        // hidden as well.
        assertTrue(host.await(() -> unknown.retryText.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, unknown.replyButton.getVisibility());
    }
}

/*
 * Routes one API callback to one of two screens, chosen by type. With type 0 the target is an
 * AutoRegisterActivity: a failed result or a network error shows its retry view with a message,
 * and a success saves the user, asks for the notification permission when needed, and otherwise
 * opens MainActivity and finishes. With any other type the target is a TicketActivity: the result
 * fills its ticket adapter or shows an empty or error message in the retry text. The target is
 * stored as Object and cast on each use, so it must match the type.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.adapter.TicketAdapter;
import app.model.PreferenceStore;
import app.model.TicketData;
import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.AutoRegisterActivity;
import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.activity.TicketActivity;
import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiResult;
import org.mivenia.xspeed.model.UserVo;

// API callback shared by two screens:
//   type 0: AutoRegisterActivity, registration result
//   any other type: TicketActivity, ticket list
public final class TypedApiCallback implements ApiCallback {
    public final int type;
    public final Object target;

    public TypedApiCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Returns a new, empty ArrayList typed as Object.
     */
    public final Object newList() {
        return new ArrayList();
    }

    @Override
    public final void onResult(ApiResult result) {
        switch (type) {
            default: {
                if (result.isSuccess()) {
                    ArrayList tickets = ((TicketData) result.getData()).tickets;
                    // A non-empty list replaces the adapter's items completely, shows the list and
                    // hides the retry text.
                    if (tickets.size() > 0) {
                        TicketAdapter adapter = ((TicketActivity) target).ticketAdapter;
                        adapter.items.clear();
                        adapter.items.addAll(tickets);
                        adapter.notifyDataSetChanged();
                        TicketActivity ticketActivity = ((TicketActivity) target);
                        ticketActivity.progressBar.setVisibility(View.GONE);
                        ticketActivity.retryText.setVisibility(View.GONE);
                        ticketActivity.ticketList.setVisibility(View.VISIBLE);
                        ticketActivity.newTicketButton.setVisibility(View.GONE);
                    } else {
                        // An empty list shows ticket_empty in the retry text while the list view
                        // stays visible.
                        TextView retryText = ((TicketActivity) target).retryText;
                        retryText.setText(R.string.ticket_empty);
                        TicketActivity ticketActivity = ((TicketActivity) target);
                        ticketActivity.progressBar.setVisibility(View.GONE);
                        ticketActivity.retryText.setVisibility(View.VISIBLE);
                        ticketActivity.ticketList.setVisibility(View.VISIBLE);
                        ticketActivity.newTicketButton.setVisibility(View.GONE);
                    }

                } else {
                    // A failed result hides the list and shows network_error_retry. The new ticket
                    // button is hidden in every branch of this method.
                    TextView retryText = ((TicketActivity) target).retryText;
                    retryText.setText(R.string.network_error_retry);
                    TicketActivity ticketActivity = ((TicketActivity) target);
                    ticketActivity.progressBar.setVisibility(View.GONE);
                    ticketActivity.retryText.setVisibility(View.VISIBLE);
                    ticketActivity.ticketList.setVisibility(View.GONE);
                    ticketActivity.newTicketButton.setVisibility(View.GONE);
                }
                return;
            }
            case 0: {
                // A failed result shows the server's own error message, while a network error uses
                // a fixed string.
                if (!result.isSuccess()) {
                    ((AutoRegisterActivity) target).loadingView.setVisibility(View.GONE);
                    ((AutoRegisterActivity) target).retryView.setVisibility(View.VISIBLE);
                    ((AutoRegisterActivity) target).errorText.setText(result.getErrorMsg());
                } else {
                    // The user is saved before the permission check, so it is stored even when the
                    // flow stops to ask for the permission.
                    PreferenceStore store = PreferenceStore.getInstance((AutoRegisterActivity) target);
                    store.saveUser((UserVo) result.getData());
                    AutoRegisterActivity activity = (AutoRegisterActivity) target;
                    // POST_NOTIFICATIONS is a runtime permission from API 33 on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 101);
                            // MainActivity is not started on this path; the permission answer
                            // reaches the activity under request code 101.
                            return;
                        }
                    }
                    // Reached below API 33, or when the notification permission is already
                    // granted.
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            }
        }
    }

    @Override
    public final void onNetworkError() {
        switch (type) {
            default: {
                // A network error shows the retry text but leaves its current message unchanged,
                // unlike a failed result, which sets network_error_retry.
                TicketActivity ticketActivity = ((TicketActivity) target);
                ticketActivity.progressBar.setVisibility(View.GONE);
                ticketActivity.retryText.setVisibility(View.VISIBLE);
                ticketActivity.ticketList.setVisibility(View.GONE);
                ticketActivity.newTicketButton.setVisibility(View.GONE);
                break;
            }
            case 0: {
                ((AutoRegisterActivity) target).loadingView.setVisibility(View.GONE);
                ((AutoRegisterActivity) target).retryView.setVisibility(View.VISIBLE);
                TextView errorText = ((AutoRegisterActivity) target).errorText;
                errorText.setText(R.string.network_error_retry);
                break;
            }
        }
    }
}

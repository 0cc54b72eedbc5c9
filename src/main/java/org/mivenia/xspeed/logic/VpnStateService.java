/*
 * Holds the VPN connection state for bound clients and mirrors it in a status notification.
 * Clients bind to get the instance through LocalBinder and register a VpnStateListener, while
 * callers push changes through startConnection, setState, setError and setImcState. Each change is
 * posted as a task to a Handler created in onCreate, so state changes and listener callbacks run
 * in posting order on that handler's thread. Only a change that reports a difference calls
 * stateChanged on the listeners and rebuilds the notification. The notification is pinned as the
 * VPN service's foreground notification while connected, and posted as a dismissable one
 * otherwise.
 */
package org.mivenia.xspeed.logic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import app.model.PreferenceStore;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.activity.VpnDialogActivity;
import org.mivenia.xspeed.data.VpnProfile;
import org.mivenia.xspeed.logic.imc.ImcState;
import org.mivenia.xspeed.logic.imc.RemediationInstruction;

public class VpnStateService extends Service {
    public static final String NOTIFY_ACTION_CONNECT_BTN = "NOTIFY_ACTION_CONNECT_BTN";
    public static final String NOTIFY_ACTION_CONNECT_ICON = "NOTIFY_ACTION_CONNECT_ICON";
    public static final String NOTIFY_ACTION_KEY = "NOTIFY_ACTION_KEY";
    /**
     * Two notification IDs: the connected state is shown under 3051 as a foreground notification,
     * and every other state uses 3052, which the user can dismiss.
     */
    public static final int NOTIFICATION_ID_NO_CLEAR= 3051;
    public static final int NOTIFICATION_ID_CAN_CLEAR= 3052;
    VpnProfile mProfile;
    /**
     * Raw list holding VpnStateListener instances, which notifyListeners casts back;
     * registerListener keeps at most one entry.
     */
    final List mListeners = new ArrayList<>();
    private final IBinder mBinder = new LocalBinder();

    /**
     * Incremented by each startConnection, so every attempt gets its own value: 0 before any
     * attempt, 1 after the first.
     */
    long mConnectionID = 0;
    State mState = State.DISABLED;
    private boolean isSmartRoute = false;

    ErrorState mError = ErrorState.NO_ERROR;
    ImcState mImcState = ImcState.UNKNOWN;

    /**
     * Last CharonVpnService passed to setState; while it is null, showNotification skips the
     * foreground calls and treats smart routing as off.
     */
    private CharonVpnService vpnService;
    private static String NOTIFY_BROADCAST;
    private static final String NOTIFICATION_CHANNEL = "org.mivenia.xspeed.logic.CharonVpnService.VPN_STATE_NOTIFICATION";

    /**
     * Changed only inside posted handler tasks (add, setImcState, startConnection), so adds and
     * clears keep the order in which they were posted.
     */
    final LinkedList mRemediationInstructions = new LinkedList<>();
    private Handler mHandler;
    private PreferenceStore preferenceStore;
    private long lastConnectionTime = 0;

    public static String INIT_SHOW_NOTIFY = "INIT_SHOW_NOTIFY";

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        NOTIFY_BROADCAST = getPackageName() + ".notify_me";
        // Handler() binds to the looper of the thread running onCreate, which for a service is the
        // main thread, so every posted setter task runs there.
        mHandler = new Handler();
        preferenceStore = PreferenceStore.getInstance(this);
        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only an intent whose INIT_SHOW_NOTIFY extra is true shows the notification at start;
        // with START_NOT_STICKY the system does not restart the service with a null intent after
        // killing it.
        if (intent != null && intent.getBooleanExtra(INIT_SHOW_NOTIFY, false)) {
            showNotification();
        }
        return START_NOT_STICKY;
    }

    public void registerListener(VpnStateListener listener) {
        // Clearing first means each registration replaces any earlier listener, so only the latest
        // one receives stateChanged.
        mListeners.clear();
        // Prevent multiple registrations of the same listener
        if (!mListeners.contains(listener))
            mListeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        mListeners.remove(listener);
    }

    public State getState() {
        return mState;
    }

    public ImcState getImcState() {
        return mImcState;
    }

    public boolean isUsingSmartRoute() {
        return isSmartRoute;
    }

    /**
     * Read-only view over the live list, so adds and clears made later by handler tasks show
     * through it.
     */
    public List getRemediationInstructions() {
        return Collections.unmodifiableList(mRemediationInstructions);
    }

    public ErrorState getErrorState() {
        return mError;
    }

    public long getConnectionID() {
        return mConnectionID;
    }

    public VpnProfile getProfile() {
        return mProfile;
    }

    /**
     * Starts CharonVpnService through the application context with an intent carrying no extras;
     * no field changes here, so listeners learn the outcome only through later setter calls.
     */
    public void disconnect() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, CharonVpnService.class);
        context.startService(intent);
    }

    public void setState(State state, CharonVpnService vpnService) {
        this.vpnService = vpnService;
        // vpnService must be non-null: it is dereferenced at once on the caller's thread, before
        // the state change is posted.
        this.isSmartRoute = vpnService.isUsingSmartRoute();
        // The error reset runs immediately rather than in the posted task, so a CONNECTING call
        // clears mError without notifying anyone when mState is already CONNECTING.
        if(state == State.CONNECTING)
            mError = ErrorState.NO_ERROR;
        notifyListeners(() -> {
            if (mState != state) {
                mState = state;
                return true;
            }
            return false;
        });
    }

    /**
     * Only stored and returned; setting it notifies no listener and does not touch the
     * notification.
     */
    public void setLastConnectionTime(long lastConnectionTime) {
        this.lastConnectionTime = lastConnectionTime;
    }

    public long getLastConnectionTime() {
        return lastConnectionTime;
    }

    /**
     * @param error error state to set
     */
    public void setError(ErrorState error) {
        // Listeners fire only when the error actually differs, so setting the same error twice
        // notifies once.
        notifyListeners(() -> {
            if (mError != error) {
                mError = error;
                return true;
            }
            return false;
        });
    }

    /**
     * @param state state to set
     */
    public void setImcState(ImcState state) {
        notifyListeners(() -> {
            // UNKNOWN clears the instructions even when mImcState is already UNKNOWN, yet that
            // clear on its own returns false and notifies no one.
            if (state == ImcState.UNKNOWN) {
                mRemediationInstructions.clear();
            }
            if (mImcState != state) {
                mImcState = state;
                return true;
            }
            return false;
        });
    }

    /**
     * Add a remediation instruction.
     */
    public void addRemediationInstruction(final RemediationInstruction instruction) {
        // Posted rather than added directly, so it runs after any clear already queued by
        // startConnection or setImcState; adding notifies no listener.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRemediationInstructions.add(instruction);
            }
        });
    }

    /**
     * This method should be called to indicate a fresh VPN connection attempt.
     * It resets any previous error state and remediation instructions.
     */
    public void startConnection(final VpnProfile profile) {
        // Always returns true, so listeners are notified even when the same profile is started
        // again; for example, mConnectionID goes from 4 to 5 while state, error, IMC state and
        // instructions are reset in one task.
        notifyListeners(() -> {
            mConnectionID++;
            mProfile = profile;
            mState = State.CONNECTING;
            mError = ErrorState.NO_ERROR;
            mImcState = ImcState.UNKNOWN;
            mRemediationInstructions.clear();
            return true;
        });
    }

    /**
     * Runs the change on the handler thread; listeners are notified only if it returns true.
     */
    private void notifyListeners(final Callable<Boolean> callable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the callable or a listener throws, the exception is printed and
                    // swallowed; later listeners and showNotification are skipped for that change,
                    // but any field already changed stays changed.
                    if (callable.call()) {
                        for (VpnStateListener listener : (List<VpnStateListener>) mListeners) {
                            listener.stateChanged();
                        }
                        // Runs after the listeners and reads the fields the callable has just
                        // updated.
                        showNotification();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public class LocalBinder extends Binder {
        /**
         * Returns the service object itself, so only clients in the same process can use this
         * binder.
         */
        public VpnStateService getService() {
            // Return this instance so clients can call public methods
            return VpnStateService.this;
        }
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public enum State {
        DISABLED, CONNECTING, CONNECTED, DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        PEER_AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
        CERTIFICATE_UNAVAILABLE,
        GENERIC_ERROR,
        ACQUIRE_FAIL,
        VIP_EXPIRED
    }

    /**
     * Writes GENERIC_ERROR at once on the caller's thread, without posting or notifying, so
     * listeners and the notification keep their old view until the next change.
     */
    public void clearVipExpiredState() {
        mError = ErrorState.GENERIC_ERROR;
    }

    public void showNotification() {
        boolean isSmartEnabled = false;
        // Smart routing is read fresh from vpnService here, while isSmartRoute keeps the value
        // captured at the last setState.
        if (vpnService != null)
            isSmartEnabled = vpnService.isUsingSmartRoute();
        RemoteViews notifyView = new RemoteViews(getPackageName(), R.layout.notify);
        notifyView.setImageViewResource(R.id.imgIcon, R.drawable.icon);
        notifyView.setTextViewText(R.id.txtTitle, getNotificationTitle(mState,isSmartEnabled));
        notifyView.setTextViewText(R.id.txtMsg, getNotificationMsg());
        // CONNECTED shows an enabled disconnect button, DISABLED an enabled connect button, and
        // CONNECTING or DISCONNECTING a disabled button with the connecting image and a cancel
        // label.
        if (mState == State.CONNECTED) {
            notifyView.setBoolean(R.id.btnConnect, "setEnabled", true);
            notifyView.setImageViewResource(R.id.btnConnect, R.drawable.notify_disconnect);
            notifyView.setTextViewText(R.id.but_prompt, "断开");
        } else if (mState == State.DISABLED) {
            notifyView.setBoolean(R.id.btnConnect, "setEnabled", true);
            notifyView.setImageViewResource(R.id.btnConnect, R.drawable.notify_connect);
            notifyView.setTextViewText(R.id.but_prompt, "连接");
        } else {
            notifyView.setBoolean(R.id.btnConnect, "setEnabled", false);
            notifyView.setImageViewResource(R.id.btnConnect, R.drawable.notify_connecting);
            notifyView.setTextViewText(R.id.but_prompt, "取消");
        }
        Intent buttonIntent = new Intent(this, VpnDialogActivity.class);
        buttonIntent.putExtra(NOTIFY_ACTION_KEY, NOTIFY_ACTION_CONNECT_BTN);
        buttonIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The button and icon intents target the same activity and differ only in extras, which
        // PendingIntent matching ignores. Request codes 0 and 1 keep them apart; otherwise
        // FLAG_UPDATE_CURRENT would give both the extra set last.
        PendingIntent pendingIntentBtn = PendingIntent.getActivity(getBaseContext(), 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notifyView.setOnClickPendingIntent(R.id.btnConnect, pendingIntentBtn);

        Intent iconIntent = new Intent(this, VpnDialogActivity.class);
        iconIntent.putExtra(NOTIFY_ACTION_KEY, NOTIFY_ACTION_CONNECT_ICON);
        iconIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntentIcon = PendingIntent.getActivity(getBaseContext(), 1, iconIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notifyView.setOnClickPendingIntent(R.id.imgIcon, pendingIntentIcon);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setChannelId(NOTIFICATION_CHANNEL);
        builder.setSmallIcon(getSmallIcon());
        builder.setContent(notifyView);
        // Tapping the notification body opens MainActivity; request code 2 keeps this
        // PendingIntent apart from the two view targets.
        Intent resultIntent = new Intent(this, org.mivenia.xspeed.activity.MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 2, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(resultPendingIntent);
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // When connected, the dismissable notification is cancelled and this one is made
        // non-dismissable and pinned as the VPN service's foreground notification. Otherwise
        // foreground is dropped and its notification removed, then the notification is posted
        // under the dismissable ID.
        if (mState == State.CONNECTED) {
            manager.cancel(NOTIFICATION_ID_CAN_CLEAR);
            notification.flags |= Notification.FLAG_NO_CLEAR;
            if(vpnService != null)
                vpnService.startForeground(NOTIFICATION_ID_NO_CLEAR, notification);
        } else  {
            if(vpnService != null)
                vpnService.stopForeground(true);
            manager.notify(NOTIFICATION_ID_CAN_CLEAR, notification);
        }
    }

    private String getNotificationTitle(State state, boolean smartRoute) {
        // For example, a stored location "Paris" gives the app name + " - Paris", while no stored
        // location leaves just the app name; the suffix is added only when connected with smart
        // routing on.
        String locationName = preferenceStore.prefs.getString("KEY_CURRENT_LOCATION_NAME", null);
        String title = getResources().getString(R.string.app_name);
        if (locationName != null) {
            title = title + " - " + locationName;
        }

        if (state == State.CONNECTED && smartRoute){
            title += "(智能加速)";
        }
        return title;
    }

    private String getNotificationMsg() {
        int resId;
        // Any error outranks the state: CONNECTING with AUTH_FAILED shows vpn_error, not
        // vpn_connecting.
        if (mError != ErrorState.NO_ERROR) {
            resId = R.string.vpn_error;
        } else if (mState == State.CONNECTED) {
            resId = R.string.notify_connected;
        } else if (mState == State.CONNECTING) {
            resId = R.string.vpn_connecting;
        } else if (mState == State.DISCONNECTING) {
            resId = R.string.vpn_disconnecting;
        } else {
            resId = R.string.notify_disconnected;
        }
        return getResources().getString(resId);
    }

    private int getSmallIcon() {
        int resId;
        if (mState == State.CONNECTED) {
            resId = R.drawable.silhouette_connected;
        } else if (mState == State.CONNECTING || mState == State.DISCONNECTING) {
            // Both transitional states share one icon.
            resId = R.drawable.silhouette_connecting;
        } else {
            resId = R.drawable.silhouette_disconnected;
        }
        return resId;
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW posts on this channel without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = getString(R.string.permanent_notification_name);
            String description = getString(R.string.permanent_notification_description);
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL, name, importance);
            channel.setDescription(description);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(false);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void startVpnDialog(Context ctx, Intent vpnIntent) {
        Intent dialogIntent = new Intent(ctx, VpnDialogActivity.class);
        dialogIntent.putExtra("vpn_intent", vpnIntent);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context; the
        // CharonVpnService intent travels inside the "vpn_intent" extra.
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);
    }

    private void notifyConnect() {
        if (mState == State.CONNECTED) {
            disconnect();
        } else {
            // VpnService.prepare returns null when VPN permission is already granted, so the
            // service starts directly; otherwise VpnDialogActivity receives the start intent. A
            // connected state goes to disconnect instead.
            Intent vpnIntent = VpnService.prepare(this);
            Context ctx = getApplicationContext();
            Intent charonIntent = new Intent(ctx, CharonVpnService.class);
            charonIntent.putExtra("KEY_LOCATION", preferenceStore.getCurrentLocation());
            if (vpnIntent == null) {
                ctx.startService(charonIntent);
            } else {
                startVpnDialog(ctx, charonIntent);
            }
        }
    }

    private void notifyReconnect() {
        Intent vpnIntent = VpnService.prepare(this);
        Context ctx = getApplicationContext();
        Intent charonIntent = new Intent(ctx, CharonVpnService.class);
        // Same permission check as notifyConnect, but this intent marks a reconnect instead of
        // carrying a location.
        charonIntent.putExtra("KEY_RECONNECT", true);
        if (vpnIntent == null) {
            ctx.startService(charonIntent);
        } else {
            startVpnDialog(ctx, charonIntent);
        }
    }
}

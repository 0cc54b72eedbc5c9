/*
 * Main screen of the VPN client. onCreate checks for a stored user, builds the drawer and main
 * views, shows several one-time or periodic prompts, fetches the location list, and starts and
 * binds VpnStateService. Service state comes back through stateListener into updateStateUi, which
 * sets the status text, the connect button's look, animation and click handler, and the timer. A
 * connection starts in launchVpn or a click handler and goes to startConnection, which asks the
 * system for VPN consent when needed and resumes in onActivityResult. Locations live in the shared
 * locations list, which mergeLocations fills and findSelectedLocation reads; onStart registers the
 * listener and onDestroy unregisters it, dismisses the dialogs and unbinds.
 */
package org.mivenia.xspeed.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.DeviceFacts;
import androidx.appcompat.widget.DownloadPaymentTimerTask;
import androidx.appcompat.widget.DrawerItemClickListener;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.app.StartVpnServiceTask;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.PaymentFakeConnectTask;

import com.google.android.material.datepicker.LocationRowClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.ui.BaseDialogActivity;
import app.ui.BatterySaveCheckListener;
import app.ui.BatterySaveDialogListener;
import app.ui.ConfigResultCallback;
import app.ui.DialogFinishListener;
import app.ui.DownloadCompleteReceiver;
import app.ui.DrawerToggleHelper;
import app.ui.MainActivityClickListener;
import app.ui.MainButtonClickListener;
import app.ui.MainDialogClickListener;
import app.ui.MainNavClickListener;
import app.ui.PlainDismissListener;
import app.ui.ProductDialogClickListener;
import app.ui.AlertSkipCheckListener;
import app.ui.HuaweiSettingsClickListener;
import app.ui.UpgradeClickListener;
import app.ui.VpnServiceConnection;
import app.ui.VpnStateListener;

import app.adapter.MenuAdapter;

import app.model.LocationVo;
import app.model.PreferenceStore;
import app.model.VersionInfo;

import app.util.AppLists;
import app.util.AppUtil;
import app.util.DateUtil;
import app.util.DrawableCache;

import org.json.JSONArray;
import org.elnodex.skynet.R;
import org.mivenia.xspeed.api.ApiRequest;
import org.mivenia.xspeed.api.ApiUtil;
import org.mivenia.xspeed.logic.CharonVpnService;
import org.mivenia.xspeed.logic.VpnStateService;
import org.mivenia.xspeed.model.UserVo;

/**
 * Most fields are public, and the listener and task objects created here are all given this
 * activity as an argument.
 */
public class MainActivity extends BaseDialogActivity {

    public final static int defaultResult = Activity.RESULT_CANCELED;
    /**
     * Request codes for screens opened for a result; onActivityResult compares against them to
     * choose the follow-up, and 101 is passed with the notification permission request.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;
    private static final int VPN_REQUEST_CODE = 103;
    private static final int ERROR_REQUEST_CODE = 104;
    private static final int VENDOR_REQUEST_CODE = 105;
    private static final int BATTERY_REQUEST_CODE = 106;
    private static final int SMART_ROUTE_REQUEST_CODE = 108;
    private static final int USER_EXPIRE_REQUEST_CODE = 107;
    private static final int START_SS_CHECK_REQUEST_CODE = 110;

    /**
     * Holds LocationVo entries and is replaced wholesale by mergeLocations; contains and indexOf
     * lookups go through LocationVo.equals.
     */
    public List locations = Collections.synchronizedList(new ArrayList());
    /**
     * Set by startConnection from findSelectedLocation and handed to the task that starts the
     * service.
     */
    public String selectedLocation;
    public DrawerLayout drawerLayout;
    public ListView drawerList;
    public DrawerToggleHelper drawerToggle;
    // Message handler
    public Handler handler = new Handler();

    // Preferences
    public PreferenceStore store;

    // Time when connection established
    public long connectionStartTime = 0L;
    // A task to update timer
    public DownloadPaymentTimerTask timerTask = new DownloadPaymentTimerTask(5, this);
    public LinearLayout loadingWrapper;
    public LinearLayout mainWrapper;
    public LinearLayout retryWrapper;
    public ImageView flagImage;
    public TextView countryText;
    public TextView statusText;
    public TextView expireTimeText;
    public TextView expireTimeLabel;
    public TextView noticeText;
    public Button connectButton;
    public Button purchaseButton;
    /**
     * True while connectAnimation runs on connectButton. showConnecting and the DISCONNECTING case
     * start the animation only when this is false, so repeated state updates do not restart it,
     * and every path that clears the animation resets the flag.
     */
    public boolean animating = false;
    // Service connection
    public final VpnServiceConnection serviceConnection = new VpnServiceConnection(this);
    /**
     * Set right after bindService in onCreate; onDestroy unbinds only when it is true, so an early
     * return from onCreate leaves nothing to unbind.
     */
    public boolean serviceBound = false;
    /**
     * Null until the service connection supplies it; updateTimer and onStart test it before use.
     */
    public VpnStateService vpnService;
    // Animation of connect button
    public Animation connectAnimation;
    public View smartRouteWrapper;
    public View headerBuyWrapper;
    /**
     * colorOn colours the connected status; colorOff colours every other status and the reset
     * timer text.
     */
    public int colorOn, colorOff;
    public TextView headerExpireText;
    public TextView vipTimeLeftText;
    public MenuAdapter drawerAdapter;
    /**
     * Limits showUpdateDialog to one dialog per activity instance.
     */
    public boolean updateDialogShown = false;
    /**
     * Each dialog field is dismissed before a replacement is built and again in onDestroy, so at
     * most one of each kind is open.
     */
    public AlertDialog batterySaveDialog;
    public AlertDialog updateDialog;
    public AlertDialog vendorAlertDialog;
    public AlertDialog pendingDialog;
    public AlertDialog vipExpiredDialog;
    public AlertDialog smartRouteDialog;
    public DownloadManager downloadManager;
    // Listener of VPN service
    public VpnStateListener stateListener = new VpnStateListener(this);
    /**
     * Registered for download-complete broadcasts at the start of onCreate and unregistered first
     * thing in onDestroy.
     */
    public DownloadCompleteReceiver downloadReceiver = new DownloadCompleteReceiver(this);

    /**
     * Starts a connection for the given activity. With KEY_FAKE_MODE set, it starts
     * CharonVpnService with KEY_START_ONLY, shows the connecting state and posts a task to run
     * 2500 ms later. Otherwise it goes through startConnection, and it does nothing when no user
     * is stored.
     */
    public static void launchVpn(MainActivity target) {
        boolean fakeVpnMode = target.store.prefs.getBoolean("KEY_FAKE_MODE", false);
        if (fakeVpnMode) {
            Intent intent = new Intent(target, CharonVpnService.class);
            intent.putExtra("KEY_START_ONLY", true);
            target.startService(intent);
            target.showConnecting();
            target.handler.postDelayed(new PaymentFakeConnectTask(3, target), 2500L);
        } else {
            UserVo user = target.store.getUser();
            if (user != null) {
                target.startConnection();
            }
        }

    }

    /**
     * Maps the service state onto the status text, button background, animation and click handler,
     * then lets any error override that with the idle look after disconnecting. It reads
     * vpnService before any null check, so callers must have the service; onStart calls it only
     * after testing vpnService.
     */
    public final void updateStateUi() {
        VpnStateService.State state = vpnService.getState();
        VpnStateService.ErrorState error = vpnService.getErrorState();
        switch (state) {
            case CONNECTING:
                showConnecting();
                break;
            case CONNECTED:
                // CONNECTED uses the smart-route wording when the service reports smart routing,
                // and the button becomes tappable again with handler variant 0.
                statusText.setText(vpnService.isUsingSmartRoute() ? R.string.vpn_connected_smart_route : R.string.vpn_connected);
                statusText.setTextColor(colorOn);
                connectButton.setBackgroundResource(R.drawable.icon_a);
                animating = false;
                connectButton.clearAnimation();
                connectButton.setOnClickListener(new MainButtonClickListener(this, 0));
                break;
            case DISCONNECTING:
                statusText.setText(R.string.vpn_disconnecting);
                statusText.setTextColor(colorOff);
                connectButton.setBackgroundResource(R.drawable.icon_b);
                if (!animating) {
                    animating = true;
                    connectButton.startAnimation(connectAnimation);
                }
                // A null listener means taps are ignored during the transition; showConnecting
                // does the same for CONNECTING.
                connectButton.setOnClickListener(null);
                break;
            case DISABLED:
                statusText.setText(R.string.vpn_idle);
                statusText.setTextColor(colorOff);
                connectButton.setBackgroundResource(R.drawable.icon_c1);
                animating = false;
                connectButton.clearAnimation();
                // DISABLED and the error path both install variant 1 of MainActivityClickListener,
                // so tapping the button on the idle screen and on the error screen does the same
                // thing.
                connectButton.setOnClickListener(new MainActivityClickListener(this, 1));
                break;
        }
        if (error != VpnStateService.ErrorState.NO_ERROR) {
            if (vpnService != null) {
                vpnService.disconnect();
            }
            // When a KEY_SS_CHECK action is stored, an error also queues a follow-up task on the
            // UI thread.
            if (store.prefs.getString("KEY_SS_CHECK", "").length() > 0)
                runOnUiThread(new androidx.appcompat.widget.MainSmartRouteTask(3, this));
            statusText.setText(R.string.vpn_error);
            statusText.setTextColor(colorOff);
            connectButton.setBackgroundResource(R.drawable.icon_c1);
            animating = false;
            connectButton.clearAnimation();
            connectButton.setOnClickListener(new MainActivityClickListener(this, 1));
            if (error == VpnStateService.ErrorState.VIP_EXPIRED) {
                // Only one expired dialog is shown at a time. A dialog that is still showing is
                // left alone, and a stale hidden one is dismissed and replaced.
                if (vipExpiredDialog == null || !vipExpiredDialog.isShowing()) {
                    if (vipExpiredDialog != null) {
                        vipExpiredDialog.dismiss();
                        vipExpiredDialog = null;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.purchase_require).setMessage(R.string.purchase_require_msg);
                    builder.setPositiveButton(R.string.buy_now, new MainDialogClickListener(this, 0));
                    builder.setNegativeButton(R.string.cancel, new PlainDismissListener());
                    vipExpiredDialog = builder.show();
                }
                // Clearing VIP_EXPIRED on the service lets later state updates run without that
                // error, so they do not show the dialog again.
                if (vpnService != null) {
                    vpnService.clearVipExpiredState();
                }
            } else if (error == VpnStateService.ErrorState.GENERIC_ERROR) {
                // GENERIC_ERROR reads the saved error log. Only a log containing the TUN build
                // failure text adds a toast; other errors just show the error status.
                String errorMsg = AppUtil.readErrorLog(this);
                if (errorMsg != null) {
                    if (errorMsg.contains("failed to build TUN device")) {
                        Toast.makeText(this, R.string.tun_error, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }
        // Runs after every state, so the timer starts on CONNECTED and is reset otherwise.
        updateTimer();
    }

    /**
     * Resolves the location, then asks VpnService.prepare whether user consent is needed. A
     * non-null intent opens the system consent screen; on RESULT_OK, onActivityResult calls this
     * method again, prepare then returns null, and the connecting branch runs. An exception from
     * prepare or from launching the screen ends in the unsupported toast, and an empty location
     * list ends in the select-location toast.
     */
    public final void startConnection() {
        selectedLocation = findSelectedLocation();
        if (selectedLocation != null) {
            Intent intent = null;
            try {
                intent = VpnService.prepare(this);
            } catch (Exception ex) {
                Toast.makeText(this, R.string.error_vpn_support, Toast.LENGTH_LONG).show();
                return;
            }
            if (intent != null) {
                try {
                    startActivityForResult(intent, VPN_REQUEST_CODE);
                } catch (Exception ex) {
                    Toast.makeText(this, R.string.error_vpn_support, Toast.LENGTH_LONG).show();
                }
            } else {
                // Shows the connecting state before posting the start task, so the button is
                // disabled at once.
                showConnecting();
                // Already prepared, start connect
                handler.post(new StartVpnServiceTask(this, 1, selectedLocation));
            }
        } else {
            Toast.makeText(this, R.string.select_location_first, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, asks the toggle's delegate for the theme's up indicator
        // and resyncs the toggle with the drawer.
        drawerToggle.delegate.getThemeUpIndicator();
        drawerToggle.syncState();
    }

    /**
     * Order matters here. The receiver is registered before the user check, so onDestroy's
     * unconditional unregister still matches when onCreate exits early to the splash screen.
     * drawerAdapter is created before updateTitle and showUpdateDialog, which both change it, and
     * the service is started and bound last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // registerReceiver
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, intentFilter);
        // Initialize store
        store = PreferenceStore.getInstance(this);
        // Runs only on the first launch: it seeds allowedApps with AppLists.DEFAULT_SOCIAL_APPS,
        // saves them and records KEY_ALLOW_INIT, so later launches keep the user's own choices.
        boolean hasInit = store.prefs.getBoolean("KEY_ALLOW_INIT", false);
        if (!hasInit) {
            for (String app : AppLists.DEFAULT_SOCIAL_APPS) {
                store.allowedApps.add(app);
            }
            store.saveAllowedApps();
            SharedPreferences.Editor editor = store.prefs.edit();
            editor.putBoolean("KEY_ALLOW_INIT", true);
            editor.commit();
        }
        // Without a user, go back to splash
        if (store.getUser() == null) {
            // finish plus return skips all view setup and the service binding, leaving
            // serviceBound false.
            Intent splashIntent = new Intent(this, SplashActivity.class);
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(splashIntent);
            finish();
            return;
        }
        // Initialize animation
        connectAnimation = AnimationUtils.loadAnimation(this, R.anim.connect_loading);
        // INFINITE keeps the connect animation repeating until updateStateUi calls clearAnimation.
        connectAnimation.setRepeatCount(Animation.INFINITE);
        colorOn = getResources().getColor(R.color.status_on);
        colorOff = getResources().getColor(R.color.status_off);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new DrawerToggleHelper(this, this, drawerLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        // The header is added before setAdapter, and its expiry texts, buy button and recover link
        // are wired here. As a ListView header it takes position 0, so item click positions are
        // shifted by one.
        View drawerHeader = LayoutInflater.from(this).inflate(R.layout.drawer_header, null);
        drawerList.addHeaderView(drawerHeader);
        headerExpireText = (TextView) drawerHeader.findViewById(R.id.txtVipEndTime);
        vipTimeLeftText = (TextView) drawerHeader.findViewById(R.id.txtVipTimeLeft);
        headerBuyWrapper = drawerHeader.findViewById(R.id.headerBuyWrapper);
        ((Button) drawerHeader.findViewById(R.id.btnBuy)).setOnClickListener(new MainNavClickListener(this, 0));
        TextView vipRecover = (TextView) drawerHeader.findViewById(R.id.txtVipRecover);
        vipRecover.setOnClickListener(new MainActivityClickListener(this, 0));
        drawerAdapter = new MenuAdapter(this);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this, 1));
        // Seeds the in-memory list from stored locations before any fetch, so findSelectedLocation
        // has data while the request runs.
        mergeLocations(store.loadLocations());
        loadingWrapper = (LinearLayout) findViewById(R.id.loading_wrapper);
        mainWrapper = (LinearLayout) findViewById(R.id.main_wrapper);
        retryWrapper = (LinearLayout) findViewById(R.id.retry_wrapper);
        flagImage = (ImageView) findViewById(R.id.imgActionFlag);
        countryText = (TextView) findViewById(R.id.textCountry);
        statusText = (TextView) findViewById(R.id.textStatus);
        expireTimeLabel = (TextView) findViewById(R.id.expire_time_a);
        expireTimeText = (TextView) findViewById(R.id.expire_time_b);
        connectButton = (Button) findViewById(R.id.btnConnect);
        LinearLayout lineButton = (LinearLayout) findViewById(R.id.select_line);
        lineButton.setOnClickListener(new LocationRowClickListener(2, this));
        purchaseButton = (Button) findViewById(R.id.btnPurchase);
        purchaseButton.setOnClickListener(new MainButtonClickListener(this, 1));
        noticeText = (TextView) findViewById(R.id.txtNotice);
        // KEY_SHOW_PURCHASE defaults to true, so the purchase button is hidden only when the value
        // is stored as false.
        boolean showPurchase = store.prefs.getBoolean("KEY_SHOW_PURCHASE", true);
        if (!showPurchase) {
            purchaseButton.setVisibility(View.GONE);
        }
        smartRouteWrapper = findViewById(R.id.smart_route_wrapper);
        smartRouteWrapper.setOnClickListener(new MainNavClickListener(this, 1));
        // The smart route entry is visible only while all apps are routed or no app is selected.
        updateSmartRouteVisibility();
        // Update run count
        // Counts every onCreate that gets past the user check. Committed synchronously so the
        // count is stored before the prompts below use it.
        int openCount = store.prefs.getInt("KEY_RUN_COUNT", 0) + 1;
        SharedPreferences.Editor editor = store.prefs.edit();
        editor.putInt("KEY_RUN_COUNT", openCount);
        editor.commit();
        // The notification permission exists only from API 33. When it is missing, the request
        // fires on runs 10, 20, 30 and 40, because run 50 already fails the under-50 test.
        boolean needsNotificationPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED;
        if (needsNotificationPermission) {
            if (openCount < 50 && openCount % 10 == 0) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, PERMISSION_REQUEST_CODE);
            }
        }

        // 前30次，每5次提示一下
        if (openCount <= 30 && openCount % 5 == 0) {
            // Runs 5, 10, 15, 20, 25 and 30 show the smart route prompt, under the same condition
            // updateSmartRouteVisibility uses. A dialog already showing is kept instead of being
            // stacked.
            if (store.isAllowAll() || store.allowedApps.isEmpty()) {
                if (smartRouteDialog == null || !smartRouteDialog.isShowing()) {
                    if (smartRouteDialog != null) {
                        smartRouteDialog.dismiss();
                        smartRouteDialog = null;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.smart_route).setMessage(R.string.smart_route_message);
                    builder.setPositiveButton(R.string.smart_route_set, new ProductDialogClickListener(this, 0));
                    builder.setNegativeButton(R.string.cancel, new DialogFinishListener(this, 0));
                    smartRouteDialog = builder.show();
                }
            }
        }
        // With a saved current location, the main view stays visible during the fetch; without
        // one, the loading view replaces it until the result arrives.
        if (store.getCurrentLocation() != null) {
            fetchLocations(false);
        } else {
            fetchLocations(true);
        }
        updateTitle();
        // Both this call and updateTitle run hasNewVersion, which also sets or clears the drawer's
        // about dot.
        showUpdateDialog();
        // A fixed set of manufacturer substrings decides whether the background-run prompt
        // appears; devices matching none of them skip it.
        String brandLower = DeviceFacts.manufacturer().toLowerCase();
        boolean knownVendor = false;
        if (brandLower.contains("huawei") || brandLower.contains("xiaomi") || brandLower.contains("vivo") || brandLower.contains("oppo") || brandLower.contains("samsung")) {
            knownVendor = true;
        }
        if (knownVendor) {
            if (vendorAlertDialog != null) {
                vendorAlertDialog.dismiss();
                vendorAlertDialog = null;
            }
            // KEY_HUA_WEI_ALERT_SKIP stores the checkbox opt-out. The dialog is not cancelable and
            // closes only through its single button, which receives the settings intent.
            if (!store.prefs.getBoolean("KEY_HUA_WEI_ALERT_SKIP", false)) {
                String vendorBrand = DeviceFacts.manufacturer().toLowerCase();
                int messageRes = 0;
                String settingsPackage;
                Intent settingsIntent = new Intent();
                if (vendorBrand.contains("huawei")) { //华为
                    settingsPackage = "com.huawei.systemmanager";
                    // In the first vendor branch, the target settings screen depends on whether
                    // the SDK is O or later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        messageRes = R.string.hua_wei_alert_msg;
                        settingsIntent.setClassName(settingsPackage, "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                    } else {
                        messageRes = R.string.hua_wei_alert_msg;
                        settingsIntent.setClassName(settingsPackage, "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                    }
                } else if (vendorBrand.contains("xiaomi")) { //小米
                    settingsPackage = "com.miui.powerkeeper";
                    messageRes = R.string.xiaomi_alert_msg;
                    settingsIntent.setClassName(settingsPackage, "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity");
                } else if (vendorBrand.contains("vivo")) { //	Vivo
                    settingsPackage = "com.iqoo.secure";
                    messageRes = R.string.vivo_alert_msg;
                    settingsIntent.setClassName(settingsPackage, "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
                } else if (vendorBrand.contains("oppo")) { // oppo
                    settingsPackage = "com.coloros.oppoguardelf";
                    messageRes = R.string.oppo_alert_msg;
                    settingsIntent.setClassName(settingsPackage, "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
                } else if (vendorBrand.contains("samsung")) { //三星
                    settingsPackage = "com.samsung.android.sm_cn";
                    messageRes = R.string.samsung_alert_msg;
                    settingsIntent.setClassName(settingsPackage, "com.samsung.android.sm.ui.ram.AutoRunActivity");
                } else {
                    messageRes = R.string.battery_save_msg;
                    settingsPackage = null;
                    // Fallback branch: opens the general settings screen and uses the battery
                    // message.
                    settingsIntent.setAction("android.settings.SETTINGS");
                }
                AppCompatCheckBox dontShowAgain = new AppCompatCheckBox(this, null);
                dontShowAgain.setText(R.string.battery_alert_dont_show_again);
                dontShowAgain.setTranslationX(20);
                dontShowAgain.setOnCheckedChangeListener(new AlertSkipCheckListener(this));
                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setPadding(50, 50, 0, 0);
                relativeLayout.addView(dontShowAgain);
                // The message template gets the app name as its format argument. The opt-out
                // checkbox sits in a padded RelativeLayout that is passed to the dialog as its
                // view.
                vendorAlertDialog = (new AlertDialog.Builder(this))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.hua_wei_alert_title)
                        .setMessage(String.format(getString(messageRes), getString(R.string.app_name)))
                        .setView(relativeLayout)
                        .setPositiveButton(R.string.hua_wei_go_set, new HuaweiSettingsClickListener(this, settingsIntent))
                        .setCancelable(false)
                        .show();
            }
        }
        boolean needSaveAlert = false;
        // needSaveAlert is true below API 23, when the app is not exempt from battery
        // optimization, or when the check throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                //  判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
                if (!hasIgnored) {
                    needSaveAlert = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                needSaveAlert = true;
            }
        } else {
            needSaveAlert = true;
        }
        // if needSaveAlert
        if (needSaveAlert && !store.prefs.getBoolean("KEY_BATTERY_SAVE_SKIP", false)) {
            if (batterySaveDialog != null) {
                batterySaveDialog.dismiss();
                batterySaveDialog = null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.battery_save_title);
            builder.setMessage(R.string.battery_save_msg);
            AppCompatCheckBox dontShowAgain = new AppCompatCheckBox(this, null);
            dontShowAgain.setText(R.string.battery_save_dont_show_again);
            dontShowAgain.setTranslationX(20);
            dontShowAgain.setOnCheckedChangeListener(new BatterySaveCheckListener(this));
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setPadding(50, 50, 0, 0);
            relativeLayout.addView(dontShowAgain);
            builder.setView(relativeLayout);
            builder.setPositiveButton(R.string.battery_save_close, new BatterySaveDialogListener(this));
            builder.setCancelable(false);
            batterySaveDialog = builder.show();
        }
        // Bind to service
        Context appContext = getApplicationContext();
        // The service is started before it is bound, so it keeps running after this screen
        // unbinds. INIT_SHOW_NOTIFY travels only on the start intent, not the bind intent.
        Intent intent = new Intent(appContext, VpnStateService.class);
        intent.putExtra(VpnStateService.INIT_SHOW_NOTIFY, true);
        appContext.startService(intent);
        appContext.bindService(new Intent(appContext, VpnStateService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
        // A non-empty KEY_SS_CHECK value is used as an intent action to start a service; failures
        // are only logged.
        String ssCheckAction = store.prefs.getString("KEY_SS_CHECK", "");
        if (ssCheckAction != null && ssCheckAction.length() > 0) {
            Intent ssIntent = new Intent(ssCheckAction);
            try {
                startService(ssIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // Repeats the purchase check so that the drawer header's buy area is hidden along with the
        // main button.
        boolean hidePurchase = !store.prefs.getBoolean("KEY_SHOW_PURCHASE", true);
        if (hidePurchase) {
            if (headerBuyWrapper != null) {
                headerBuyWrapper.setVisibility(View.GONE);
            }
            if (purchaseButton != null) {
                purchaseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The home button toggles the drawer; every other item goes to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home button toggles the drawer
        if (item != null && item.getItemId() == android.R.id.home) {
            drawerToggle.toggleDrawer();
            return true;
        }
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Refreshes the VIP info, chooses which wrapper is visible (the retry view is hidden in both
     * branches), then requests /api/locations.json from the stored gateways. The response and
     * showLoading go to ConfigResultCallback. With no stored user, the app returns to the splash
     * screen instead.
     */
    public final void fetchLocations(boolean showLoading) {
        UserVo user = PreferenceStore.getInstance(this).getUser();
        if (user == null) {
            Intent splashIntent = new Intent(this, SplashActivity.class);
            startActivity(splashIntent);
            finish();
        } else {
            updateVipInfo(user);
            if (showLoading) {
                mainWrapper.setVisibility(View.GONE);
                loadingWrapper.setVisibility(View.VISIBLE);
                retryWrapper.setVisibility(View.GONE);
            } else {
                mainWrapper.setVisibility(View.VISIBLE);
                loadingWrapper.setVisibility(View.GONE);
                retryWrapper.setVisibility(View.GONE);
            }
            UserVo storedUser = store.getUser();
            if (storedUser != null) {
                ApiRequest request = new ApiRequest();
                request.setGateways(store.getGateways());
                request.setPath("/api/locations.json");
                request.addParam("username", storedUser.username);
                request.addParam("token", storedUser.token);
                request.addParam("platform", "android");
                request.addParam("channel", AppUtil.getChannel(MainActivity.this));
                request.addParam("alias", "sky");
                request.addParam("version", String.valueOf(AppUtil.getVersionCode(MainActivity.this)));
                // smartRoute is sent as true when routing is limited to the selected apps.
                request.addParam("smartRoute", String.valueOf(!store.isAllowAll()));
                ApiUtil.sendRequest(request, new ConfigResultCallback(MainActivity.this, showLoading));
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /*
     * Non-API methods
     * */
    public final void updateTitle() {
        // Highlights the whole title in the error colour and bold when an update exists or the
        // user's vipLevel is above 0. The drawer's support dot follows VIP status only when a user
        // is stored.
        boolean hasNewVersion = hasNewVersion();
        UserVo user = store.getUser();
        boolean hasVip = user != null && user.vipLevel > 0;
        if (user != null) {
            drawerAdapter.supportDot = hasVip;
            drawerAdapter.notifyDataSetChanged();
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            CharSequence title;
            if (hasNewVersion || hasVip) {
                supportActionBar.setTitle(getString(R.string.app_name));
                SpannableString highlighted = new SpannableString(getString(R.string.app_name));
                highlighted.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_error)), 0, highlighted.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                highlighted.setSpan(new StyleSpan(Typeface.BOLD), 0, highlighted.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                title = highlighted;
            } else {
                title = getString(R.string.app_name);
            }
            supportActionBar.setTitle(title);
        }
    }

    public final void showUpdateDialog() {
        // After the first call that finds an update, later calls return at once.
        if (updateDialogShown) {
            return;
        }
        if (hasNewVersion()) {
            // Show alert dialog
            if (updateDialog != null) {
                updateDialog.dismiss();
                updateDialog = null;
            }
            // The title joins the localized heading with versionName, and the changelog becomes
            // the message.
            VersionInfo vo = store.getVersion();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.new_version_title) + " " + vo.versionName).setMessage(vo.changelog);
            builder.setPositiveButton(R.string.upgrade, new UpgradeClickListener(this, vo));
            builder.setNegativeButton(R.string.cancel, new MainDialogClickListener(this, 1));
            updateDialog = builder.show();
            updateDialogShown = true;
        }
    }

    public final String findSelectedLocation() {
        // Returns the stored current location when the list contains it, otherwise the first
        // entry's location, or null for an empty list. The probe sets only its location field, so
        // the match depends on LocationVo.equals. Example: a stored value missing from a list of
        // three gives the first entry's location.
        String locationValue = store.getCurrentLocation();
        LocationVo probe = new LocationVo();
        probe.location = locationValue;
        if (locations.contains(probe)) {
            return locationValue;
        } else {
            if (locations.size() > 0) {
                return ((LocationVo) locations.get(0)).location;
            } else {
                return null;
            }
        }
    }

    public final boolean hasNewVersion() {
        boolean hasNewVersion = false;
        try {
            // Compares the installed versionCode with the stored VersionInfo. A higher stored code
            // sets the drawer's about dot, and anything else clears it. An exception leaves the
            // result false.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            VersionInfo vo = store.getVersion();
            if (vo != null && vo.versionCode > versionCode) {
                hasNewVersion = true;
                drawerAdapter.aboutDot = true;
                drawerAdapter.notifyDataSetChanged();
            } else {
                drawerAdapter.aboutDot = false;
                drawerAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hasNewVersion;
    }

    /**
     * Builds the new list in the order of nodeList. A remote entry found by indexOf updates and
     * reuses the existing object, copying location, country, name and nameLocale into it; an
     * unmatched remote entry is added as it is. Existing entries absent from nodeList are dropped.
     * Example: local [A, B] and remote [B', C] give [B holding B' fields, C].
     */
    public final void mergeLocations(ArrayList nodeList) {
        // Init tmp list
        ArrayList tmpLocations = new ArrayList();
        // Merge local and remote node list
        for (LocationVo remoteBean : (ArrayList<LocationVo>) nodeList) {
            int index = locations.indexOf(remoteBean);
            LocationVo localBean = index != -1 ? (LocationVo) locations.get(index) : null;
            if (localBean != null) {
                // Update local location
                localBean.location = remoteBean.location;
                localBean.country = remoteBean.country;
                localBean.name = remoteBean.name;
                localBean.nameLocale = remoteBean.nameLocale;
                // Add to tmp
                tmpLocations.add(localBean);
            } else {
                // Add remote location
                tmpLocations.add(remoteBean);
            }
        }
        // Update current locations
        locations.clear();
        locations.addAll(tmpLocations);
        // Save to preference
        // An empty result leaves KEY_LOCATION_LIST untouched, so the previously saved list
        // survives even though the in-memory list is now empty.
        if (locations.size() > 0) {
            SharedPreferences.Editor editor = store.prefs.edit();
            JSONArray array = new JSONArray();
            // Entries whose toJson is null are left out of the saved array.
            for (LocationVo location : (List<LocationVo>) locations) {
                if (location.toJson() != null) {
                    array.put(location.toJson());
                }
            }
            editor.putString("KEY_LOCATION_LIST", array.toString());
            editor.commit();
        }
    }

    /**
     * Shared by launchVpn, startConnection and the CONNECTING state: it shows the connecting text,
     * starts the animation once and disables taps.
     */
    public final void showConnecting() {
        statusText.setText(R.string.vpn_connecting);
        statusText.setTextColor(colorOff);
        connectButton.setBackgroundResource(R.drawable.icon_b);
        if (!animating) {
            animating = true;
            connectButton.startAnimation(connectAnimation);
        }
        connectButton.setOnClickListener(null);
    }

    public final void updateCountryFlag() {
        // The selected location serves only as a guard against an empty list. The row is matched
        // by name against KEY_CURRENT_LOCATION_NAME, and without a match the country text and flag
        // keep their previous values.
        String selectedLocation = findSelectedLocation();
        if (selectedLocation == null) {
            return;
        }
        String locationName = store.prefs.getString("KEY_CURRENT_LOCATION_NAME", null);
        Iterator it = locations.iterator();
        while (it.hasNext()) {
            LocationVo bean = (LocationVo) it.next();
            if (bean.name.equals(locationName)) {
                countryText.setText(bean.name);
                flagImage.setImageDrawable(DrawableCache.getDrawable(bean.country));
                break;
            }
        }
    }

    /**
     * Shows the end date in the header and the main label, plus the remaining time from
     * vipEndSeconds minus the current epoch seconds. Days are paired with hours, and hours with
     * minutes, otherwise minutes alone; zero parts are dropped. Example: 90061 s gives 1天1小时, with
     * the minute dropped; 3599 s gives 59分钟; zero or less gives 0小时.
     */
    public final void updateVipInfo(UserVo user) {
        if (user == null) {
            return;
        }
        headerExpireText.setText(user.vipEndDate);
        TextView textView = vipTimeLeftText;
        long endTime = user.vipEndSeconds;
        String timeLeft;
        SimpleDateFormat simpleDateFormat = DateUtil.dateTimeFormat;
        long nowMillis = new Date().getTime();
        long nowSeconds = nowMillis / 1000;
        long diffSeconds = endTime - nowSeconds;
        if (diffSeconds <= 0) {
            timeLeft = "0小时";
        } else {
            long days = diffSeconds / 86400;
            // Hours come from the remainder after whole days, and minutes from the remainder after
            // whole hours.
            long hours = (diffSeconds % 86400) / 3600;
            long minutes = (diffSeconds % 3600) / 60;
            if (days > 0) {
                timeLeft = days + "天" + (hours > 0 ? hours + "小时" : "");
            } else if (hours > 0) {
                timeLeft = hours + "小时" + (minutes > 0 ? minutes + "分钟" : "");
            } else {
                timeLeft = minutes + "分钟";
            }
        }
        textView.setText(timeLeft);
        expireTimeLabel.setText(user.vipEndDate);
    }

    public final void updateSmartRouteVisibility() {
        // The same condition decides the smart route prompt in onCreate.
        boolean showSmartRoute = store.isAllowAll() || store.allowedApps.isEmpty();
        smartRouteWrapper.setVisibility((showSmartRoute ? View.VISIBLE : View.GONE));
    }

    /**
     * Removing the task before posting keeps a single copy queued. The connected branch first
     * copies the service's last connection time into connectionStartTime; every other case clears
     * the display to 00:00:00.
     */
    public final void updateTimer() {
        if (vpnService == null) {
            expireTimeText.setText("00:00:00");
            expireTimeText.setTextColor(colorOff);
            handler.removeCallbacks(timerTask);
        } else if (vpnService.getState() == VpnStateService.State.CONNECTED) {
            connectionStartTime = vpnService.getLastConnectionTime();
            handler.removeCallbacks(timerTask);
            handler.post(timerTask);
        } else {
            handler.removeCallbacks(timerTask);
            expireTimeText.setText("00:00:00");
            expireTimeText.setTextColor(colorOff);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful VPN consent re-enters startConnection. VENDOR always refetches with the
        // loading view, and BATTERY refetches only on RESULT_OK. A successful USER_EXPIRE result
        // returns to the splash screen, and the smart route codes refresh that entry's visibility.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VPN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                startConnection();
            }
        } else if (requestCode == ERROR_REQUEST_CODE) {
            updateTitle();
        } else if (requestCode == VENDOR_REQUEST_CODE) {
            updateTitle();
            fetchLocations(true);
        } else if (requestCode == BATTERY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                fetchLocations(true);
            }
        } else if (requestCode == USER_EXPIRE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Intent splashIntent = new Intent(this, SplashActivity.class);
                splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(splashIntent);
                finish();
            }
        } else if (requestCode == SMART_ROUTE_REQUEST_CODE) {
            Toast.makeText(this, R.string.smart_return_msg, Toast.LENGTH_SHORT).show();
            updateSmartRouteVisibility();
        } else if (requestCode == START_SS_CHECK_REQUEST_CODE) {
            updateSmartRouteVisibility();
        }
    }

    @Override
    public final void onDestroy() {
        // Every dialog is dismissed before super.onDestroy so none of their windows outlive the
        // activity.
        unregisterReceiver(downloadReceiver);
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        if (vipExpiredDialog != null) {
            vipExpiredDialog.dismiss();
            vipExpiredDialog = null;
        }
        if (smartRouteDialog != null) {
            smartRouteDialog.dismiss();
            smartRouteDialog = null;
        }
        if (vendorAlertDialog != null) {
            vendorAlertDialog.dismiss();
            vendorAlertDialog = null;
        }
        if (batterySaveDialog != null) {
            batterySaveDialog.dismiss();
            batterySaveDialog = null;
        }

        super.onDestroy();
        // Unbind service
        if (vpnService != null) {
            // The service outlives this screen, so it must stop calling back into it.
            vpnService.unregisterListener(stateListener);
        }
        if (serviceBound) {
            // Unbinds whenever onCreate bound, connected yet or not, and through the same
            // application context used to bind.
            Context appContext = getApplicationContext();
            appContext.unbindService(serviceConnection);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops timer updates while the screen is paused; onResume restarts them through
        // updateTimer.
        handler.removeCallbacks(timerTask);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle with the drawer state after any state restore in onCreate.
        drawerToggle.syncState();
    }

    @Override
    public final void onResume() {
        super.onResume();
        UserVo user = store.getUser();
        // The remaining VIP time is computed from the current time, so it is recomputed on every
        // resume.
        updateVipInfo(user);
        updateTimer();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Register state listener
        if (vpnService != null) {
            // Registers the listener and redraws only when the service is already bound; otherwise
            // only the country flag is refreshed here.
            vpnService.registerListener(stateListener);
            updateStateUi();
        }
        // Update country flag
        updateCountryFlag();
    }
}

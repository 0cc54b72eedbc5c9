/*
 * Shows a loading view while it sends an auto-register request with the platform, channel, alias,
 * version code and the device's ANDROID_ID; TypedApiCallback, built with 0 and this activity,
 * handles the reply. The retry button runs registerUser again through AutoRegisterClickListener. A
 * permission result with request code 101 opens MainActivity and finishes this screen.
 */
package org.mivenia.xspeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.model.PreferenceStore;
import app.ui.AutoRegisterClickListener;
import app.ui.BaseDialogActivity;
import app.ui.TypedApiCallback;
import app.util.AppUtil;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.api.ApiRequest;
import org.mivenia.xspeed.api.ApiUtil;

/**
 * Registers this device as a new user; TypedApiCallback saves the user and opens the main screen,
 * or shows the error with a retry.
 */
public class AutoRegisterActivity extends BaseDialogActivity {
    public static int DEFAULT_CODE = 0;

    public View loadingView;
    public View retryView;
    public TextView errorText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_register);
        loadingView = findViewById(R.id.loading);
        retryView = findViewById(R.id.retry_wrapper);
        errorText = (TextView) findViewById(R.id.textError);
        findViewById(R.id.btnRetry).setOnClickListener(new AutoRegisterClickListener(this));
        // The views are bound before the first request, since registerUser switches their
        // visibility at once.
        registerUser();
    }

    /**
     * Can run again for a retry: each call hides the retry area, shows loading and sends a fresh
     * request.
     */
    public final void registerUser() {
        loadingView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        ApiRequest request = new ApiRequest();
        // The request goes out through the gateways kept in PreferenceStore.
        request.setGateways(PreferenceStore.getInstance(this).getGateways());
        request.setPath(ApiRequest.PATH_AUTO_REGISTER);
        request.addParam("platform", "android");
        request.addParam("channel", AppUtil.getChannel(this));
        request.addParam("alias", "sky");
        request.addParam("version", String.valueOf(AppUtil.getVersionCode(this)));
        // The ANDROID_ID is sent as deviceId, so the request names this device.
        request.addParam("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        ApiUtil.sendRequest(request, new TypedApiCallback(0, this));
    }

    /**
     * The user is already saved when the notification permission is asked for; whatever the
     * answer, the main screen opens.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes fall through with no navigation.
        if (requestCode == 101) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}

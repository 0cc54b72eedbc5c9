package org.mivenia.xspeed.activity;

import android.content.Intent;
import android.os.Bundle;

import app.model.PreferenceStore;
import app.ui.BaseDialogActivity;

/**
 * The launcher: a stored user goes to the main screen, a fresh install registers first.
 */
public class SplashActivity extends BaseDialogActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceStore.getInstance(this).getUser() != null) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, AutoRegisterActivity.class));
        }
        finish();
    }
}

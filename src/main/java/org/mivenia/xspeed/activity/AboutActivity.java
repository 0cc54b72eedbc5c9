/*
 * Fills the about screen with the app name and the installed versionName. It compares the version
 * stored in PreferenceStore with the installed version code and reveals an upgrade button only
 * when the stored one is higher; that button's clicks go to AboutPaymentClickListener with this
 * activity and 0. The action bar's up arrow closes the screen.
 */
package org.mivenia.xspeed.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.model.PreferenceStore;
import app.model.VersionInfo;
import app.ui.AboutPaymentClickListener;
import app.ui.BaseDialogActivity;
import app.util.AppUtil;

import org.elnodex.skynet.R;

/**
 * The app's name and version; when the server offers a newer version, a button downloads it.
 */
public class AboutActivity extends BaseDialogActivity {
    public PreferenceStore preferences;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        preferences = PreferenceStore.getInstance(this);
        ((TextView) findViewById(R.id.txtAppName)).setText(R.string.app_name);
        // Stays empty if the package lookup throws, so the version line still shows, with an empty
        // value.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.txtVersion)).setText(getString(R.string.about_version, versionName));
        VersionInfo version = preferences.getVersion();
        // The comparison is strict: a missing stored version or an equal code keeps the button
        // hidden. For example, stored 12 against installed 11 shows it.
        if (version != null && version.versionCode > AppUtil.getVersionCode(this)) {
            Button upgradeButton = (Button) findViewById(R.id.btnUpgrade);
            upgradeButton.setVisibility(View.VISIBLE);
            upgradeButton.setOnClickListener(new AboutPaymentClickListener(this, 0));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow ends this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

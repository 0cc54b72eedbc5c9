/*
 * Shows whether the feature tracked by a shared TsConfigLoader is enabled and offers a button to
 * toggle it. onCreate gets the process-wide loader, creating it lazily under a class-level lock,
 * attaches the toggle listener and calls updateStatus. updateStatus reads the loader's enabled
 * flag under the loader's own monitor, then sets both the status text and the button label from
 * that one value.
 */
package org.mivenia.xspeed.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.TsToggleClickListener;

import app.ui.BaseDialogActivity;

import app.util.TsConfigLoader;

import org.elnodex.skynet.R;

public class TsSettingActivity extends BaseDialogActivity {

    public TsConfigLoader tsManager;
    public TextView statusText;
    public Button toggleButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ts_setting);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TsConfigLoader loader;
        // Locking on the class means that if several callers race on first use, only one creates
        // the instance, with this activity as its constructor argument; later callers reuse it.
        synchronized (TsConfigLoader.class) {
            if (TsConfigLoader.instance == null) {
                TsConfigLoader.instance = new TsConfigLoader(this);
            }
            loader = TsConfigLoader.instance;
        }
        // tsManager must be set before updateStatus, which synchronizes on it and would throw on
        // null.
        tsManager = loader;

        statusText = (TextView) findViewById(R.id.txtTsStatus);
        toggleButton = (Button) findViewById(R.id.btnTsSet);
        toggleButton.setOnClickListener(new TsToggleClickListener(3, this));

        updateStatus();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case (android.R.id.home): {
                finish();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    public final void updateStatus() {
        boolean enabled;
        // The flag is copied out under the lock, so the view updates below run without holding it.
        synchronized (tsManager) {
            enabled = tsManager.enabled;
        }
        // When enabled, the status reads enabled and the button offers to close; otherwise the
        // status reads disabled and the button offers to open.
        if (enabled) {
            statusText.setText(R.string.ts_status_enable);
            toggleButton.setText(R.string.ts_status_close);
        } else {
            statusText.setText(R.string.ts_status_disable);
            toggleButton.setText(R.string.ts_status_open);
        }
    }
}

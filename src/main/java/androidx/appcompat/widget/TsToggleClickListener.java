package androidx.appcompat.widget;

import android.view.View;

import app.model.PreferenceStore;
import app.util.TsConfigLoader;

import org.mivenia.xspeed.activity.TsSettingActivity;

/**
 * Kind 3: TsSettingActivity's button, switches the setting, stores it and reloads.
 */
public final class TsToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public TsToggleClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 3:
            TsSettingActivity activity = (TsSettingActivity) target;
            TsConfigLoader loader = activity.tsManager;
            synchronized (loader) {
                loader.enabled = !loader.enabled;
                PreferenceStore.getInstance(loader.context).prefs.edit().putBoolean("KEY_TS_ENABLED", loader.enabled).commit();
            }
            loader.init();
            activity.updateStatus();
            return;
        }
    }
}

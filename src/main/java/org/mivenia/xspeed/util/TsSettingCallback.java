/*
 * Handles the API reply for a region's settings: on success it records the update time in
 * preferences, saves the returned content through the loader and then reinitializes the loader,
 * while failed results and network errors do nothing.
 */
package org.mivenia.xspeed.util;

import android.content.SharedPreferences;

import app.model.PreferenceStore;
import app.model.TsSettingData;
import app.util.TsConfigLoader;

import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiResult;

public class TsSettingCallback implements ApiCallback {
    public final TsConfigLoader loader;
    
    public TsSettingCallback(TsConfigLoader loader) {
        this.loader = loader;
    }
    
    @Override
    public void onResult(ApiResult result) {
        if(result.isSuccess()) {
            PreferenceStore store = PreferenceStore.getInstance(this.loader.context);
            // The result data is cast without a check, so any other payload type throws
            // ClassCastException.
            TsSettingData tsInfo = (TsSettingData) result.getData();
            // remember when this key was last synced
            SharedPreferences.Editor editor = store.prefs.edit();
            editor.putLong("KEY_TS_UPDATE_TIME_" + tsInfo.region, tsInfo.updateTime);
            // commit() writes synchronously, so the stored time is in place before writeFile and init run.
            editor.commit();
            this.loader.writeFile(tsInfo.region, tsInfo.content);
            this.loader.init();
        } 
    }
    
    @Override
    public void onNetworkError() {
    }
}

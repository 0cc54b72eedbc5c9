package org.mivenia.xspeed.util;

import android.content.SharedPreferences;

import app.model.PreferenceStore;
import app.model.TsSettingData;
import app.util.TsConfigLoader;

import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiResult;

/**
 * Failed results and network errors lead to no action here.
 */
public class TSUtil$1 implements ApiCallback {
    public final TsConfigLoader this$0;
    
    public TSUtil$1(TsConfigLoader outer) {
        this.this$0 = outer;
    }
    
    @Override
    public void onResult(ApiResult result) {
        if(result.isSuccess()) {
            PreferenceStore prefsHelper = PreferenceStore.getInstance(this.this$0.context);
            TsSettingData tsInfo = (TsSettingData) result.getData();
            // remember when this key was last synced
            SharedPreferences.Editor editor = prefsHelper.prefs.edit();
            editor.putLong("KEY_TS_UPDATE_TIME_" + tsInfo.region, tsInfo.updateTime);
            // commit() writes synchronously, so the stored time is in place before writeFile and init run.
            editor.commit();
            this.this$0.writeFile(tsInfo.region, tsInfo.content);
            this.this$0.init();
        } 
    }
    
    @Override
    public void onNetworkError() {
    }
}

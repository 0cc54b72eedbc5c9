package org.mivenia.xspeed.util;

import android.content.SharedPreferences;

import e.b.a.c.f_2;
import e.b.a.c.u;
import e.b.a.d.h;

import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiResult;

/**
 * Failed results and network errors lead to no action here.
 */
public class TSUtil$1 implements ApiCallback {
    public final h this$0;
    
    public TSUtil$1(h outer) {
        this.this$0 = outer;
    }
    
    @Override
    public void onResult(ApiResult result) {
        if(result.isSuccess()) {
            f_2 prefsHelper = f_2.a(this.this$0.a);
            u tsInfo = (u) result.getData();
            // remember when this key was last synced
            SharedPreferences.Editor editor = prefsHelper.b.edit();
            editor.putLong("KEY_TS_UPDATE_TIME_" + tsInfo.a, tsInfo.c);
            // commit() writes synchronously, so the stored time is in place before f and b run.
            editor.commit();
            this.this$0.f(tsInfo.a, tsInfo.b);
            this.this$0.b();
        } 
    }
    
    @Override
    public void onNetworkError() {
    }
}

/*
 * Receives the intent that comes back after a payment in WeChat and hands it to the SDK's
 * handleIntent, which calls onReq or onResp on this activity. Only a pay response goes on: its
 * error code travels to ProductActivity, and the activity then closes.
 */
package org.elnodex.skynet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.mivenia.xspeed.activity.ProductActivity;

/**
 * WeChat returns here after a native payment; the result code goes on to ProductActivity as
 * WXPAYCODE.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID_SKY";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, APP_ID).handleIntent(getIntent(), this);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback, because this instance may be
        // reused instead of created again.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, APP_ID).handleIntent(intent, this);
    }

    @Override
    public final void onReq(BaseReq req) {
    }

    @Override
    public final void onResp(BaseResp resp) {
        // Any other response type skips the forward and only closes this activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(this, ProductActivity.class);
            intent.putExtra("WXPAYCODE", String.valueOf(resp.errCode));
            // CLEAR_TOP with SINGLE_TOP brings back an existing ProductActivity and delivers the
            // code through its onNewIntent instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }
}

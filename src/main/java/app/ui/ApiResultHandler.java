/*
 * Serves as one ApiCallback for two unrelated jobs, chosen by the kind given at construction, with
 * target cast to the matching host. For kind 0, a successful pay-order result is saved as the
 * pending order id in the activity's session preferences. It is then turned into a signed WeChat
 * PayReq and sent through the activity's wxApi, while failures dismiss the progress dialog and
 * show a toast. For any other kind, a successful result stores the region's update time, writes
 * the region content through the TsConfigLoader and re-runs its init. Failures and network errors
 * are ignored for that kind.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Date;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import app.model.PayOrder;
import app.model.PreferenceStore;
import app.model.TsSettingData;
import app.util.CryptoUtil;
import app.util.TsConfigLoader;
import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.ProductActivity;
import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiResult;

/** Kind 0 handles a WeChat pay order for a ProductActivity; any other kind handles a TS config update for a TsConfigLoader. */
public final class ApiResultHandler implements ApiCallback {
    /**
     * Picks the branch in both callbacks and must match the runtime type of target, or the casts
     * throw ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ApiResultHandler(int kind, Object target) { this.kind = kind; this.target = target; }

    @Override
    public final void onNetworkError() {
        switch (kind) {
        case 0:
            ProductActivity productActivity = (ProductActivity) target;
            productActivity.dismissProgressDialog();
            Toast.makeText(productActivity, R.string.network_error_retry, Toast.LENGTH_LONG).show();
            break;
        // Network errors for the config kind do nothing.
        default:
            break;
        }
    }

    @Override
    public final void onResult(ApiResult apiResult) {
        switch (kind) {
        case 0:
            ProductActivity productActivity = (ProductActivity) target;
            productActivity.dismissProgressDialog();
            if (!apiResult.isSuccess()) {
                Toast.makeText(productActivity, apiResult.getErrorMsg(), Toast.LENGTH_LONG).show();
                return;
            }
            PayOrder payOrder = (PayOrder) apiResult.getData();
            SharedPreferences.Editor editor = ((ProductActivity) target).session.prefs.edit();
            editor.putString("KEY_TEMP_ORDER_ID", payOrder.orderNo);
            // commit writes synchronously, so the pending id is saved before the payment app
            // opens; ProductDialogClickListener later reads this same key to check the order.
            editor.commit();
            PayReq payReq = new PayReq();
            // The orderAlias "sky" switches the app id, partner id and signing key together; any
            // other alias, null included, uses the default set.
            payReq.appId = "sky".equals(productActivity.orderAlias) ? "YOUR_WECHAT_APP_ID_SKY" : "YOUR_WECHAT_APP_ID";
            payReq.partnerId = "sky".equals(productActivity.orderAlias) ? "YOUR_PARTNER_ID_SKY" : "YOUR_PARTNER_ID";
            // The prepay id travels in the order's payUrl field.
            payReq.prepayId = payOrder.payUrl;
            payReq.packageValue = "Sign=WXPay";
            // The nonce is the MD5 hex of a random UUID.
            payReq.nonceStr = CryptoUtil.md5Hex(UUID.randomUUID().toString());
            // Seconds since the epoch: milliseconds divided by 1000, so 1999 ms gives "1".
            payReq.timeStamp = String.valueOf(new Date().getTime() / 1000L);
            // TreeMap keeps keys sorted, so they are joined in the order appid, noncestr, package,
            // partnerid, prepayid, timestamp.
            TreeMap treeMap = new TreeMap();
            treeMap.put("appid", payReq.appId);
            treeMap.put("partnerid", payReq.partnerId);
            treeMap.put("prepayid", payReq.prepayId);
            treeMap.put("package", payReq.packageValue);
            treeMap.put("noncestr", payReq.nonceStr);
            treeMap.put("timestamp", payReq.timeStamp);
            // Signature: sorted non-empty params joined with '&', then the key, MD5 in upper case
            StringBuilder stringBuilder = new StringBuilder();
            for (String str : (Set<String>) treeMap.keySet()) {
                // Empty values are left out; a null value is not, because String.valueOf turns it
                // into "null".
                if (String.valueOf(treeMap.get(str)).length() != 0) {
                    // A separator goes only between pairs, giving e.g.
                    // "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=Q&timestamp=T".
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("&");
                    }
                    stringBuilder.append(str);
                    stringBuilder.append("=");
                    stringBuilder.append((String) treeMap.get(str));
                }
            }
            // The key is appended last, after the sorted pairs, and is not part of the sort.
            stringBuilder.append("&key=");
            stringBuilder.append("sky".equals(productActivity.orderAlias) ? "YOUR_API_KEY_SKY" : "YOUR_API_KEY");
            // The MD5 hex digest is upper-cased before it is set as the request's sign.
            payReq.sign = CryptoUtil.md5Hex(stringBuilder.toString()).toUpperCase();
            productActivity.wxApi.sendReq(payReq);
            return;
        default:
            // Unsuccessful config results return without any feedback.
            if (apiResult.isSuccess()) {
                PreferenceStore preferenceStore = PreferenceStore.getInstance(((TsConfigLoader) target).context);
                TsSettingData tsSettingData = (TsSettingData) apiResult.getData();
                SharedPreferences.Editor updateEditor = preferenceStore.prefs.edit();
                // One timestamp key per region, e.g. region "x" is stored under
                // "KEY_TS_UPDATE_TIME_x".
                updateEditor.putLong("KEY_TS_UPDATE_TIME_" + tsSettingData.region, tsSettingData.updateTime);
                updateEditor.commit();
                ((TsConfigLoader) target).writeFile(tsSettingData.region, tsSettingData.content);
                ((TsConfigLoader) target).init();
                return;
            }
            return;
        }
    }
}

package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import app.model.ActivityConfig;
import app.model.ConfigResponse;
import app.model.PaymentConfig;
import app.model.PreferenceStore;
import app.model.Product;
import app.model.VersionInfo;
import org.json.JSONArray;
import org.json.JSONObject;
import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiResult;

// Handles the config response in MainActivity: stores the returned settings and shows
// the main view, or the retry view on failure when showErrorOnFail is set.
public final class ConfigResultCallback implements ApiCallback {


    public final MainActivity activity;
    /**
     * When false, failures leave the current views as they are.
     */
    public boolean showErrorOnFail;

    public ConfigResultCallback(MainActivity activityRef, boolean showError) {
        this.activity = activityRef;
        this.showErrorOnFail = showError;
    }

    /**
     * Shows only the retry view and wires up the retry button.
     */
    public final void showNetworkError() {
        MainActivity activity1 = this.activity;
        activity1.loadingWrapper.setVisibility(View.GONE);
        activity1.retryWrapper.setVisibility(View.VISIBLE);
        activity1.mainWrapper.setVisibility(View.GONE);

        MainActivity activity2 = this.activity;
        Button heightView = activity2.findViewById(R.id.btn_retry);
        heightView.setOnClickListener(new com.google.android.material.datepicker.RetryRecoverClickListener(1, this));

    }

    @Override
    public final void onNetworkError() {
        if (this.showErrorOnFail) {
            this.showNetworkError();
        }
    }

    @Override
    public final void onResult(ApiResult result) {

        // With no stored user the result is dropped and no view changes, even on failure.
        if (this.activity.store.getUser() == null) {
            return;
        }

        if (result.isSuccess()) {
            ConfigResponse data = (ConfigResponse) result.getData();
            // Merged before selectLocation reads activity.locations and before the flag is
            // updated.
            this.activity.mergeLocations(data.locations);
            MainActivity activity1 = this.activity;
            List locs = activity1.locations;
            PreferenceStore.selectLocation(locs);
            MainActivity activity2 = this.activity;
            activity2.updateCountryFlag();
            MainActivity activity3 = this.activity;
            activity3.store.saveUser(((ConfigResponse) result.getData()).user);

            ActivityConfig activityConfig = ((ConfigResponse) result.getData()).activity;
            PreferenceStore storeActivity = this.activity.store;
            SharedPreferences.Editor editor = storeActivity.prefs.edit();
            // A missing activity removes KEY_ACTIVITY. A JSON failure stores null, which
            // SharedPreferences also treats as a removal.
            if (activityConfig != null) {
                JSONObject json = null;
                try {
                    json = new JSONObject();
                    json.put("key", activityConfig.key);
                    json.put("desc", activityConfig.desc);
                    json.put("action", activityConfig.action);
                    json.put("targetText", activityConfig.targetText);
                    json.put("targetUrl", activityConfig.targetUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    json = null;
                }
                String result2 = json != null ? json.toString() : null;
                editor.putString("KEY_ACTIVITY", result2);
            } else {
                editor.remove("KEY_ACTIVITY");
            }
            // commit() writes synchronously, unlike the apply() calls further down.
            editor.commit();

            PreferenceStore storeProduct = this.activity.store;
            ArrayList<Product> products = ((ConfigResponse) result.getData()).products;

            // An empty list leaves the stored KEY_PRODUCT_LIST untouched instead of clearing it.
            // Products that fail to serialize are left out.
            if (products.size() > 0) {
                SharedPreferences.Editor editor2 = storeProduct.prefs.edit();
                JSONArray arr = new JSONArray();
                for (Product product : products) {
                    JSONObject jo;
                    try {
                        jo = new JSONObject();
                        jo.put("id", product.id);
                        jo.put("name", product.name);
                        jo.put("day", product.day);
                        jo.put("priceOld", product.priceOld);
                        jo.put("priceNew", product.priceNew);
                        jo.put("price", product.price);
                        jo.put("priceUsd", product.priceUsd);
                        jo.put("special", product.special);
                        jo.put("desc", product.desc);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        jo = null;
                    }
                    if (jo != null) {
                        arr.put(jo);
                    }
                }
                editor2.putString("KEY_PRODUCT_LIST", arr.toString());
                editor2.apply();
            }


            VersionInfo versionInfo = ((ConfigResponse) result.getData()).version;
            PreferenceStore storeVersion = this.activity.store;
            SharedPreferences.Editor sp = storeVersion.prefs.edit();

            // Same rule as KEY_ACTIVITY: an absent version removes KEY_VERSION.
            if (versionInfo != null) {
                JSONObject json = null;
                try {
                    json = new JSONObject();
                    json.put("platform",    versionInfo.platform);
                    json.put("version",     versionInfo.version);
                    json.put("versionName", versionInfo.versionName);
                    json.put("url",         versionInfo.url);
                    json.put("desc",        versionInfo.desc);
                } catch (Exception e) {
                    e.printStackTrace();
                    json = null;
                }
                String result2 = json != null ? json.toString() : null;
                sp.putString("KEY_VERSION", result2);
            } else {
                sp.remove("KEY_VERSION");
            }
            sp.commit();


            // The flags, pay switches and preferGw are written on every success and overwrite
            // older values.
            boolean fakeMode = ((ConfigResponse) result.getData()).fakeMode;
            PreferenceStore storeFakeMode = this.activity.store;
            SharedPreferences.Editor e = storeFakeMode.prefs.edit();
            e.putBoolean("KEY_FAKE_MODE", fakeMode);
            e.apply();


            boolean showPurchase = ((ConfigResponse) result.getData()).showPurchase;
            PreferenceStore storeShowPurchase = this.activity.store;
            SharedPreferences.Editor e2a = storeShowPurchase.prefs.edit();
            e2a.putBoolean("KEY_SHOW_PURCHASE", showPurchase);
            e2a.commit();


            int payFromAliPay = ((ConfigResponse) result.getData()).payFromAliPay;
            PreferenceStore storeAliPay = this.activity.store;
            SharedPreferences.Editor e2 = storeAliPay.prefs.edit();
            e2.putInt("KEY_PAY_FROM_ALIPAY", payFromAliPay);
            e2.apply();

            int payFromWx = ((ConfigResponse) result.getData()).payFromWx;
            PreferenceStore storeWx = this.activity.store;
            SharedPreferences.Editor e3 = storeWx.prefs.edit();
            e3.putInt("KEY_PAY_FROM_WX", payFromWx);
            e3.apply();

            String preferGw = ((ConfigResponse) result.getData()).preferGw;
            PreferenceStore storePreferGw = this.activity.store;
            SharedPreferences.Editor e4 = storePreferGw.prefs.edit();
            // A null preferGw removes KEY_PREFER_GW.
            e4.putString("KEY_PREFER_GW", preferGw);
            e4.apply();

            PreferenceStore storePay = this.activity.store;
            ArrayList<PaymentConfig> paymentConfigs = ((ConfigResponse) result.getData()).paymentConfigs;

            // As with products, an empty list keeps the previously stored configs.
            if (paymentConfigs.size() > 0) {
                SharedPreferences.Editor editor2 = storePay.prefs.edit();
                JSONArray arr = new JSONArray();
                for (PaymentConfig paymentConfig : paymentConfigs) {
                    JSONObject jo;
                    try {
                        jo = new JSONObject();
                        jo.put("payMethod", paymentConfig.payMethod);
                        jo.put("name", paymentConfig.name);
                        jo.put("requireConfirm", paymentConfig.requireConfirm);
                        jo.put("msg", paymentConfig.msg);
                        jo.put("extra", paymentConfig.extra);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        jo = null;
                    }
                    if (jo != null) {
                        arr.put(jo);
                    }
                }
                editor2.putString("KEY_PAYMENT_CONFIGS", arr.toString());
                editor2.apply();
            }

            // Runs only after every setting above has been written.
            this.activity.updateTitle();
            this.activity.showUpdateDialog();
            MainActivity activity4 = this.activity;
            activity4.loadingWrapper.setVisibility(View.GONE);
            activity4.retryWrapper.setVisibility(View.GONE);
            activity4.mainWrapper.setVisibility(View.VISIBLE);
            String notice = ((ConfigResponse) result.getData()).notice;

            // A null or empty notice hides the notice text.
            if (notice == null || notice.length() <= 0) {
                this.activity.noticeText.setVisibility(View.GONE);
            } else {
                this.activity.noticeText.setText(notice);
                this.activity.noticeText.setVisibility(View.VISIBLE);
            }

        } else if (this.showErrorOnFail) {

            this.showNetworkError();

        }


    }


}

/*
 * Applies the server config result to MainActivity. On success it merges locations, saves the user
 * and writes each part of the config to the activity's shared preferences under its own key: the
 * activity, products, version and payment configs as JSON strings, and the flags as plain values.
 * It then switches to the main view and shows or hides the notice. On a failed result or a network
 * error it shows the retry view only when showErrorOnFail is set, and the retry button's listener
 * holds this callback.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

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
     * This field is not final, so holders of the callback can change whether failures show the
     * retry view; when it is false, failures leave the current view in place.
     */
    public boolean showErrorOnFail;

    public ConfigResultCallback(MainActivity activity, boolean showErrorOnFail) {
        this.activity = activity;
        this.showErrorOnFail = showErrorOnFail;
    }

    /**
     * Hides the loading and main views and shows the retry wrapper. Each call installs a new retry
     * listener built with kind 1 and this callback.
     */
    public final void showNetworkError() {
        this.activity.loadingWrapper.setVisibility(View.GONE);
        this.activity.retryWrapper.setVisibility(View.VISIBLE);
        this.activity.mainWrapper.setVisibility(View.GONE);

        Button retryButton = this.activity.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new com.google.android.material.datepicker.RetryRecoverClickListener(1, this));

    }

    @Override
    public final void onNetworkError() {
        if (this.showErrorOnFail) {
            this.showNetworkError();
        }
    }

    @Override
    public final void onResult(ApiResult result) {

        // A result that arrives when no user is stored is dropped entirely, with no view change,
        // even if showErrorOnFail is set.
        if (this.activity.store.getUser() == null) {
            return;
        }

        if (result.isSuccess()) {
            ConfigResponse data = (ConfigResponse) result.getData();
            // Locations are merged into the activity first, then a location is selected from the
            // merged list, and only then is the flag updated, so the flag matches the merged set.
            this.activity.mergeLocations(data.locations);
            PreferenceStore.selectLocation(this.activity.locations);
            this.activity.updateCountryFlag();
            MainActivity activity3 = this.activity;
            activity3.store.saveUser(((ConfigResponse) result.getData()).user);

            ActivityConfig activityConfig = ((ConfigResponse) result.getData()).activity;
            // KEY_ACTIVITY is rewritten or removed on every success, so a config with no activity
            // clears the stored one instead of keeping an older value. commit writes
            // synchronously.
            SharedPreferences.Editor editor = this.activity.store.prefs.edit();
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
                // If building the JSON throws, KEY_ACTIVITY is stored as null rather than left
                // unchanged.
                String activityJson = json != null ? json.toString() : null;
                editor.putString("KEY_ACTIVITY", activityJson);
            } else {
                editor.remove("KEY_ACTIVITY");
            }
            editor.commit();

            ArrayList<Product> products = ((ConfigResponse) result.getData()).products;

            // An empty product list leaves KEY_PRODUCT_LIST as it was. The activity and version
            // keys behave differently: they are removed when their part is absent.
            if (products.size() > 0) {
                SharedPreferences.Editor productEditor = this.activity.store.prefs.edit();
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
                    // A product whose JSON could not be built is skipped, so the stored array can
                    // be shorter than the list; for example, 3 products with one failing store an
                    // array of 2.
                    if (jo != null) {
                        arr.put(jo);
                    }
                }
                productEditor.putString("KEY_PRODUCT_LIST", arr.toString());
                productEditor.apply();
            }


            VersionInfo versionInfo = ((ConfigResponse) result.getData()).version;
            SharedPreferences.Editor versionEditor = this.activity.store.prefs.edit();

            // Follows the KEY_ACTIVITY pattern: a version present in the response is stored as
            // JSON, an absent one removes KEY_VERSION, and a JSON failure stores null.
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
                String versionJson = json != null ? json.toString() : null;
                versionEditor.putString("KEY_VERSION", versionJson);
            } else {
                versionEditor.remove("KEY_VERSION");
            }
            versionEditor.commit();


            // The fake mode flag, the purchase flag, both payment switches and the preferred
            // gateway are overwritten on every success with whatever the response holds.
            boolean fakeMode = ((ConfigResponse) result.getData()).fakeMode;
            SharedPreferences.Editor fakeModeEditor = this.activity.store.prefs.edit();
            fakeModeEditor.putBoolean("KEY_FAKE_MODE", fakeMode);
            fakeModeEditor.apply();


            boolean showPurchase = ((ConfigResponse) result.getData()).showPurchase;
            SharedPreferences.Editor showPurchaseEditor = this.activity.store.prefs.edit();
            showPurchaseEditor.putBoolean("KEY_SHOW_PURCHASE", showPurchase);
            showPurchaseEditor.commit();


            int payFromAliPay = ((ConfigResponse) result.getData()).payFromAliPay;
            SharedPreferences.Editor aliPayEditor = this.activity.store.prefs.edit();
            aliPayEditor.putInt("KEY_PAY_FROM_ALIPAY", payFromAliPay);
            aliPayEditor.apply();

            int payFromWx = ((ConfigResponse) result.getData()).payFromWx;
            SharedPreferences.Editor wxEditor = this.activity.store.prefs.edit();
            wxEditor.putInt("KEY_PAY_FROM_WX", payFromWx);
            wxEditor.apply();

            String preferGw = ((ConfigResponse) result.getData()).preferGw;
            SharedPreferences.Editor preferGwEditor = this.activity.store.prefs.edit();
            // Per the SharedPreferences.Editor contract, putString with a null preferGw removes
            // the key.
            preferGwEditor.putString("KEY_PREFER_GW", preferGw);
            preferGwEditor.apply();

            ArrayList<PaymentConfig> paymentConfigs = ((ConfigResponse) result.getData()).paymentConfigs;

            // As with products, an empty list keeps the KEY_PAYMENT_CONFIGS value stored earlier.
            if (paymentConfigs.size() > 0) {
                SharedPreferences.Editor paymentEditor = this.activity.store.prefs.edit();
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
                paymentEditor.putString("KEY_PAYMENT_CONFIGS", arr.toString());
                paymentEditor.apply();
            }

            // These calls run only after every preference above has gone through its editor, and
            // apply updates the in-memory values at once, so anything they read from preferences
            // already holds the new config.
            this.activity.updateTitle();
            this.activity.showUpdateDialog();
            this.activity.loadingWrapper.setVisibility(View.GONE);
            this.activity.retryWrapper.setVisibility(View.GONE);
            this.activity.mainWrapper.setVisibility(View.VISIBLE);
            String notice = ((ConfigResponse) result.getData()).notice;

            // A null or empty notice hides the notice text; any other notice is shown exactly as
            // received.
            if (notice == null || notice.length() <= 0) {
                this.activity.noticeText.setVisibility(View.GONE);
            } else {
                this.activity.noticeText.setText(notice);
                this.activity.noticeText.setVisibility(View.VISIBLE);
            }

        } else if (this.showErrorOnFail) {

            // When showErrorOnFail is false, a failed result changes nothing and whatever view was
            // visible stays.
            this.showNetworkError();

        }


    }


}

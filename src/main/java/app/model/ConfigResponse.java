/*
 * Builds the client configuration reply from a JSON object: the user, lists of locations, products
 * and payment options, version and activity details, two flags, two payment integers, a notice and
 * a preferred gateway. Each key is read only when present, in the order written. The whole body
 * shares one try, so the first read that throws ends parsing, leaving later fields at their
 * defaults and possibly a list half filled. The no-argument constructor gives empty lists and
 * null, false or zero fields.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mivenia.xspeed.model.UserVo;

public final class ConfigResponse extends ApiData {
    /**
     * Raw list of LocationVo built from the "locations" array, in the array's order.
     */
    public ArrayList locations = new ArrayList();

    /**
     * Raw list of Product, one per element of "products".
     */
    public ArrayList products = new ArrayList();

    /**
     * Raw list of PaymentConfig, one per element of "paymentConfigs".
     */
    public ArrayList paymentConfigs = new ArrayList();

    public UserVo user;

    public VersionInfo version;

    public ActivityConfig activity;

    public boolean fakeMode;

    public boolean showPurchase;

    /**
     * Integer from "payFromAliPay", and 0 when the key is absent.
     */
    public int payFromAliPay;

    public int payFromWx;

    public String notice;

    public String preferGw;

    public ConfigResponse() {
    }

    public ConfigResponse(JSONObject jso) {
        try {
            if (jso.has("user")) {
                user = new UserVo(jso.getJSONObject("user"));
            }
            if (jso.has("locations")) {
                JSONArray locations = jso.getJSONArray("locations");
                // getJSONObject throws when an element is not an object, which stops this loop and
                // every read after it.
                for (int i = 0; i < locations.length(); ++i) {
                    this.locations.add(new LocationVo(locations.getJSONObject(i)));
                }
            }

            if (jso.has("products")) {
                JSONArray products = jso.getJSONArray("products");
                for (int i = 0; i < products.length(); ++i) {
                    this.products.add(new Product(products.getJSONObject(i)));
                }
            }

            if (jso.has("paymentConfigs")) {
                JSONArray paymentList = jso.getJSONArray("paymentConfigs");
                for (int i = 0; i < paymentList.length(); ++i) {
                    this.paymentConfigs.add(new PaymentConfig(paymentList.getJSONObject(i)));
                }
            }

            if (jso.has("version")) {
                version = new VersionInfo(jso.getJSONObject("version"));
            }

            if (jso.has("activity")) {
                activity = new ActivityConfig(jso.getJSONObject("activity"));
            }

            if (jso.has("fakeMode")) {
                fakeMode = jso.getBoolean("fakeMode");
            }
            if (jso.has("showPurchase")) {
                showPurchase = jso.getBoolean("showPurchase");
            }
            if (jso.has("payFrom")) {
                jso.getInt("payFrom");
            }
            if (jso.has("payFromAliPay")) {
                payFromAliPay = jso.getInt("payFromAliPay");
            }
            else {
                payFromAliPay = 0;
            }
            if (jso.has("payFromWx")) {
                payFromWx = jso.getInt("payFromWx");
            }
            else
                payFromWx = 0;
            if (jso.has("notice")) {
                notice = jso.getString("notice");
            }
            if (jso.has("preferGw")) {
                preferGw = jso.getString("preferGw");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Describes one API call before it is sent: the endpoint path, the gateways that may serve it, the
 * gateways that have already failed, and string parameters. Callers build it with setPath,
 * setGateways or addGateway, and addParam, then read it back through the getters or getJson.
 * getJson folds the path and every parameter into one flat JSON object. The lists and the map are
 * built as thread-safe collections, so they can be filled and read from different threads.
 */
package org.mivenia.xspeed.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ApiRequest {
    /**
     * getJson sends each of these paths in the request body under the "path" key, next to the
     * parameters.
     */
    public static final String PATH_LOGIN = "/api/login.json";
    public static final String PATH_AUTO_REGISTER = "/api/autoRegister.json";
    public static final String PATH_RESET = "/api/reset.json";
    public static final String PATH_REGISTER = "/api/register.json";
    public static final String PATH_SMS_RESET = "/api/smsReset.json";
    public static final String PATH_SMS_LOGIN_REGISTER = "/api/smsLoginRegister.json";
    public static final String PATH_SMS_REGISTER = "/api/sms.json";
    public static final String PATH_FAQ = "/api/faq.json";
    public static final String PATH_PRIVACY = "/api/privacy.json";
    public static final String PATH_RECENT_PAYMENT = "/api/recentPayment.json";
    public static final String PATH_VIP_RECOVER = "/api/vipRecover.json";
    public static final String PATH_ACQUIRE_GATEWAY = "/api/v2/acquire.json";
    public static final String PATH_SPEED_TEST = "/api/speedTest.file";
    public static final String PATH_PAYMENT_CHECK = "/api/payment/androidPaymentCheck.json";
    public static final String PATH_VIP_RENEW_LOG = "/api/payment/vipRenewLog.json";
    public static final String PATH_PAYMENT_HAIBEIFU_ORDER_CHECK = "/api/payment/haibeifuOrderCheck.json";
    public static final String PATH_SET_SHARE_DONE = "/api/setShareDone.json";
    public static final String PATH_PAYMENT_CHARGE_HAIBEIFU = "/api/payment/haibeifuCharge.json";
    public static final String PATH_PAYMENT_CHARGE_DUNXINGPAY = "/api/payment/dunxingpayCharge.json";
    public static final String PATH_PAYMENT_CHARGE_NATIVE_ALIPAY = "/api/payment/nativeAliPayCharge.json";
    public static final String PATH_PAYMENT_CHARGE_NATIVE_WX = "/api/payment/nativeWxCharge.json";
    public static final String PATH_PAYMENT_CHARGE_ALIPAY_H5_PAY = "/api/payment/aliPayH5Charge.json";
    public static final String PATH_PAYMENT_CHARGE_HFT = "/api/payment/hftCharge.json";
    public static final String PATH_PAYMENT_CHARGE_BOYAPAY = "/api/payment/boyaPayCharge.json";
    public static final String PATH_PAYMENT_CHARGE_QMJF = "/api/payment/qmjfCharge.json";
    public static final String PATH_PAYMENT_CHARGE_PP_H5_PAY = "/api/payment/ppH5Charge.json";
    public static final String PATH_PAYMENT_CHARGE_SEVEN_PAY = "/api/payment/sevenPayCharge.json";
    public static final String PATH_PAYMENT_CHARGE_QU_XUN = "/api/payment/quXunCharge.json";
    public static final String PATH_PAYMENT_CHARGE_TXJH_PAY = "/api/payment/txjhPayCharge.json";
    public static final String PATH_PAYMENT_CHARGE_BFB_PAY = "/api/payment/bfbPayCharge.json";
    public static final String PATH_PAYMENT_CHARGE_ZHF_PAY =  "/api/payment/zhfCharge.json";
    public static final String PATH_PAYMENT_CHARGE_WX_H5_PAY =  "/api/payment/wxH5Charge.json";
    public static final String PATH_TICKET_LIST = "/api/ticket/listTicket.json";
    public static final String PATH_TICKET_NEW = "/api/ticket/new.json";
    public static final String PATH_TICKET_DETAIL = "/api/ticket/ticketDetail.json";
    public static final String PATH_TICKET_REPLY = "/api/ticket/reply.json";
    public static final String PATH_TICKET_SET_VIEWED = "/api/ticket/setViewed.json";
    public static final String PATH_TS_SETTING = "/api/tsSetting.json";
    public static final String PATH_LIST_LOCATION = "/api/locations.json";
    public static final String PATH_GET_SPEED_TEST_DATA = "/api/speedTestData.json";
    public static final String PATH_PAYMENT_PAYPAL_VERIFY =  "/api/payment/androidPayPalVerify.json";
    public static final String PATH_SET_CONNECT_STAT = "/api/setConnectStat.json";

    /**
     * Stays null until setPath is called; org.json's put with a null value removes the key, so the
     * body then has no "path" entry.
     */
    private String path;
    /**
     * setGateways swaps this list for the caller's list without copying it, so later addGateway
     * calls append to the caller's list.
     */
    private List<String> gateways = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Raw-typed, but addErrorGateway only ever adds strings.
     */
    private List errorGateways = Collections.synchronizedList(new ArrayList<String>());

    /**
     * ConcurrentHashMap rejects null keys and values, which is why addParam checks both first.
     */
    private Map<String, String> params = new ConcurrentHashMap<>();

    public void setGateways(List gateways) {
        this.gateways = gateways;
    }

    public void addGateway(String gateway) {
        this.gateways.add(gateway);
    }

    public void addErrorGateway(String errorGateway) {
        this.errorGateways.add(errorGateway);
    }

    /**
     * A pair with a null key or null value is dropped without an error. Repeating a key replaces
     * the earlier value, so the last call wins.
     */
    public void addParam(String key, String value) {
        if (key != null && value != null) {
            this.params.put(key, value);
        }
    }

    /**
     * Parameters are written after the path, so a parameter named "path" overrides it. For
     * example, setPath("/api/faq.json") followed by addParam("path", "x") gives {"path":"x"}. Any
     * exception prints a stack trace and returns null, so callers must allow for a null body.
     */
    public String getJson() {
        try {
            JSONObject body = new JSONObject();
            body.put("path", path);
            // ConcurrentHashMap iteration order is unspecified, so the JSON keys do not follow the
            // order of the addParam calls.
            for (String key : params.keySet()) {
                body.put(key, params.get(key));
            }
            return body.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes also change this
     * request.
     */
    public List<String> getGateways() {
        return gateways;
    }

    public List getErrorGateways() {
        return errorGateways;
    }

    public Map<String, String> getParams() {
        return params;
    }
}

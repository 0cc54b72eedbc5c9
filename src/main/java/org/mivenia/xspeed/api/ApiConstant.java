/*
 * Shared constants for the API layer: numeric error and payment-source codes, success and error
 * states, and the fixed string keys and values placed into request parameters.
 */
package org.mivenia.xspeed.api;

public class ApiConstant {

    /**
     * Codes 0 to 4 match the VpnStateService error states one-for-one in
     * ApiStatUtil.getErrorStatus; the larger codes 97 to 100 cover the remaining states.
     */
    public static final int ERROR_NO_ERROR = 0;
    public static final int ERROR_AUTH_FAILED = 1;
    public static final int ERROR_PEER_AUTH_FAILED = 2;
    public static final int ERROR_LOOKUP_FAILED = 3;
    public static final int ERROR_UNREACHABLE = 4;
    public static final int ERROR_GENERIC_ERROR = 98;
    /**
     * Reported instead of ERROR_GENERIC_ERROR when the error log mentions a failed TUN device
     * build.
     */
    public static final int ERROR_TUN = 97;
    public static final int ERROR_VIP_EXPIRED = 99;
    public static final int ERROR_ACQUIRE = 100;

    public static final int PAY_FROM_DISABLE = 0;
    public static final int PAY_FROM_HAIBEIFU = 1;
    public static final int PAY_FROM_DUNXINGPAY = 2;
    public static final int PAY_FROM_NATIVE = 3;
    public static final int PAY_FROM_HFT = 4;
    public static final int PAY_FROM_BOYAPAY = 5;
    public static final int PAY_FROM_QMJF = 6;
    public static final int PAY_FROM_SEVEN_PAY = 7;
    public static final int PAY_FROM_QU_XUN = 8;
    public static final int PAY_FROM_TXJH = 9;
    public static final int PAY_FROM_BFB = 10;
    public static final int PAY_FROM_ZHF = 11;
    public static final int PAY_FROM_H5 = 12;

    /**
     * Distinct from ApiResult.STATUS_SUCCESS, although both use 0 for success.
     */
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_ERROR = 1;

    public static final String PLATFORM = "android";

    /**
     * Parameter keys passed to ApiRequest.addParam, so each becomes a top-level key in the JSON
     * body.
     */
    public static final String FIELD_USERNAME = "username";
    public static final String FIELD_TOKEN = "token";
    public static final String FIELD_PLATFORM = "platform";
    public static final String FIELD_CHANNEL = "channel";
    public static final String FIELD_ALIAS = "alias";
    public static final String FIELD_PASSWORD = "password";

    /**
     * ApiStatUtil.setConnectStatus always sends ALIAS_SKY as the alias parameter.
     */
    public static final String ALIAS_SKY = "sky";
    public static final String ALIAS_AURORA = "aurora";

    public static final String FLAVOR_GAME = "gameapp";
    public static final String FLAVOR_TEST = "justtest";

}

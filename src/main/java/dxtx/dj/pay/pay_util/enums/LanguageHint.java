/*
 * Holds the payment SDK's user-facing hint texts as enum constants, each carrying its text in an
 * errorMsg field that the constructor sets. CHINA has the full set, with a getter and a setter.
 * ENGLISH has only Context_Null and no accessor.
 */
package dxtx.dj.pay.pay_util.enums;

/**
 * The SDK's hint texts, one enum for each language.
 */
public final class LanguageHint {

    /**
     * 该语言类型用描述零时提示等语言
     */
    public enum  CHINA {

        // 请求初始化
        Init("初始化"),

        /**
         * Text: an operation is already in progress, try again later.
         */
        Later_On("正在进行,稍后再试"),

        // 网络不通
        Network_Barrier("网络不通"),

        // 未知异常
        Unknown_Exception("未知异常"),

        /**
         * Text: the network request timed out.
         */
        Timeout_Exception("网络请求超时"),

        // 支付成功
        PaySuccess("支付成功"),

        // 支付失败
        PayFail("支付失败"),

        // 支付信息异常
        PayAnomaly("支付信息异常"),

        // 解析异常
        JSONAExceptop("解析异常"),

        // 查询结果异常
        PayRequestFail("支付结果查询失败"),

        // 启动
        START("启动"),

        // 支付关闭
        PayClose("支付关闭"),

        // 未支付
        NoPay("未支付"),

        // OFFICIAL
        OFFICIAL("官方"),

        // 支付宝
        ALAPP("支付宝"),

        // 银联
        UNPAY("银联"),

        // 微信
        WXAPP("微信"),

        // 汇元
        HUIYUAN("汇元"),

        // 浦发
        PUFA("浦发"),

        // WAP
        WAP("wap"),

        // 优络
        YOULUO("优络"),

        ZHONGXIN("中信"),

        TUBEI("途贝"),

        OFFKICALACCOUNTS("公众号"),

        NANYUE("南粤银行"),

        XINGYE("兴业银行"),

        WEIFUTONG("威富通"),

        SHOUYINTAI("收银台"),

        // 请求返回结果
        ReturnParameters("返回参数:"),

        // 网络请求结果失败
        HttpRequestFail("网络请求结果失败"),

        // context == null
        Context_Null("Context为空"),

        /**
         * Despite the constant's name, the text only says the request failed.
         */
        Fruit_Null("请求失败"),

        OrderId_Null("订单号 不能为空"),

        OrderName_Null("商品名称 不能为空"),

        PayType_Null("支付类型 不能为空"),

        /**
         * The text states a minimum price of 0.01 yuan; nothing in this enum checks a price.
         */
        ShoppingPrice_Null("商品价格 不能低于0.01元"),

        CallBack_Null("请传入回调接收类"),

        AppKey_Null("appKey 为空,请填写正确的appKey"),

        AppId_Null("appId 为空,请填写正确的appId"),

        // ResultModel为空
        ResultModel_Null("ResultModel 参数为空"),

        DialogHint_Title("提示"),

        DialogHint_OrderMsg1("正在获取订单"),

        // 提交提示
        PayRequest("正在请求支付中..."),

        // 屏幕分辩率名称
        SCREEN_RESOLUTION("屏幕分辨率"),

        // 收银台名称
        CheckstandName("示例收银台"),

        // 商品名称
        GoodsName("商品名称"),

        // 确认支付
        ConfirmPayment("确认支付"),

        PleaseSelectATypeToPay("请选择一种类型进行支付"),

        NoAlipayApk_Null("手机没有安装 支付宝，请先安装支付宝"),
        NoWxApk_Null("手机没有安装 微信，请先安装微信"),

        /**
         * These four texts say that this build does not support WeChat, Alipay, UnionPay or the
         * cashier, and tell the user to ask technical support for the matching payment SDK.
         */
        Wx_Apk_Null("此版本不支持微信支付,如有需要,请联系技术支持,获取对应的支付SDK"),
        Al_Apk_Null("此版本不支持支付宝支付,如有需要,请联系技术支持,获取对应的支付SDK"),
        Un_Apk_Null("此版本不支持银联支付,如有需要,请联系技术支持,获取对应的支付SDK"),
        Cashier_Apk_Null("此版本不支持收银台,如有需要,请联系技术支持,获取对应的支付SDK"),

        SDK_Null("此版本SDK暂不支持"),

        HTTP_PERMISSION("请在AndroidMainfest里面配置网络权限:"),

        PHONE_NUM("000-00000000")
        ;

        /**
         * Not final, so setErrorMsg replaces the text for every user of the constant for the rest
         * of the process, because each enum constant is one shared instance.
         */
        private String errorMsg;

        CHINA(String errorMsg){
            this.errorMsg = errorMsg;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }
    }

    /**
     *　用来区分多语言
     */
    public enum  ENGLISH {

        // context == null
        Context_Null("Context=null");

        /**
         * Private and with no getter, so only code inside ENGLISH can read it.
         */
        private String errorMsg;

        ENGLISH(String errorMsg){
            this.errorMsg = errorMsg;
        }

    }
}

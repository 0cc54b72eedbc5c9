package dxtx.dj.pay.pay_util.enums;

/**
 *　用来区分多语言
 */
public enum  LanguageHint$ENGLISH {

    // context == null
    Context_Null("Context=null");

    /**
     * Only Context_Null has an English text, and this field is not exposed outside the enum.
     */
    private String errorMsg;

    LanguageHint$ENGLISH(String errorMsg){
        this.errorMsg = errorMsg;
    }

}

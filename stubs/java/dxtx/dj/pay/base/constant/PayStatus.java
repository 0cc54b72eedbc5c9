// Stand-in for the payment provider's SDK: the texts its screens show, taken from the SDK's own
// Chinese hints.
package dxtx.dj.pay.base.constant;

import dxtx.dj.pay.pay_util.enums.LanguageHint;

public enum PayStatus {
	DialogHint_Title(LanguageHint.CHINA.DialogHint_Title),
	DialogHint_OrderMsg1(LanguageHint.CHINA.DialogHint_OrderMsg1),
	PaySuccess(LanguageHint.CHINA.PaySuccess),
	PayFail(LanguageHint.CHINA.PayFail);

	public final String text;

	PayStatus(LanguageHint.CHINA hint)
	{
		this.text = hint.getErrorMsg();
	}
}

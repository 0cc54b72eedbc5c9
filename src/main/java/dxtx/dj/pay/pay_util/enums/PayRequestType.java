/*
 * Lists payment request types with integer codes and normalizes a raw code through them.
 */
package dxtx.dj.pay.pay_util.enums;

/**
 * 支付用到的参数
 *
 */

public enum PayRequestType {
	NullPay(0),
	PFALPay(1),
	ZXWXPay(2),
	TUBEI(3),
	OA(4);

	private int paytype;

	PayRequestType(int paytype) {
		this.paytype = paytype;
	}

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	/**
	 * Codes other than 1 to 4, such as 0 or 9, resolve to NullPay, so the result is NullPay's
	 * paytype.
	 */
	public static int valuePaytype(int code){
		PayRequestType requestType;
		switch (code){
			case 1:
				requestType = PFALPay;
				break;
			case 2:
				requestType = ZXWXPay;
				break;
			case 3:
				requestType = TUBEI;
				break;
			case 4:
				requestType = OA;
				break;
			default:
				requestType = NullPay;
				break;
		}
		return requestType.getPaytype();
	}
}

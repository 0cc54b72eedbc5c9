/*
 * Maps integer error codes to four local error kinds and turns each kind into a message from
 * LanguageHint.CHINA; any code or kind without its own case falls back to UNKNOW and the
 * unknown-exception message.
 */
package dxtx.dj.pay.pay_util.enums;

public enum LocalError {
	/**
	 * 未知错误
	 */
	UNKNOW(0),
	
	/**
	 * 返回结果为空
	 */
	NULL(1),
	
	/**
	 * 服务器正在处理中
	 */
	EXECUTING (2),

	/**
	 * 网络访问异常
	 */
	NETERROR (3);
	private int value = 0;

	private LocalError(int value) {
		this.value = value;
	}
	
	/**
	 * Codes outside 0 to 3, such as -1 or 7, yield UNKNOW.
	 */
	public static LocalError valueOf(int value) {
		switch (value) {
		case 0:
			return UNKNOW;
		case 1:
			return NULL;
		case 2:
			return EXECUTING;
		case 3:
			return NETERROR;
		default:
			return UNKNOW;
		}
	}
	
	public String parse(){
		String result;

		int value = value();
		switch (value) {
			case 1:
				result = LanguageHint.CHINA.Fruit_Null.getErrorMsg();
				break;
			case 2:
				result = LanguageHint.CHINA.Later_On.getErrorMsg();
				break;
			case 3:
				result = LanguageHint.CHINA.Network_Barrier.getErrorMsg();
				break;
			default:
				result = LanguageHint.CHINA.Unknown_Exception.getErrorMsg();
				break;
		}
		return result;
	}
	
	public int value() {
		return this.value;
	}
}

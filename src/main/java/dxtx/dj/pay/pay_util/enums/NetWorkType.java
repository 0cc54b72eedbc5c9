/*
 * Describes the device's network connection as a code from 0 to 5, turns a code back into a
 * constant, and renders each constant as either a Chinese notice for the user or a short lowercase
 * label.
 */
package dxtx.dj.pay.pay_util.enums;

/**
 * 网络类型
 *
 */
public enum NetWorkType {
	NET_INVALID(0x00),
	NET_WAP(0x01),
	NET_2G(0x02),
	NET_3G(0x03),
	NET_4G(0x04),
	NET_WIFI(0x05);

	private int type = 0;

	NetWorkType(int type) {
		this.type = type;
	}

	public int value() {
		return this.type;
	}

	/**
	 * WAP and mobile networks get a warning that continuing may incur charges, WIFI gets a plain
	 * notice, and NET_INVALID gets a prompt to check the connection.
	 */
	public String parse(){
		String msg = "";
		int value = value();
		switch (value) {
			case 1:
				msg = "你当前连接的网络是WAP网络，继续可能会产生费用";
				break;
			case 2:
				msg = "你当前连接的网络是2G网络，继续可能会产生费用";
				break;
			case 3:
				msg = "你当前连接的网络是3G网络，继续可能会产生费用";
				break;
			case 4:
				msg = "你当前连接的网络是4G网络，继续可能会产生费用";
				break;
			case 5:
				msg = "你当前连接的网络是WIFI网络";
				break;
			default:
				msg = "当前网络不可用,请确认已经联网";
				break;
		}
		return msg;
	}

	public String str(){
		int value = value();
		String type = "invalid";
		switch (value) {
			case 1:
				type = "wap";
				break;
			case 2:
				type = "2g";
				break;
			case 3:
				type = "3g";
				break;
			case 4:
				type = "4g";
				break;
			case 5:
				type = "wifi";
				break;
		}
		return type;
	}

	/**
	 * Unknown codes map to NET_INVALID.
	 */
	public static NetWorkType valueOf(int value) {
		switch (value) {
		case 0X00:
			return NET_INVALID;
		case 0X01:
			return NET_WAP;
		case 0X02:
			return NET_2G;
		case 0X03:
			return NET_3G;
		case 0X04:
			return NET_4G;
		case 0X05:
			return NET_WIFI;
		default:
			return NET_INVALID;
		}
	}
}

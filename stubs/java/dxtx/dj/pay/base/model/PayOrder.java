// Stand-in for the payment provider's SDK: the order that the integrating app hands to the pay
// screens as JSON.
package dxtx.dj.pay.base.model;

public class PayOrder {
	public String payUrl;
	public String payChannel;
	public String agentId;
	public String agentBillId;
	public String agentBillTime;
	public String remark;
	public String signKey;
	public String nonceStr;
	public String mchId;
	public String outTradeNo;
	public String sign;
	public String payParams;
}

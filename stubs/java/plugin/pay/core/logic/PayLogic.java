// Stand-in for the payment provider's SDK: the pay logic that holds the pay screen, and tells a
// wallet link (opened by the wallet app) from a web page (loaded in the WebView).
package plugin.pay.core.logic;

import android.content.Context;

import dxtx.dj.pay.base.model.PayOrder;

public class PayLogic {
	public Context context;

	public PayLogic(Context context)
	{
		this.context = context;
	}

	public static int getUrlType(PayOrder order)
	{
		return order.payUrl != null && !order.payUrl.startsWith("http") ? 1 : 0;
	}
}

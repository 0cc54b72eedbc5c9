// Stand-in for the payment provider's SDK: holds the pay screen and its pay logic.
package plugin.pay.core.service;

import android.content.Context;

import plugin.pay.core.logic.PayLogic;

public class PayHelper {
	public Context context;
	public PayLogic logic;

	public PayHelper(Context context)
	{
		this.context = context;
		this.logic = new PayLogic(context);
	}
}

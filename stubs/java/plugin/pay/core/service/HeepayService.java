// Stand-in for the payment provider's SDK: holds the plugin pay's logic for a pay screen.
package plugin.pay.core.service;

import android.content.Context;

import plugin.pay.core.logic.HeepayLogic;

public class HeepayService {
	public HeepayLogic logic;

	public HeepayService(Context context)
	{
		this.logic = new HeepayLogic(context);
	}
}

// Stand-in for the payment provider's SDK: the pay logic of its plugin pay.
package plugin.pay.core.logic;

import android.content.Context;

public class HeepayLogic extends PayLogic {
	public HeepayLogic(Context context)
	{
		super(context);
	}
}

// Stand-in for the payment provider's SDK: hears a WeChat order query's answer, as
// HeepayQueryCallback does.
package plugin.pay.core.logic;

import android.app.Activity;

import dxtx.dj.pay.base.activity.PayCallback;

public class WxQueryCallback extends HeepayQueryCallback {
	public WxQueryCallback(PayLogic logic, PayCallback payCallback, Activity activity)
	{
		super(logic, payCallback, activity);
	}
}

// Stand-in for the payment provider's SDK: hears an order query's answer, tells the user and the
// integrating app's PayCallback, and closes the pay screen.
package plugin.pay.core.logic;

import android.app.Activity;

import dxtx.dj.pay.base.activity.PayCallback;
import dxtx.dj.pay.base.constant.PayStatus;
import plugin.pay.core.util.ToastUtil;

public class HeepayQueryCallback {
	private final PayLogic logic;
	private final PayCallback payCallback;
	private final Activity activity;

	public HeepayQueryCallback(PayLogic logic, PayCallback payCallback, Activity activity)
	{
		this.logic = logic;
		this.payCallback = payCallback;
		this.activity = activity;
	}

	public void onResult(boolean paid)
	{
		PayStatus status = paid ? PayStatus.PaySuccess : PayStatus.PayFail;
		ToastUtil.getInstance(logic.context).show(status.text);
		payCallback.onResult(status);
		activity.finish();
	}
}

// Stand-in for the payment provider's SDK: the integrating app's callback, told the outcome of an
// order query.
package dxtx.dj.pay.base.activity;

import dxtx.dj.pay.base.constant.PayStatus;

public interface PayCallback {
	void onResult(PayStatus status);
}

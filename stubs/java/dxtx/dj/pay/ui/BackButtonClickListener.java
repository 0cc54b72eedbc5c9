// Stand-in for the payment provider's SDK: the "完成 / 返回" button of PayWebActivity, which
// closes the screen.
package dxtx.dj.pay.ui;

import android.view.View;

public class BackButtonClickListener implements View.OnClickListener {
	private final PayWebActivity activity;

	public BackButtonClickListener(PayWebActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}

// Stand-in for the payment provider's SDK: the base of its pay screens, which keeps the screen as
// its context and sets no content.
package dxtx.dj.pay.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class BasePayActivity extends Activity {
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
	}
}

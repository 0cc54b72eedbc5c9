// Stand-in for the payment provider's SDK: its debug log.
package plugin.pay.core.util;

import android.util.Log;

public class LogUtil {
	public static void log(String msg)
	{
		Log.d("PaySdk", msg);
	}
}

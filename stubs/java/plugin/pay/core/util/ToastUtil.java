// Stand-in for the payment provider's SDK: shows a short toast.
package plugin.pay.core.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private final Context context;

	private ToastUtil(Context context)
	{
		this.context = context;
	}

	public static ToastUtil getInstance(Context context)
	{
		return new ToastUtil(context);
	}

	public void show(String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

// Stand-in for the payment provider's SDK: shows and closes the pay screens' hint dialog.
package plugin.pay.core.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper {
	private final Context context;

	public DialogHelper(Context context)
	{
		this.context = context;
	}

	public Dialog show(String title, String msg)
	{
		return ProgressDialog.show(context, title, msg);
	}

	public static void dismiss(Dialog dialog)
	{
		dialog.dismiss();
	}
}

// Stand-in for the payment provider's SDK: asks the package manager whether an app is installed.
package plugin.pay.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {
	public static boolean isInstalled(Context context, String packageName)
	{
		try
		{
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}

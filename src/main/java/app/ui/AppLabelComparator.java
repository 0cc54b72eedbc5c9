/*
 * Orders ApplicationInfo objects alphabetically by their user-visible label, lower-casing both
 * labels so letter case does not change the order.
 */
package app.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;

/** Sorts ApplicationInfo by label, ignoring case. */
public final class AppLabelComparator implements Comparator {
    public final PackageManager packageManager;

    public AppLabelComparator(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    @Override
    public final int compare(Object first, Object second) {
        ApplicationInfo firstApp = (ApplicationInfo) first;
        ApplicationInfo secondApp = (ApplicationInfo) second;
        // Both labels are reloaded through the PackageManager on every comparison, and toLowerCase
        // follows the default locale.
        return firstApp.loadLabel(this.packageManager).toString().toLowerCase().compareTo(secondApp.loadLabel(this.packageManager).toString().toLowerCase());
    }
}

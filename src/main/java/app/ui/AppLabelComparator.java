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
    public final int compare(Object obj, Object obj2) {
        ApplicationInfo applicationInfo = (ApplicationInfo) obj;
        ApplicationInfo applicationInfo2 = (ApplicationInfo) obj2;
        return applicationInfo.loadLabel(this.packageManager).toString().toLowerCase().compareTo(applicationInfo2.loadLabel(this.packageManager).toString().toLowerCase());
    }
}

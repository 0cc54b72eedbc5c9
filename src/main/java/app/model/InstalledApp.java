/*
 * Plain holder pairing an installed application's ApplicationInfo with its display label.
 */
package app.model;

import android.content.pm.ApplicationInfo;

public final class InstalledApp {

    public ApplicationInfo appInfo;

    public String label;
}

/*
 * Handles a click according to kind, casting target to the type that kind expects. Only kind 1
 * does anything; any other kind falls through and returns.
 */
package com.google.android.material.datepicker;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.CheckBox;

import app.adapter.AppListAdapter;
import app.ui.RouteRefreshRunnable;

import org.mivenia.xspeed.activity.SmartRouteActivity;

/**
 * Kind 1: an app row's check box, adds the app to the allowed apps or removes it; both tabs redraw.
 */
public final class AppCheckClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final ApplicationInfo applicationInfo;

    public AppCheckClickListener(Object target, int kind, ApplicationInfo applicationInfo) {
        this.target = target;
        this.kind = kind;
        this.applicationInfo = applicationInfo;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 1:
            AppListAdapter adapter = (AppListAdapter) target;
            // By the time onClick runs the box has already toggled, so isChecked is the new state.
            if (((CheckBox) view).isChecked()) {
                adapter.selection.allowedApps.add(applicationInfo.packageName);
            } else {
                // Adding and removing both use the package name as the key.
                adapter.selection.allowedApps.remove(applicationInfo.packageName);
            }
            ((SmartRouteActivity) adapter.routeHost.activity).handler.post(new RouteRefreshRunnable(adapter.routeHost));
            return;
        }
    }
}

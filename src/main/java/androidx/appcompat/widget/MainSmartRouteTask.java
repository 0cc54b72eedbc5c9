package androidx.appcompat.widget;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.InstalledApp;
import app.ui.AppLabelComparator;
import app.ui.RoutePagerAdapter;
import app.ui.RouteRefreshRunnable;

import org.mivenia.xspeed.activity.SmartRouteActivity;

/**
 * Kind 3: MainActivity's extra step after an error while KEY_SS_CHECK is set; it does nothing.
 * Kind 4: SmartRouteActivity's loader, run on a worker thread: lists the installed apps sorted by
 * label, user apps for the first tab and system apps for the second, then fills the tabs on the UI
 * thread.
 */
public final class MainSmartRouteTask implements Runnable {
    public final int kind;
    public final Object target;

    public MainSmartRouteTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 3:
            return;
        case 4: {
            final SmartRouteActivity activity = (SmartRouteActivity) target;
            PackageManager pm = activity.getPackageManager();
            List<ApplicationInfo> sorted = new ArrayList<>();
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                if (!info.packageName.equals(activity.getPackageName())) {
                    sorted.add(info);
                }
            }
            Collections.sort(sorted, new AppLabelComparator(pm));
            final ArrayList userApps = new ArrayList();
            final ArrayList systemApps = new ArrayList();
            for (ApplicationInfo info : sorted) {
                InstalledApp app = new InstalledApp();
                app.appInfo = info;
                app.label = info.loadLabel(pm).toString();
                ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? systemApps : userApps).add(app);
            }
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    RoutePagerAdapter adapter = activity.adapter;
                    // A tab's list exists only once its fragment has made its view.
                    if (adapter.leftFragment.adapter == null || adapter.rightFragment.adapter == null) {
                        activity.handler.postDelayed(this, 100);
                        return;
                    }
                    adapter.leftFragment.adapter.apps.addAll(userApps);
                    adapter.rightFragment.adapter.apps.addAll(systemApps);
                    new RouteRefreshRunnable(adapter.leftFragment.routeHost).run();
                    activity.loadingDialog.dismiss();
                    activity.checkAllApp.setChecked(activity.store.isAllowAll());
                    activity.listOverlay.setVisibility(activity.store.isAllowAll() ? View.VISIBLE : View.GONE);
                    activity.checkAllApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                            SharedPreferences.Editor editor = activity.store.prefs.edit();
                            editor.putBoolean("KEY_ALLOW_ALL", isChecked);
                            editor.commit();
                            activity.listOverlay.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            });
            return;
        }
        }
    }
}

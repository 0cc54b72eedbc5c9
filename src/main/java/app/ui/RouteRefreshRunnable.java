/*
 * Redraws both smart-route app lists by notifying each tab's adapter, reaching them through the
 * SmartRouteActivity held by the ActivityHolder.
 */
package app.ui;

import org.mivenia.xspeed.activity.SmartRouteActivity;

public final class RouteRefreshRunnable implements Runnable {
    public final androidx.cardview.widget.ActivityHolder routeHost;

    public RouteRefreshRunnable(androidx.cardview.widget.ActivityHolder routeHost) {
        this.routeHost = routeHost;
    }

    @Override
    public final void run() {
        RoutePagerAdapter pagerAdapter = ((SmartRouteActivity) this.routeHost.activity).adapter;
        // Both fragments must already have built their views; an adapter that is still null throws
        // NullPointerException here.
        pagerAdapter.leftFragment.adapter.notifyDataSetChanged();
        pagerAdapter.rightFragment.adapter.notifyDataSetChanged();
    }
}

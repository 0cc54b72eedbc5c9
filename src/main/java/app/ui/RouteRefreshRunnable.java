package app.ui;

import org.mivenia.xspeed.activity.SmartRouteActivity;

public final class RouteRefreshRunnable implements Runnable {
    public final androidx.cardview.widget.b_2 routeHost;

    public RouteRefreshRunnable(androidx.cardview.widget.b_2 routeHost) {
        this.routeHost = routeHost;
    }

    @Override
    public final void run() {
        RoutePagerAdapter pagerAdapter = ((SmartRouteActivity) this.routeHost.a).adapter;
        pagerAdapter.leftFragment.adapter.notifyDataSetChanged();
        pagerAdapter.rightFragment.adapter.notifyDataSetChanged();
    }
}

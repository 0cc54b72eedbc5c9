/*
 * Feeds two SmartRouteAppFragment tabs, titled from the user and system route strings, to a pager
 * and keeps both on one ActivityHolder. The holder is set on each fragment at construction and
 * copied again onto whatever fragment instantiateItem returns, so restored fragments and their
 * list adapters reach it too. leftFragment and rightFragment track the live instances, which
 * RouteRefreshRunnable uses to refresh both lists.
 */
package app.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.pager.FragmentPagerBase;

import org.elnodex.skynet.R;

public final class RoutePagerAdapter extends FragmentPagerBase {
    public SmartRouteAppFragment leftFragment;
    public SmartRouteAppFragment rightFragment;

    public RoutePagerAdapter(FragmentManager manager, androidx.cardview.widget.ActivityHolder routeHost) {
        super(manager);
        this.leftFragment = new SmartRouteAppFragment();
        this.leftFragment.routeHost = routeHost;
        this.rightFragment = new SmartRouteAppFragment();
        this.rightFragment.routeHost = routeHost;
    }

    @Override
    public final int getCount() {
        // Fixed at two tabs; any position other than 0 maps to the right fragment.
        return 2;
    }

    @Override
    public final Fragment getItem(int position) {
        return position == 0 ? this.leftFragment : this.rightFragment;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // The holder's activity is cast to Context to load the tab title, so the holder must be
        // set before titles are requested.
        Context context = (Context) this.leftFragment.routeHost.activity;
        return context.getString(position == 0 ? R.string.smart_route_tab_user : R.string.smart_route_tab_system);
    }

    /**
     * After a recreation the manager hands back its restored fragment, which then serves the tab;
     * its list was made before it had the holder.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        SmartRouteAppFragment fragment = (SmartRouteAppFragment) super.instantiateItem(container, position);
        // Copying from leftFragment works because both fields always carry the same holder.
        fragment.routeHost = this.leftFragment.routeHost;
        // adapter is still null before onCreateView runs; in that case the fragment passes the
        // holder on when it builds the adapter.
        if (fragment.adapter != null) {
            fragment.adapter.routeHost = fragment.routeHost;
        }
        if (position == 0) {
            this.leftFragment = fragment;
        } else {
            this.rightFragment = fragment;
        }
        return fragment;
    }
}

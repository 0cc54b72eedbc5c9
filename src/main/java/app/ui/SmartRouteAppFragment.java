/*
 * Shows a ListView of apps, backed by an AppListAdapter that starts empty and is given the
 * fragment's ActivityHolder. The holder is set by RoutePagerAdapter, and instantiateItem copies it
 * onto an adapter that already exists.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.adapter.AppListAdapter;
import org.elnodex.skynet.R;

public class SmartRouteAppFragment extends Fragment {
    public AppListAdapter adapter;
    public androidx.cardview.widget.ActivityHolder routeHost;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smart_route_app_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_app);
        // Each view creation makes a new, empty adapter that replaces the previous one.
        this.adapter = new AppListAdapter(getActivity(), new ArrayList());
        this.adapter.routeHost = this.routeHost;
        listView.setAdapter(this.adapter);
        return view;
    }
}

package app.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.m1_2;
import androidx.fragment.app.w1_2;

import app.pager.FragmentPagerBase;

public final class RoutePagerAdapter extends FragmentPagerBase {
    public androidx.fragment.app.a_2 curTransaction = null;
    public Fragment currentPrimary = null;
    public final FragmentManager fragmentManager;
    public SmartRouteAppFragment leftFragment;
    public boolean pendingUpdate;
    public SmartRouteAppFragment rightFragment;

    public RoutePagerAdapter(m1_2 manager, androidx.cardview.widget.b_2 navHost) {
        this.fragmentManager = manager;
        this.leftFragment = new SmartRouteAppFragment();
        this.leftFragment.routeHost = navHost;
        this.rightFragment = new SmartRouteAppFragment();
        this.rightFragment.routeHost = navHost;
    }

    /** Detaches the fragment through the pending transaction, creating that transaction if needed. */
    @Override
    public final void beginTransaction(Fragment fragment) {
        if (this.curTransaction == null) {
            FragmentManager manager = this.fragmentManager;
            manager.getClass();
            this.curTransaction = new androidx.fragment.app.a_2(manager);
        }
        androidx.fragment.app.a_2 transaction = this.curTransaction;
        transaction.getClass();
        FragmentManager attachedManager = fragment.mFragmentManager;
        if (attachedManager == null || attachedManager == transaction.p) {
            transaction.b(new w1_2(fragment, 6));
            if (fragment.equals(this.currentPrimary)) {
                this.currentPrimary = null;
                return;
            }
            return;
        }
        throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment " + fragment.toString() + " is already attached to a FragmentManager.");
    }

    @Override
    public final void startUpdate(ViewGroup viewGroup) {
        if (viewGroup.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}

package app.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.MainActivity;

// Drawer toggle for MainActivity: keeps the drawer arrow indicator and the
// action bar description in step with the start drawer.
public final class DrawerToggleHelper implements b0.e_2 {
    public final MainActivity activity;
    public final androidx.appcompat.app.g_2 delegate;
    public final DrawerLayout drawerLayout;
    public final int openRes;
    public final int closeRes;
    public boolean warnedNoIcon;
    public androidx.appcompat.graphics.drawable.m_2 indicator;

    public DrawerToggleHelper(MainActivity activityRef, Activity hostActivity, DrawerLayout drawerLayout_) {

        this.warnedNoIcon = false;
        this.activity = activityRef;
        if (hostActivity instanceof androidx.appcompat.app.h_2) {
            this.delegate = ((androidx.appcompat.app.h_2) hostActivity).b();
        } else {
            this.delegate = new androidx.appcompat.app.i_2(hostActivity);
        }

        this.drawerLayout = drawerLayout_;
        // Both descriptions use app_name, so the open and closed states read the same.
        this.openRes = R.string.app_name;
        this.closeRes = R.string.app_name;
        this.indicator = new androidx.appcompat.graphics.drawable.m_2(this.delegate.f());
        this.delegate.c();
    }

    /**
     * Expects 0..1. Reaching 1 sets the flag and reaching 0 clears it; values in between keep its
     * last state. Each field invalidates the drawable only when it changes.
     */
    public final void setPosition(float slideOffset) {
        if (slideOffset == 1.0f) {
            androidx.appcompat.graphics.drawable.m_2 drawable = this.indicator;
            if (!drawable.i) {
                drawable.i = true;
                drawable.invalidateSelf();
            }
        } else if (slideOffset == 0.0f) {
            androidx.appcompat.graphics.drawable.m_2 drawable2 = this.indicator;
            if (drawable2.i) {
                drawable2.i = false;
                drawable2.invalidateSelf();
            }
        }
        androidx.appcompat.graphics.drawable.m_2 drawable3 = this.indicator;
        if (drawable3.j != slideOffset) {
            drawable3.j = slideOffset;
            drawable3.invalidateSelf();
        }
    }

    public final void syncState() {
        DrawerLayout drawerLayout_ = this.drawerLayout;
        // 8388611 is Gravity.START; every lookup in this class uses the start drawer.
        View drawerView = drawerLayout_.d(8388611);
        // Snaps to 1 or 0, so a partly open drawer is not reflected here.
        float slideOffset = (drawerView != null ? DrawerLayout.m(drawerView) : false) ? 1.0f : 0.0f;
        setPosition(slideOffset);

        androidx.appcompat.graphics.drawable.m_2 drawable = this.indicator;
        DrawerLayout drawerLayout2 = this.drawerLayout;
        View drawerView2 = drawerLayout2.d(8388611);
        boolean isOpen = drawerView2 != null ? DrawerLayout.m(drawerView2) : false;
        int res = isOpen ? this.closeRes : this.openRes;

        // Warns at most once per helper.
        if (!this.warnedNoIcon && !this.delegate.a()) {
            Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            this.warnedNoIcon = true;
        }
        this.delegate.b(drawable, res);

    }

    // Drawer closed.
    @Override
    public final void d() {
        this.setPosition(0.0f);
        this.delegate.e(this.openRes);
        this.activity.invalidateOptionsMenu();
    }

    // Drawer opened.
    @Override
    public final void a() {
        this.setPosition(1.0f);
        this.delegate.e(this.closeRes);
        this.activity.invalidateOptionsMenu();
    }

    // Drawer slid to the given offset.
    @Override
    public final void c(float slideOffset) {
        // Clamped into 0..1; for example, 1.3 becomes 1.0 and -0.2 becomes 0.0.
        this.setPosition(Math.min(1.0f, Math.max(0.0f, slideOffset)));
    }

    // Drawer state changed.
    @Override
    public final void b() {
    }

    public final void toggleDrawer() {
        int lockMode = this.drawerLayout.g(8388611);
        View startDrawer = this.drawerLayout.d(8388611);
        boolean isOpen = startDrawer != null ? DrawerLayout.o(startDrawer) : false;
        // Opens when not open or when lockMode is 2, unless lockMode is 1; otherwise closes.
        if (!isOpen || lockMode == 2) {
            if (lockMode != 1) {
                DrawerLayout drawerLayout = this.drawerLayout;
                View drawerView = drawerLayout.d(8388611);
                if (drawerView != null) {
                    drawerLayout.p(drawerView);
                } else {
                    // Throws when the layout has no start drawer.
                    throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.j(8388611));
                }
            }
        } else {
            DrawerLayout drawerLayout = this.drawerLayout;
            View drawerView = drawerLayout.d(8388611);
            if (drawerView != null) {
                drawerLayout.b(drawerView);
            } else {
                throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.j(8388611));
            }
        }

    }
}

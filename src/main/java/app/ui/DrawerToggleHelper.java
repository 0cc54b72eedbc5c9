/*
 * Drives the action bar drawer indicator for MainActivity's start drawer. It takes the
 * up-indicator delegate from the host activity and creates a DrawerArrowDrawable; setPosition maps
 * a slide offset onto the drawable's progress and mirrors it vertically at fully open and fully
 * closed. The DrawerListener callbacks feed offsets in as the drawer moves, and on open and close
 * they swap the action bar description and rebuild the options menu. syncState sets the indicator
 * from the current drawer state, and toggleDrawer opens or closes the drawer according to its lock
 * mode.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.MainActivity;

// Drawer toggle for MainActivity: keeps the drawer arrow indicator and the
// action bar description in step with the start drawer.
public final class DrawerToggleHelper implements DrawerLayout.DrawerListener {
    public final MainActivity activity;
    public final ActionBarDrawerToggle.Delegate delegate;
    public final DrawerLayout drawerLayout;
    public final int openRes;
    public final int closeRes;
    /**
     * Set once the missing-navigation-icon warning has been logged, so syncState logs it at most
     * once per instance.
     */
    public boolean warnedNoIcon;
    public DrawerArrowDrawable indicator;
    /**
     * Tracks the last mirror value given to the drawable, so setVerticalMirror is called only when
     * that value changes.
     */
    public boolean verticalMirror;

    public DrawerToggleHelper(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout) {

        this.warnedNoIcon = false;
        this.activity = activity;
        if (hostActivity instanceof ActionBarDrawerToggle.DelegateProvider) {
            this.delegate = ((ActionBarDrawerToggle.DelegateProvider) hostActivity).getDrawerToggleDelegate();
        } else {
            // The library's fallback delegate is private; every caller passes an AppCompatActivity.
            throw new IllegalStateException("no drawer toggle delegate");
        }

        this.drawerLayout = drawerLayout;
        // Both descriptions use the same string, so the action bar description reads the same
        // whether the drawer is open or closed.
        this.openRes = R.string.app_name;
        this.closeRes = R.string.app_name;
        this.indicator = new DrawerArrowDrawable(this.delegate.getActionBarThemedContext());
        this.delegate.getThemeUpIndicator();
    }

    /**
     * The mirror flips only at the exact ends: 1.0 sets it, 0.0 clears it, and any value in
     * between keeps the last setting. For example, sliding from fully open back to 0.5 still draws
     * mirrored.
     */
    public final void setPosition(float slideOffset) {
        if (slideOffset == 1.0f) {
            if (!this.verticalMirror) {
                this.verticalMirror = true;
                this.indicator.setVerticalMirror(true);
            }
        } else if (slideOffset == 0.0f) {
            if (this.verticalMirror) {
                this.verticalMirror = false;
                this.indicator.setVerticalMirror(false);
            }
        }
        // Skips setProgress when the value is unchanged, which avoids redundant updates to the
        // drawable.
        if (this.indicator.getProgress() != slideOffset) {
            this.indicator.setProgress(slideOffset);
        }
    }

    public final void syncState() {
        // Every lookup in this class uses the start drawer.
        // Snaps to 1 or 0, so a partly open drawer is not reflected here.
        float slideOffset = this.drawerLayout.isDrawerOpen(GravityCompat.START) ? 1.0f : 0.0f;
        setPosition(slideOffset);

        DrawerArrowDrawable drawable = this.indicator;
        boolean isOpen = this.drawerLayout.isDrawerOpen(GravityCompat.START);
        // Picks the description for the action the button will take: closeRes while the drawer is
        // open, openRes while it is closed.
        int res = isOpen ? this.closeRes : this.openRes;

        if (!this.warnedNoIcon && !this.delegate.isNavigationVisible()) {
            Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            this.warnedNoIcon = true;
        }
        this.delegate.setActionBarUpIndicator(drawable, res);

    }

    // Drawer closed.
    @Override
    public final void onDrawerClosed(View drawerView) {
        this.setPosition(0.0f);
        this.delegate.setActionBarDescription(this.openRes);
        // Rebuilds the options menu so that its items can follow the new drawer state.
        this.activity.invalidateOptionsMenu();
    }

    // Drawer opened.
    @Override
    public final void onDrawerOpened(View drawerView) {
        this.setPosition(1.0f);
        this.delegate.setActionBarDescription(this.closeRes);
        this.activity.invalidateOptionsMenu();
    }

    // Drawer slid to the given offset.
    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        // Offsets are clamped to 0..1 before use; for example, -0.2 becomes 0 and 1.3 becomes 1.
        this.setPosition(Math.min(1.0f, Math.max(0.0f, slideOffset)));
    }

    // Drawer state changed.
    @Override
    public final void onDrawerStateChanged(int newState) {
    }

    public final void toggleDrawer() {
        int lockMode = this.drawerLayout.getDrawerLockMode(GravityCompat.START);
        // isDrawerVisible is true while the drawer is even partly on screen, so a half-open drawer
        // counts as open and is closed.
        boolean isOpen = this.drawerLayout.isDrawerVisible(GravityCompat.START);
        // Opens when not open or when locked open, unless locked closed; otherwise closes.
        if (!isOpen || lockMode == DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
            if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                this.drawerLayout.openDrawer(GravityCompat.START);
            }
        } else {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        }

    }
}

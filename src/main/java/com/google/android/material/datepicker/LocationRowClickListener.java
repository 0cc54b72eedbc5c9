/*
 * Handles a click according to kind. For kind 2, target must be a MainActivity, and any other kind
 * does nothing.
 */
package com.google.android.material.datepicker;

import android.content.Intent;
import android.view.View;

import org.mivenia.xspeed.activity.LocationActivity;
import org.mivenia.xspeed.activity.MainActivity;

/**
 * Kind 2: MainActivity's location row, opens the location list.
 */
public final class LocationRowClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public LocationRowClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 2:
            MainActivity activity = (MainActivity) target;
            // A plain startActivity is used because no result is expected back from the location
            // list.
            activity.startActivity(new Intent(activity, LocationActivity.class));
            return;
        }
    }
}

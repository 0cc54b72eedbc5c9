/*
 * Holds a location row's container, flag and check icons, and name text, so a recycled row can
 * skip the view lookups.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class LocationViewHolder{

    public View container;

    public ImageView flagView, checkView;

    public TextView nameView;
}

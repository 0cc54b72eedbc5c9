/*
 * Builds ViewPager.SavedState from a parcel. The loader-less variant passes null as the class
 * loader, and newArray returns an array of the saved-state type.
 */
package app.pager;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.viewpager.widget.ViewPager;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator{

    @Override
    public final Object createFromParcel(Parcel parcel){ return new ViewPager.SavedState(parcel, null); }

    @Override
    public final Object createFromParcel(Parcel source, ClassLoader loader){ return new ViewPager.SavedState(source, loader); }

    @Override
    public final Object[] newArray(int size){ return new ViewPager.SavedState[size]; }
}

package app.pager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * Called when the pager's adapter changes; oldAdapter may be null.
 */
public interface OnAdapterChangeListener{

    /// @param { ViewPager } pager - 分页控件
    /// @param { FragmentPagerBase } oldAdapter - 原适配器
    void onAdapterChanged(@NonNull ViewPager pager, @Nullable FragmentPagerBase oldAdapter);
}

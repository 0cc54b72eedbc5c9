/*
 * Forwards both data-set change and invalidation notifications to the same pager method, so the
 * pager responds the same way to either.
 */
package app.pager;

import android.database.DataSetObserver;

import androidx.viewpager.widget.ViewPager;

public final class PagerDataSetObserver extends DataSetObserver{

    public final ViewPager pager;

    @Override
    public final void onChanged(){ this.pager.e(); } /// 发生改变时调用

    @Override
    public final void onInvalidated(){ this.pager.e(); } /// 无效时调用

    /// @param { ViewPager } pager - 分页控件
    public PagerDataSetObserver(ViewPager pager){ super(); this.pager = pager; }
}

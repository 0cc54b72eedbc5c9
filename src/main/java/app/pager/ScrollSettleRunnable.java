package app.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * Resets the pager's scroll state to idle and then calls p(), in that order.
 */
public final class ScrollSettleRunnable implements Runnable{

    public final ViewPager pager;

    @Override
    public final void run(){

        /// #region 更新滚动状态
        this.pager.setScrollState(ViewPager.SCROLL_STATE_IDLE); /// 设为空闲状态
        this.pager.p(); /// #endregion
    }

    /// @param { ViewPager } pager - 分页控件
    public ScrollSettleRunnable(ViewPager pager){

        super();

        this.pager = pager;
    }
}

package app.pager;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.viewpager.widget.ViewPager;

/**
 * Reports the pager as a ViewPager to accessibility services and turns scroll actions into moves
 * of one page.
 */
public final class PagerAccessibilityDelegate extends androidx.core.view.b_2{

    public final ViewPager pager;

    /// #region 信息获取
    @Override
    public final void c(View host, AccessibilityEvent event){

        super.c(host, event); /// 调用父方法

        event.setClassName(ViewPager.class.getName()); /// 设置要显示辅助内容的控件
        // Scrollability here depends only on whether pager.e is non-null.
        event.setScrollable(this.pager.e != null);

        /// 设置内容属性
        if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED /// 为滚动事件
                && this.pager.e != null){

            // The count is the adapter's page count, and both indices are set to pager.f.
            event.setItemCount(this.pager.e.getCount()); /// 设置控件数量
            event.setFromIndex(this.pager.f); /// 设置发送辅助内容的控件的开始索引位置
            event.setToIndex(this.pager.f); /// 设置发送辅助内容的控件的结束索引位置
        }
    } /// #endregion

    /// #region 初始化
    @Override
    public final void d(View host, androidx.core.view.accessibility.g_2 info){

        a.onInitializeAccessibilityNodeInfo(host, info.a); /// 初始化元素信息

        info.g(ViewPager.class.getName());

        /// #region 设置是否可以滑动
        boolean canScroll = this.pager.e != null;

        info.a.setScrollable(canScroll); /// #endregion

        /// #region 添加向前和向后滚动操作
        if(this.pager.canScrollHorizontally(1)){
            // Each scroll action is offered only when the pager can move that way.
            info.a(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        }

        if(this.pager.canScrollHorizontally(-1)){
            info.a(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        } /// #endregion
    } /// #endregion

    /// @param { ViewPager } pager - 分页控件
    public PagerAccessibilityDelegate(ViewPager pager){

        super();

        this.pager = pager;
    }

    @Override
    public final boolean g(View host, int action, Bundle args){

        boolean _g;

        // The base delegate gets the first chance; only actions it leaves unhandled can move the
        // page.
        if(super.g(host, action, args)){ _g = true; } /// 如果父方法已处理该操作，则直接返回true
        else{

            _g = false;

            ViewPager target = null;
            int toPage = 0;

            /// #region 判断执行的操作
            switch(action){
                case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: /// 向前滚动
                    // The direction is checked again, so an action that is not available returns
                    // false without moving.
                    if(this.pager.canScrollHorizontally(1)){
                        target = this.pager;
                        toPage = this.pager.f + 1;
                    }
                    break;

                case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD: /// 向后滚动
                    if(this.pager.canScrollHorizontally(-1)){
                        target = this.pager;
                        toPage = this.pager.f - 1;
                    }
                    break;
            } /// #endregion

            /// #region 设置视图信息
            if(target != null){
                // Moves one page from f; for example, f=3 goes to 4 forward and to 2 backward.
                target.setCurrentItem(toPage);
                _g = true;
            } /// #endregion
        }

        return _g; /// 返回是否已经处理该操作
    }
}

/*
 * Handles window insets for a view group. It first lets the host apply them itself and returns at
 * once if they come back consumed. Otherwise it dispatches those insets to each child and keeps,
 * for each side, the smallest value any child returns. It returns the insets rebuilt with those
 * values. The pager constructor supplies a fresh Rect, and the other constructor takes its host
 * and rect objects from the caller.
 */
package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.a0_2;
import androidx.core.view.l1_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.t_2;

public final class WindowInsetsListener implements a0_2, t_2{

    public final View host; /// 宿主
    /**
     * The rect is reused as scratch space, so each call overwrites the values left by the previous
     * one.
     */
    public final Object rect; /// 矩形

    @Override
    public final l1_2 d(View view, l1_2 windowInsets){

        final l1_2 insets = ViewCompat.onApplyWindowInsets(view, windowInsets);

        /// #region 条件判断
        if(insets.a.isConsumed()){ return insets; } /// #endregion

        /// #region 定义
        final Rect rect = (Rect)this.rect; /// #endregion

        /// #region 设置内边框
        rect.left = insets.c();
        rect.top = insets.e();
        rect.right = insets.d();
        rect.bottom = insets.b();

        // Each child gets the host's insets, not values reduced by earlier children. For example,
        // a side that starts at 40 ends at 0 if any child returns 0 for it.
        for(int i = 0, count = ((ViewPager)this.host).getChildCount(); i < count; i++){
            final l1_2 childInsets = ViewCompat.dispatchApplyWindowInsets(((ViewPager)this.host).getChildAt(i), insets);

            rect.left = Math.min(childInsets.c(), rect.left);
            rect.top = Math.min(childInsets.e(), rect.top);
            rect.right = Math.min(childInsets.d(), rect.right);
            rect.bottom = Math.min(childInsets.b(), rect.bottom);
        } /// #endregion

        return insets.g(rect.left, rect.top, rect.right, rect.bottom); /// 以合并后的内边框生成新的插入
    }

    /// @param { ViewPager } pager - 分页控件
    public WindowInsetsListener(ViewPager pager){
        super();

        this.host = pager;
        this.rect = new Rect();
    }

    public WindowInsetsListener(com.google.android.material.floatingactionbutton.i_2 host, androidx.appcompat.graphics.drawable.g_2 rect){

        super();

        this.host = host;
        this.rect = rect;
    }
}

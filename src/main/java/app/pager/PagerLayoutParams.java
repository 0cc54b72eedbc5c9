package app.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

public final class PagerLayoutParams extends ViewGroup.LayoutParams{

    public int gravity; /// 重力

    public boolean isDecor, needsMeasure; /// 是否为装饰; 是否确定大小

    public float layoutWidthFactor = 0f; /// 布局宽度因子

    /**
     * Both dimensions are MATCH_PARENT.
     */
    public PagerLayoutParams(){ super(MATCH_PARENT, MATCH_PARENT); }

    public PagerLayoutParams(Context context, AttributeSet attrs){
        // Gravity is read from index 0 of the layout_gravity attribute and defaults to Gravity.TOP when unset.
        super(context, attrs);

        /// #region 定义
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_gravity}); /// #endregion

        /// #region 设置重力
        this.gravity = a.getInteger(0, Gravity.TOP); /// #endregion

        // The TypedArray must not be touched after it is recycled.
        a.recycle(); /// 回收TypedArray
    }
}

package app.pager;

import androidx.fragment.app.Fragment;

/**
 * Per-page record; IndexComparator kind 0 sorts these by position.
 */
public final class ItemInfo{

    public Fragment fragment; /// Fragment对象

    public int position; /// 位置

    public boolean scrolled; /// 是否已滚动

    public float offset, widthFactor; /// 偏移; 宽度因子
}

package app.pager;

/**
 * Callbacks for scroll progress, page selection and scroll state changes on a pager.
 */
public interface OnPageChangeListener{

    /// @param { int } position - 位置
    /// @param { float } positionOffset - 偏移
    void onPageScrolled(int position, float positionOffset);

    /// @param { int } position - 位置
    void onPageSelected(int position);

    /// @param { int } state - 滚动状态
    void onPageScrollStateChanged(int state);

}

package app.pager;

import java.util.Comparator;

/**
 * Orders objects by an int key. Kind 0 compares ItemInfo by position, and any other kind compares
 * a_2 objects by field c.
 */
public final class IndexComparator implements Comparator{

    public final int kind;

    @Override
    public final int compare(Object _obj1, Object _obj2){

        /// #region 定义
        int obj1, obj2;

        /// #endregion

        /// #region 比较数据
        switch(this.kind){
            // Both arguments must be ItemInfo here, or the cast throws ClassCastException.
            case 0:
                final ItemInfo ii1 = (ItemInfo)_obj1, ii2 = (ItemInfo)_obj2;

                obj1 = ii1.position;
                obj2 = ii2.position;
                break;

            default:
                final com.google.android.material.color.a_2 l1 = (com.google.android.material.color.a_2)_obj1,
                        l2 = (com.google.android.material.color.a_2)_obj2;

                obj1 = l1.c;
                obj2 = l2.c;
                break;
        } /// #endregion

        // Negative when the first key is smaller; for example, positions 2 and 5 give -3.
        return obj1 - obj2; /// 得到两个对象的比较结果
    }

    /// @param { int } kind - 种类
    public IndexComparator(int kind){

        super();

        this.kind = kind;
    }
}

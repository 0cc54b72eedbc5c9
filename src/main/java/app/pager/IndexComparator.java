/*
 * Orders objects by an int key, ascending. Kind 0 compares ItemInfo positions; any other kind
 * compares field c of the other type.
 */
package app.pager;

import java.util.Comparator;

public final class IndexComparator implements Comparator{

    public final int kind;

    @Override
    public final int compare(Object first, Object second){

        /// #region 定义
        int key1, key2;

        /// #endregion

        /// #region 比较数据
        switch(this.kind){
            case 0:
                final ItemInfo ii1 = (ItemInfo)first, ii2 = (ItemInfo)second;

                key1 = ii1.position;
                key2 = ii2.position;
                break;

            default:
                final com.google.android.material.color.a_2 l1 = (com.google.android.material.color.a_2)first,
                        l2 = (com.google.android.material.color.a_2)second;

                key1 = l1.c;
                key2 = l2.c;
                break;
        } /// #endregion

        // For example, positions 2 and 5 give -3, so the first object sorts first.
        return key1 - key2; /// 得到两个对象的比较结果
    }

    /// @param { int } kind - 种类
    public IndexComparator(int kind){

        super();

        this.kind = kind;
    }
}

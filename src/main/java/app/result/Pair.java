/*
 * Holds two values, either of which may be null. Equality compares both in order, the hash
 * combines them with null counted as 0, and the text form is "(first, second)".
 */
package app.result;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.internal.ObjectChecks;

public final class Pair implements Serializable{

    public final Object first, second;

    public Pair(Object first, Object second){

        super();

        this.first = first;
        this.second = second;
    }


    /// #region 比较
    @Override
    public final boolean equals(@Nullable Object obj){

        return (this == obj) ||
                (obj instanceof Pair) && ObjectChecks.areEqual(this.first, ((Pair)obj).first) &&
                        ObjectChecks.areEqual(this.second, ((Pair)obj).second);
    } /// #endregion

    /// #region 生成哈希码
    @Override
    public final int hashCode(){

        int hash;

        /// 设置基础哈希码
        {
            final Object obj = this.first;

            // For example, hashes 2 and 5 give 2*31+5 = 67, while swapping them gives 157, so the
            // order of the values affects the hash.
            hash = (obj == null ? 0 : obj.hashCode()) * 31;
        }

        /// 添加子哈希码
        {
            final Object obj = this.second;

            hash += (obj == null ? 0 : obj.hashCode());
        }

        return hash;
    } /// #endregion

    /// #region 返回字符串表示
    @Override
    @NotNull
    public final String toString(){ return "(" + this.first + ", " + this.second + ")"; } /// #endregion
}

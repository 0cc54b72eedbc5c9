/*
 * Holds a shared INSTANCE whose only behavior is a toString that returns "kotlin.Unit".
 */
package app.result;

import org.jetbrains.annotations.NotNull;

public final class Unit{

    @NotNull
    public static final Unit INSTANCE = new Unit();

    /// #region 返回字符串表示
    @Override
    @NotNull
    public final String toString(){ return "kotlin.Unit"; } /// #endregion
}

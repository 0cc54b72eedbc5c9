/*
 * Checks that both throwables are not null, then records the second as suppressed by the first.
 * Passing the same object twice does nothing, because Throwable.addSuppressed throws
 * IllegalArgumentException on self-suppression.
 */
package app.result;

import kotlin.SinceKotlin;
import kotlin.internal.HidesMembers;

import org.jetbrains.annotations.NotNull;

import app.internal.ObjectChecks;

public final class ThrowablesKt{

    /// @param { Throwable } target - 要添加被抑制异常的异常
    /// @param { Throwable } exception - the suppressed exception
    @SinceKotlin(version = "1.1")
    @HidesMembers
    public static final void addSuppressed(@NotNull Throwable target, @NotNull Throwable exception){

        ObjectChecks.checkNotNullParameter("<this>", target);
        ObjectChecks.checkNotNullParameter("exception", exception);

        /// #region 添加抑制
        if(target != exception){
            target.addSuppressed(exception);
        } /// #endregion
    }
}

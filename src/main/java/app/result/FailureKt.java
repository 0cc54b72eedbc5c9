/*
 * Checks that the throwable is not null, reporting the parameter as "exception", then wraps it in
 * a Failure.
 */
package app.result;

import kotlin.PublishedApi;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

import app.internal.ObjectChecks;

public final class FailureKt{

    /// @param { Throwable } exception - 异常
    @PublishedApi
    @SinceKotlin(version = "1.3")
    @NotNull
    public static final Failure createFailure(@NotNull Throwable exception){

        /// #region 初始化属性
        ObjectChecks.checkNotNullParameter("exception", exception);

        return new Failure(exception); /// #endregion
    }
}

/*
 * Wraps a non-null Throwable as a failed result. ResultKt.exceptionOrNull returns this exception
 * for a Failure, and FailureKt creates Failure instances.
 */
package app.result;

import java.io.Serializable;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.internal.ObjectChecks;

public final class Failure implements Serializable{

    @JvmField
    @NotNull
    public final Throwable exception;

    /// @param { Throwable } exception - 异常
    public Failure(@NotNull Throwable exception){
        super();

        /// #region 初始化属性
        ObjectChecks.checkNotNullParameter("exception", exception);

        this.exception = exception; /// #endregion
    }

    @Override
    public final boolean equals(@Nullable Object obj){ return obj instanceof Failure && ObjectChecks.areEqual(this.exception, ((Failure)obj).exception); }

    @Override
    public final int hashCode(){ return this.exception.hashCode(); }

    /// #region 返回字符串表示
    @Override
    @NotNull
    public final String toString(){ return "Failure(" + this.exception + ')'; } /// #endregion
}

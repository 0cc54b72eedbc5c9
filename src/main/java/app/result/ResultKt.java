/*
 * Returns the exception inside a Failure, and null for any other value, null included.
 */
package app.result;

import java.io.Serializable;

import kotlin.SinceKotlin;
import kotlin.jvm.JvmInline;

import org.jetbrains.annotations.Nullable;

@JvmInline
@SinceKotlin(version = "1.3")
public final class ResultKt implements Serializable{

    @Nullable
    public static final Throwable exceptionOrNull(Object result)
    { return result instanceof Failure ? ((Failure)result).exception : null; }
}

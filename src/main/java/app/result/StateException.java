/*
 * An unchecked exception that carries only an optional message.
 */
package app.result;

import org.jetbrains.annotations.Nullable;

public final class StateException extends RuntimeException{

    /// @param { String } message - 信息
    public StateException(@Nullable String message){ super(message); }
}

package app.result;

/**
 * The value a SynchronizedLazy holds until its initializer has run.
 */
public final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();
}

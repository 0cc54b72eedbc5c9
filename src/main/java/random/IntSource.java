package random;

import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

/**
 * A source of random bits.
 */
@SinceKotlin(version = "1.3")
public abstract class IntSource {
    /**
     * Returns an [Int] with random bits.
     */
    public abstract int nextInt();

    /**
     * Shared instances are created once during class initialization, in declaration order:
     * DEFAULT_SOURCE before PLATFORM_SOURCE.
     */
    @NotNull
    public static final DefaultSource DEFAULT_SOURCE = new DefaultSource();
    @NotNull
    public static final IntSource PLATFORM_SOURCE = new app.random.ThreadLocalRandomSource();
}

/*
 * Turns a java.util.Random supplied by each subclass into an IntSource, so every nextInt call is
 * forwarded to that Random.
 */
package random;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

public abstract class RandomIntSource extends IntSource {
    @Override
    public final int nextInt() {
        return getRandom().nextInt();
    }

    @NotNull
    public abstract Random getRandom();
}

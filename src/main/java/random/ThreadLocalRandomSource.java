/*
 * Supplies the Random for RandomIntSource from its RandomStorage field, so each nextInt draws from
 * whatever instance the storage returns.
 */
package random;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

public final class ThreadLocalRandomSource extends RandomIntSource {
    @NotNull
    public final RandomStorage implStorage = new RandomStorage();

    @Override
    @NotNull
    public final Random getRandom() {
        return implStorage.get();
    }

}

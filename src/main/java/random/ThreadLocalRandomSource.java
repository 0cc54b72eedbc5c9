package random;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

public final class ThreadLocalRandomSource extends RandomIntSource {
    @NotNull
    public final RandomStorage implStorage = new RandomStorage();

    @Override
    @NotNull
    public final Random getRandom() {
        // The cast throws ClassCastException if the storage holds anything other than a Random.
        Object value = implStorage.get();
        return (Random)value;
    }

}

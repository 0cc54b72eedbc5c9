/*
 * Gives each thread its own Random, created on first use.
 */
package random;

import java.util.Random;

/**
 * One Random per thread.
 */
public final class RandomStorage extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}

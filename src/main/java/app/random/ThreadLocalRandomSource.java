/*
 * Supplies RandomIntSource with the calling thread's ThreadLocalRandom, so each thread draws from
 * its own generator; the value from current() passes a non-null check before it is returned.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.jetbrains.annotations.NotNull;

import random.RandomIntSource;

import app.internal.ObjectChecks;

public final class ThreadLocalRandomSource extends RandomIntSource {
    @Override
    @NotNull
    public final Random getRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        ObjectChecks.checkNotNullExpressionValue("current()", current);
        return current;
    }
}

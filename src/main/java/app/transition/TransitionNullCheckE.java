/*
 * One-argument Kotlin Lambda usable as a Mapper. It casts its argument to Transition, so any other
 * type throws ClassCastException, then requires it to be non-null and returns Unit.INSTANCE.
 */
package app.transition;

import android.transition.Transition;

import app.contract.Mapper;
import app.result.Unit;

import kotlin.jvm.internal.Lambda;
import app.internal.ObjectChecks;

public final class TransitionNullCheckE extends Lambda implements Mapper {
    public static final TransitionNullCheckE INSTANCE = new TransitionNullCheckE();

    public TransitionNullCheckE() {
        super(1);
    }

    @Override
    public final Object apply(Object transition) {
        ObjectChecks.checkNotNullParameter("it", (Transition) transition);
        return Unit.INSTANCE;
    }
}

/*
 * Transition listener that routes each of the five transition callbacks to its own Mapper after
 * checking that the transition is non-null. Mapper results are discarded. All five Mappers must be
 * non-null, because each is called directly when its event arrives.
 */
package app.transition;

import android.transition.Transition;

import org.jetbrains.annotations.NotNull;

import app.contract.Mapper;

import app.internal.ObjectChecks;

public final class TransitionCallbackSet implements Transition.TransitionListener {
    public final Mapper endCallback;
    public final Mapper cancelCallback;
    public final Mapper pauseCallback;
    public final Mapper resumeCallback;
    public final Mapper startCallback;

    /**
     * The parameter order is end, resume, pause, cancel, start, which differs from the field
     * order. Callers must pass Mappers in this sequence, since swapping two arguments would wire a
     * Mapper to the wrong event without any error.
     */
    public TransitionCallbackSet(Mapper onEnd, Mapper onResume,
                                 Mapper onPause, Mapper onCancel, Mapper onStart) {
        this.endCallback = onEnd;
        this.cancelCallback = onCancel;
        this.pauseCallback = onPause;
        this.resumeCallback = onResume;
        this.startCallback = onStart;
    }

    @Override
    public final void onTransitionCancel(@NotNull Transition t) {
        ObjectChecks.checkNotNullParameter("transition", t);
        this.cancelCallback.apply(t);
    }

    @Override
    public final void onTransitionEnd(@NotNull Transition t) {
        ObjectChecks.checkNotNullParameter("transition", t);
        this.endCallback.apply(t);
    }

    @Override
    public final void onTransitionPause(@NotNull Transition t) {
        ObjectChecks.checkNotNullParameter("transition", t);
        this.pauseCallback.apply(t);
    }

    @Override
    public final void onTransitionResume(@NotNull Transition t) {
        ObjectChecks.checkNotNullParameter("transition", t);
        this.resumeCallback.apply(t);
    }

    @Override
    public final void onTransitionStart(@NotNull Transition t) {
        ObjectChecks.checkNotNullParameter("transition", t);
        this.startCallback.apply(t);
    }
}

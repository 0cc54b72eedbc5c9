/*
 * Transition listener that acts only when a transition starts: it passes the transition to its
 * Mapper and discards the result. The other four callbacks just check that the transition is
 * non-null.
 */
package app.transition;

import android.transition.Transition;

import org.jetbrains.annotations.NotNull;

import app.contract.Mapper;

import app.internal.ObjectChecks;

public final class TransitionStartListener implements Transition.TransitionListener {
    public final Mapper callback;

    public TransitionStartListener(Mapper mapper) {
        this.callback = mapper;
    }

    @Override
    public final void onTransitionCancel(@NotNull Transition t) {
        ObjectChecks.checkNotNullParameter("transition", t);
    }

    @Override
    public final void onTransitionEnd(@NotNull Transition t) {
        ObjectChecks.checkNotNullParameter("transition", t);
    }

    @Override
    public final void onTransitionPause(@NotNull Transition t) {
        ObjectChecks.checkNotNullParameter("transition", t);
    }

    @Override
    public final void onTransitionResume(@NotNull Transition t) {
        ObjectChecks.checkNotNullParameter("transition", t);
    }

    @Override
    public final void onTransitionStart(@NotNull Transition t) {
        ObjectChecks.checkNotNullParameter("transition", t);
        // The Mapper is called without a null check, so it must be non-null by the time a
        // transition starts.
        this.callback.apply(t);
    }
}

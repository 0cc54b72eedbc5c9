package androidx.cardview.widget;

/**
 * Holds the activity that a screen's adapters and listeners work for.
 */
public final class ActivityHolder {
    public final Object activity;

    public ActivityHolder(Object activity) {
        this.activity = activity;
    }
}

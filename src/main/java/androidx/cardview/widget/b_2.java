package androidx.cardview.widget;

/**
 * Holds the activity that a screen's adapters and listeners work for.
 */
public final class b_2 {
    public final Object a;

    public b_2(Object activity) {
        this.a = activity;
    }
}

/*
 * Abstract base for a place that holds one identifier string; subclasses report availability, read
 * it and write it, sharing the stored Context.
 */
package app.identity;

import android.content.Context;

public abstract class IdStore {
    public Context context;

    public IdStore(Context context) {
        this.context = context;
    }

    public abstract boolean isAvailable();

    public abstract String read();

    public abstract void write(String value);
}

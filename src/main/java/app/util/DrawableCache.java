package app.util;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Flag drawables by key, filled by ShipApplication under this class's lock.
 */
public final class DrawableCache {
    public static final Map<String, Drawable> drawables = new HashMap<>();

    /**
     * Returns the drawable stored under the key, or the one under "default" for an unknown key.
     */
    public static Drawable getDrawable(String key) {
        synchronized (DrawableCache.class) {
            Drawable drawable = drawables.get(key);
            return drawable != null ? drawable : drawables.get("default");
        }
    }
}

package androidx.appcompat.app;

import android.os.Build;

/**
 * Device facts.
 */
public final class k_2 {

    /**
     * The device maker, as the system reports it.
     */
    public static String h() {
        return Build.MANUFACTURER;
    }
}

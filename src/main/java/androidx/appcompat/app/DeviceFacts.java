package androidx.appcompat.app;

import android.os.Build;

/**
 * Device facts.
 */
public final class DeviceFacts {

    /**
     * The device maker, as the system reports it.
     */
    public static String manufacturer() {
        return Build.MANUFACTURER;
    }
}

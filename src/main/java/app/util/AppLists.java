package app.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Apps that smart route sends through the tunnel on a first run, before the user picks any.
 */
public final class AppLists {
    public static Set<String> DEFAULT_SOCIAL_APPS = new HashSet<>(Arrays.asList(
            "com.facebook.katana",
            "com.facebook.orca",
            "com.instagram.android",
            "com.twitter.android",
            "com.whatsapp",
            "org.telegram.messenger",
            "com.google.android.youtube"));
}

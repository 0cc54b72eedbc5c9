/*
 * One shared date-time formatter; Locale.US keeps its digits ASCII.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateUtil {
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}

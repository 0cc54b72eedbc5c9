// Stand-in for the payment plugin's log (the provider's plugin SDK).
package com.pribetra.plugin.util;

import android.util.Log;

public class PayLog {

    public static void debug(String msg) {
        Log.d("PayPlugin", msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}

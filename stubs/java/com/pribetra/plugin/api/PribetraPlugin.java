// Stand-in for the payment plugin's entry (the provider's plugin SDK): starts the plugin's pay
// screen on the order's pay parameters; its answer comes back to the activity's onActivityResult.
package com.pribetra.plugin.api;

import android.app.Activity;
import android.content.Intent;

import com.pribetra.plugin.activity.WeChatNotityActivity;

public class PribetraPlugin {

    public static void pay(Activity activity, String payParams) {
        activity.startActivityForResult(new Intent(activity, WeChatNotityActivity.class).putExtra("payParams", payParams), 1);
    }
}

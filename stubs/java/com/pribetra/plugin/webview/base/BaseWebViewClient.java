// Stand-in for the payment plugin's base WebView client (the provider's plugin SDK): a plain
// WebViewClient made for one plugin screen.
package com.pribetra.plugin.webview.base;

import android.app.Activity;
import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {

    public BaseWebViewClient(Activity activity) {
    }
}

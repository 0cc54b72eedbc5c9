// Stand-in for the payment provider's SDK: loads a pay page, with JavaScript on, into a WebView.
package plugin.pay.core.util;

import android.webkit.WebView;

public class WebViewLoader {
	public static void load(WebView webView, String url)
	{
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}
}

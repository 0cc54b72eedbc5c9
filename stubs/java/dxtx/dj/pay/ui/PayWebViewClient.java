// Stand-in for the payment provider's SDK: PayWebActivity's WebView client. The provider page's
// wallet links (any scheme but http and https) open the wallet app; pages load in the WebView.
package dxtx.dj.pay.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PayWebViewClient extends WebViewClient {
	private final PayWebActivity activity;

	public PayWebViewClient(PayWebActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if (url.startsWith("http:") || url.startsWith("https:"))
		{
			return false;
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}

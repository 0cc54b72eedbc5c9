// Stand-in for the payment plugin's pay screen (the provider's plugin SDK, billing). It answers at
// once with result code 4128: respCode "01" (paid) only for an order whose pay parameters a test's
// own call has marked paid, "00" (unpaid) for every other. Its WebView client reads its pay type
// and flags and hands it the wallet links, which open the wallet app.
package com.pribetra.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class WeChatNotityActivity extends Activity {
    private static final Set<String> paidOrders = new HashSet<>();

    public String payType;
    public boolean isNeedQuery;
    public boolean isShowingLoading;

    public static void markPaid(String payParams) {
        paidOrders.add(payParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String respCode = paidOrders.contains(getIntent().getStringExtra("payParams")) ? "01" : "00";
        setResult(4128, new Intent().putExtra("respCode", respCode));
        finish();
    }

    public void hideLoading() {
        isShowingLoading = false;
    }

    public void handlePayUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

package androidx.fragment.app;

import androidx.appcompat.widget.PaymentButtonsTask;

import app.ui.PaymentWebViewClient;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.MainActivity;

/**
 * Kind 2: PaymentWebViewClient, after no pay app could be opened: ends the loading and shows the
 * buttons. Kind 3: MainActivity in fake mode, 2.5 s after connect: draws the connected look.
 */
public final class PaymentFakeConnectTask implements Runnable {
    public final int kind;
    public final Object target;

    public PaymentFakeConnectTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 2:
            new PaymentButtonsTask(2, ((PaymentWebViewClient) target).activity).run();
            return;
        case 3: {
            MainActivity activity = (MainActivity) target;
            activity.animating = false;
            activity.connectButton.clearAnimation();
            activity.connectButton.setBackgroundResource(R.drawable.icon_a);
            activity.statusText.setText(R.string.vpn_connected);
            activity.statusText.setTextColor(activity.colorOn);
            return;
        }
        }
    }
}

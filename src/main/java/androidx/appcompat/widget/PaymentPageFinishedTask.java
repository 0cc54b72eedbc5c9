package androidx.appcompat.widget;

import app.ui.PaymentWebViewClient;

/**
 * Kind 2: a second after a page finished in the payment screen's webview mode, ends the loading.
 */
public final class PaymentPageFinishedTask implements Runnable {
    public final int kind;
    public final Object target;

    public PaymentPageFinishedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 2:
            ((PaymentWebViewClient) target).activity.dismissProgressDialog();
            return;
        }
    }
}

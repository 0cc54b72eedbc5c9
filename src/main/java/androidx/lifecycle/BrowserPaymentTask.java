package androidx.lifecycle;

import androidx.appcompat.widget.PaymentButtonsTask;

/**
 * Kind 2: 4.5 s after the payment screen handed its link to a browser, ends the loading and shows
 * Done and Cancel.
 */
public final class BrowserPaymentTask implements Runnable {
    public final int kind;
    public final Object target;

    public BrowserPaymentTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 2:
            new PaymentButtonsTask(2, target).run();
            return;
        }
    }
}

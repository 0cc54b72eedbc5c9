package androidx.appcompat.widget;

import android.view.View;

import org.mivenia.xspeed.activity.H5PaymentActivity;

/**
 * Kind 2: three seconds into the payment screen, ends the loading and shows Done and Cancel.
 */
public final class PaymentButtonsTask implements Runnable {
    public final int kind;
    public final Object target;

    public PaymentButtonsTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 2:
            H5PaymentActivity activity = (H5PaymentActivity) target;
            activity.dismissProgressDialog();
            activity.doneButton.setVisibility(View.VISIBLE);
            activity.cancelButton.setVisibility(View.VISIBLE);
            return;
        }
    }
}

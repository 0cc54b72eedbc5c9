/*
 * Copies one merchant order id to the system clipboard when its view is clicked, then confirms
 * with a short toast in the VipLogActivity.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import org.mivenia.xspeed.activity.VipLogActivity;

public final class CopyOrderIdListener implements android.view.View.OnClickListener {
    public final VipLogActivity activity;
    public final String orderId;

    /**
     * The id is fixed at construction, so copying a different order needs another listener.
     */
    public CopyOrderIdListener(VipLogActivity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public final void onClick(View view) {
        ((ClipboardManager) this.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("商户订单号", this.orderId));
        Toast.makeText(this.activity, "复制成功", Toast.LENGTH_SHORT).show();
    }
}

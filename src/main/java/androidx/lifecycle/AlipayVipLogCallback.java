package androidx.lifecycle;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.model.VipRenewLog;
import app.model.VipRenewLogData;
import app.ui.CopyOrderIdListener;
import app.ui.PaymentResultCallback;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.ProductActivity;
import org.mivenia.xspeed.activity.VipLogActivity;
import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiResult;

/**
 * Kind 1: ProductActivity's native Alipay charge; the returned order goes on like an H5 order.
 * Kind 2: VipLogActivity's renewal log.
 */
public final class AlipayVipLogCallback implements ApiCallback {
    public final int kind;
    public final Object target;

    public AlipayVipLogCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(ApiResult result) {
        switch (kind) {
        case 1:
            new PaymentResultCallback((ProductActivity) target, null, "alipay_native").onResult(result);
            return;
        case 2: {
            VipLogActivity activity = (VipLogActivity) target;
            activity.loadingWrap.setVisibility(View.GONE);
            if (!result.isSuccess()) {
                showMessage(activity, result.getErrorMsg());
                return;
            }
            activity.logWrapper.removeAllViews();
            for (Object item : ((VipRenewLogData) result.getData()).logs) {
                VipRenewLog log = (VipRenewLog) item;
                View row = LayoutInflater.from(activity).inflate(R.layout.vip_log_item, activity.logWrapper, false);
                TextView orderText = (TextView) row.findViewById(R.id.textOrderId);
                orderText.setText(log.orderId);
                orderText.setOnClickListener(new CopyOrderIdListener(activity, log.orderId));
                ((TextView) row.findViewById(R.id.textProduct)).setText(log.productName);
                ((TextView) row.findViewById(R.id.textTime)).setText(log.payTime);
                activity.logWrapper.addView(row);
            }
            if (activity.logWrapper.getChildCount() > 0) {
                activity.logWrapper.setVisibility(View.VISIBLE);
            } else {
                activity.messageText.setText(R.string.vip_log_empty);
                activity.messageText.setVisibility(View.VISIBLE);
            }
            return;
        }
        }
    }

    @Override
    public final void onNetworkError() {
        switch (kind) {
        case 1:
            new PaymentResultCallback((ProductActivity) target, null, "alipay_native").onNetworkError();
            return;
        case 2:
            VipLogActivity activity = (VipLogActivity) target;
            activity.loadingWrap.setVisibility(View.GONE);
            showMessage(activity, activity.getString(R.string.network_error_retry));
            return;
        }
    }

    /**
     * Shows the failure with tap-to-retry.
     */
    public static void showMessage(VipLogActivity activity, String message) {
        activity.messageText.setText(message);
        activity.messageText.setVisibility(View.VISIBLE);
        activity.messageText.setOnClickListener(activity.refreshListener);
    }
}

package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.activity.ProductActivity;
import org.mivenia.xspeed.activity.VipRecoverActivity;
import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiResult;
import org.mivenia.xspeed.model.UserVo;

/**
 * Kind 2: ProductActivity's order check; a paid order saves the returned user and closes the
 * screen with RESULT_OK, an unpaid one offers a retry. Kind 3: VipRecoverActivity's recovery.
 */
public final class OrderCheckRecoverCallback implements ApiCallback {
    public final int kind;
    public final Object target;

    public OrderCheckRecoverCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(ApiResult result) {
        switch (kind) {
        case 2: {
            ProductActivity activity = (ProductActivity) target;
            activity.dismissProgressDialog();
            if (result.isSuccess()) {
                activity.session.saveUser((UserVo) result.getData());
                Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                ProductActivity.showPaymentError(activity, result.getErrorMsg());
            }
            return;
        }
        case 3: {
            VipRecoverActivity activity = (VipRecoverActivity) target;
            if (result.isSuccess()) {
                activity.accountManager.saveUser((UserVo) result.getData());
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                activity.progressBar.setVisibility(View.GONE);
                activity.errorText.setVisibility(View.VISIBLE);
                activity.errorText.setText(result.getErrorMsg());
            }
            return;
        }
        }
    }

    @Override
    public final void onNetworkError() {
        switch (kind) {
        case 2: {
            ProductActivity activity = (ProductActivity) target;
            activity.dismissProgressDialog();
            ProductActivity.showPaymentError(activity, activity.getString(R.string.network_error_retry));
            return;
        }
        case 3: {
            VipRecoverActivity activity = (VipRecoverActivity) target;
            activity.progressBar.setVisibility(View.GONE);
            activity.errorText.setVisibility(View.VISIBLE);
            activity.errorText.setText(R.string.network_error_retry);
            return;
        }
        }
    }
}

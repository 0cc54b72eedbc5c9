/*
 * Handles a click for one of two screens, chosen by kind. For kind 0 it reads the stored version
 * info from AboutActivity and passes its url to DownloadHelper, which shows a progress dialog and
 * starts the download. For any other kind it returns a success result to whoever started
 * H5PaymentActivity and closes that activity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.model.VersionInfo;
import org.mivenia.xspeed.activity.AboutActivity;
import org.mivenia.xspeed.activity.H5PaymentActivity;

// Click listener shared by two screens:
//   kind 0: AboutActivity, downloads the latest version
//   any other kind: H5PaymentActivity, reports a successful payment and closes
public final class AboutPaymentClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseDialogActivity owner;

    public AboutPaymentClickListener(BaseDialogActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        default: {
            // The cast requires owner to be an H5PaymentActivity whenever kind is not 0, and an
            // AboutActivity when kind is 0.
            H5PaymentActivity activity = (H5PaymentActivity) owner;
            Intent intent = new Intent();
            intent.putExtra("payState", "success");
            intent.putExtra("checkOnce", "true");
            // -1 is Activity.RESULT_OK, so the caller receives a success result that carries the
            // payState and checkOnce extras.
            activity.setResult(-1, intent);
            activity.finish();
            break;
        }
        case 0: {
            AboutActivity activity = (AboutActivity) owner;
            VersionInfo info = activity.preferences.getVersion();
            new DownloadHelper(activity, info.url).startDownload();
            break;
        }
        }
    }
}

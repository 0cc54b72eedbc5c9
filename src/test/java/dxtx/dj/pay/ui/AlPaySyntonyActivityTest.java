/*
 * Drives AlPaySyntonyActivity under Robolectric. The activity is started with a payParams JSON
 * extra, starts a plugin screen for a result, and closes with a success or failure toast based on
 * the answer it gets back. The helpers either run the real WeChatNotityActivity on the started
 * intent or feed in a chosen result code and extra directly.
 */
package dxtx.dj.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pribetra.plugin.activity.WeChatNotityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlPaySyntonyActivityTest {

    /**
     * The Data extra is a loosely quoted JSON object, and setup runs the activity up to resumed,
     * by which time it has started the plugin screen.
     */
    private static AlPaySyntonyActivity start(String payParams) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlPaySyntonyActivity.class)
                .putExtra("Data", "{payParams:'" + payParams + "'}");
        return Robolectric.buildActivity(AlPaySyntonyActivity.class, intent).setup().get();
    }

    /** Runs the plugin screen that the activity started and hands its answer back, as the system does. */
    private static void answerFromPlugin(AlPaySyntonyActivity activity) {
        // peek leaves the started intent in the queue, so one test can feed several answers to the
        // same request.
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        Activity plugin = Robolectric.buildActivity(WeChatNotityActivity.class, started).setup().get();
        shadowOf(activity).receiveResult(started, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
    }

    private static void answer(AlPaySyntonyActivity activity, int resultCode, String key, String value) {
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, new Intent().putExtra(key, value));
    }

    @Test
    public void paysThroughThePluginAndClosesOnItsAnswer() {
        // A callback is set here; the second test shows that without one, the activity ignores the
        // answer.
        AlPaySyntonyActivity.setPayCallback(status -> { });
        AlPaySyntonyActivity unpaid = start("P1");
        answerFromPlugin(unpaid);
        assertTrue(unpaid.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // markPaid makes the plugin report P2 as paid, so the same flow ends with the success
        // toast instead.
        WeChatNotityActivity.markPaid("P2");
        AlPaySyntonyActivity paid = start("P2");
        answerFromPlugin(paid);
        assertTrue(paid.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handlesOnlyResultCode4128ByRespCodeAndTheWalletStatus() {
        AlPaySyntonyActivity.setPayCallback(null);
        AlPaySyntonyActivity activity = start("P3");
        answer(activity, 4128, "respCode", "01");
        assertFalse(activity.isFinishing());

        AlPaySyntonyActivity.setPayCallback(status -> { });
        // RESULT_OK is not the code the activity reads, so it stays open; only 4128 is handled.
        answer(activity, Activity.RESULT_OK, "respCode", "01");
        assertFalse(activity.isFinishing());
        // Under 4128, a respCode of -1 closes the activity with the failure toast.
        answer(activity, 4128, "respCode", "-1");
        assertTrue(activity.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        activity = start("P4");
        // With no respCode, the respMessage's resultStatus decides: 9000 closes with success and
        // 6001 with failure.
        answer(activity, 4128, "respMessage", "resultStatus={9000};memo={};result={ok}");
        assertTrue(activity.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        activity = start("P5");
        answer(activity, 4128, "respMessage", "resultStatus={6001};memo={cancelled};result={}");
        assertTrue(activity.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}

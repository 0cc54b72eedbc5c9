package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import app.model.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.activity.SplashActivity;
import org.mivenia.xspeed.logic.VpnStateService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/*
 * Starts the app as a user does, on Robolectric as its device (the host) with ApiStandIn as its
 * server, and prints what the main screen shows; then makes the taps named in -Dtaps, in order:
 *   mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dtaps=connect,disconnect
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    AndroidHost host;
    MainActivity main;

    @Test
    public void start() throws Exception {
        ApiStandIn api = new ApiStandIn().start();
        host = new AndroidHost(VpnStateService.class);
        // The setting that points the app at this server; the built-in gateways stay first.
        PreferenceStore.getInstance(host.app).prefs.edit().putString("KEY_API_GATEWAY", api.baseUrl()).commit();
        shadowOf(host.app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (!(screen instanceof MainActivity)) {
            screen = next(screen);
        }
        main = (MainActivity) screen;
        host.await(() -> main.locations.size() > 0 && main.vpnService != null, 20000);
        show("started");
        for (String tap : System.getProperty("taps", "").split(",")) {
            switch (tap) {
            case "connect":
                main.connectButton.performClick();
                if (shadowOf(main).peekNextStartedActivityForResult() != null) {
                    host.answerVpnConsent(main, true);
                }
                show("connect tapped");
                host.await(() -> main.vpnService.getState() == VpnStateService.State.CONNECTED || main.vpnService.getErrorState() != VpnStateService.ErrorState.NO_ERROR, 20000);
                show("connect");
                break;
            case "disconnect":
                main.connectButton.performClick();
                host.await(() -> main.vpnService.getState() == VpnStateService.State.DISABLED, 20000);
                show("disconnect");
                break;
            default:
                break;
            }
        }
        api.stop();
    }

    /**
     * Runs the screen that the given one started once that one has started it.
     */
    Activity next(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        host.await(() -> (started[0] = shadowOf(host.app).getNextStartedActivity()) != null, 20000);
        System.out.println("screen: " + started[0].getComponent().getShortClassName());
        return Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]).setup().get();
    }

    void show(String step) {
        System.out.println("== " + step);
        System.out.println("status:    " + main.statusText.getText() + "  " + main.expireTimeText.getText());
        System.out.println("location:  " + main.countryText.getText());
        System.out.println("VIP until: " + main.headerExpireText.getText() + " (" + main.vipTimeLeftText.getText() + " left)");
        System.out.println("notice:    " + main.noticeText.getText());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:    " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
    }
}

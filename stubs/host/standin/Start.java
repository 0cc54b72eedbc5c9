package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import app.model.ChannelItem;
import app.model.PreferenceStore;
import app.model.Product;

import java.time.Duration;

import org.elnodex.skynet.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mivenia.xspeed.activity.H5PaymentActivity;
import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.activity.ProductActivity;
import org.mivenia.xspeed.activity.SplashActivity;
import org.mivenia.xspeed.logic.VpnStateService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/*
 * Starts the app as a user does, on Robolectric as its device (the host) with ApiStandIn as its
 * server, and prints what the main screen shows; then makes the taps named in -Dtaps, in order:
 *   mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dtaps=connect,disconnect
 * (buy: products -> channel -> payment page -> Done -> the order check's answer)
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
            case "buy":
                buy();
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
     * Buys the first product over the first channel (a payment page), waits out the page's loading,
     * taps Done and prints the order check's answer.
     */
    void buy() throws Exception {
        main.purchaseButton.performClick();
        ProductActivity products = (ProductActivity) next(main);
        Product product = (Product) products.productGrid.getAdapter().getItem(0);
        products.productGrid.getAdapter().getView(0, null, products.productGrid).findViewById(R.id.btnBuy).performClick();
        ListView channels = ShadowDialog.getLatestDialog().findViewById(R.id.list_channel);
        ChannelItem channel = (ChannelItem) channels.getAdapter().getItem(0);
        System.out.println("buy:       " + product.name + " " + product.priceNew + " over " + channel.name);
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
        H5PaymentActivity page = (H5PaymentActivity) next(products);
        System.out.println("page:      " + page.payType + " " + page.payUrl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        page.doneButton.performClick();
        shadowOf(products).receiveResult(shadowOf(products).getNextStartedActivityForResult().intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != products.progressDialog, 20000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog:    " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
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

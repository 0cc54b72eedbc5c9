package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowVpnService;

/*
 * The Android system's part under Robolectric, which records the services an app starts or binds
 * but runs none. This runs them: one instance per service class, created on its first start or
 * bind as the system would; each start goes to its onStartCommand, each bind gets its binder. It
 * also answers the system's VPN consent dialog as the user would, and runs the downloads that the
 * app hands to the DownloadManager.
 */
public final class AndroidHost {
    public final Application app = RuntimeEnvironment.getApplication();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private long downloaded;

    /**
     * The named services answer binds from the start.
     */
    @SafeVarargs
    public AndroidHost(Class<? extends Service>... bound) {
        for (Class<? extends Service> type : bound) {
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service(type).onBind(intent));
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type);
        if (controller == null) {
            controller = Robolectric.buildService(type).create();
            services.put(type, controller);
        }
        return (T) controller.get();
    }

    /**
     * The user's answer to the VPN consent dialog that the activity started; once granted, the
     * app holds consent.
     */
    public void answerVpnConsent(Activity activity, boolean granted) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (granted) {
            ShadowVpnService.setPrepareResult(null);
        }
        shadowOf(activity).receiveResult(request.intent, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    /**
     * Delivers the starts the app made since the last call, in order.
     */
    public void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            service(type);
            services.get(type).withIntent(intent).startCommand(0, ++startId);
        }
    }

    /**
     * The system's download service: once the main thread has run, fetches each download enqueued
     * since the last call, marks it successful and broadcasts its completion; returns the bytes of
     * the last one.
     */
    public long runDownloads() throws Exception {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        shadowOf(Looper.getMainLooper()).idle();
        long bytes = -1;
        for (; downloaded < downloads.getRequestCount(); downloaded++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(downloaded));
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                bytes = in.readAllBytes().length;
            }
            request.setTotalSize(bytes);
            request.setBytesSoFar(bytes);
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloaded));
        }
        return bytes;
    }

    /**
     * Runs the main thread and the started services until the condition holds, while the app's
     * own threads (requests, the IKE engine) work; false when it doesn't within the time.
     */
    public boolean await(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}

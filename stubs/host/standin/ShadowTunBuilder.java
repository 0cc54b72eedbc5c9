package standin;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/*
 * The kernel's TUN device under Robolectric, which has none: the interface's addresses and routes
 * are taken as given (the JVM can't parse them as Android does), establish() hands back a
 * descriptor of a plain file and keeps the apps the tunnel was limited to (null: all apps), as the
 * system would apply them. A test may set fail to play a device that can't be built.
 */
@Implements(VpnService.Builder.class)
public class ShadowTunBuilder {
    public static boolean fail;
    public static List<String> allowedApps;

    @RealObject
    private VpnService.Builder builder;
    private List<String> apps;

    public static void reset() {
        fail = false;
        allowedApps = null;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        if (apps == null) {
            apps = new ArrayList<>();
        }
        apps.add(packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws Exception {
        if (fail) {
            return null;
        }
        allowedApps = apps;
        return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
    }
}

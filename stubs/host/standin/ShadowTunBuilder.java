package standin;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

/*
 * The kernel's TUN device under Robolectric, which has none: establish() hands back a descriptor
 * of a plain file, and keeps the apps the tunnel was limited to (null: all apps), as the system
 * would apply them. A test may set fail to play a device that can't be built.
 */
@Implements(VpnService.Builder.class)
public class ShadowTunBuilder {
    public static boolean fail;
    public static List<String> allowedApps;

    @RealObject
    private VpnService.Builder builder;

    @Resetter
    public static void reset() {
        fail = false;
        allowedApps = null;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws Exception {
        if (fail) {
            return null;
        }
        List<String> apps = ReflectionHelpers.getField(ReflectionHelpers.getField(builder, "mConfig"), "allowedApplications");
        allowedApps = apps;
        return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
    }
}

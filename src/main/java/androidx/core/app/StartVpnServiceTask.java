package androidx.core.app;

import android.content.Intent;

import org.mivenia.xspeed.activity.MainActivity;
import org.mivenia.xspeed.logic.CharonVpnService;

/**
 * Kind 1: MainActivity's connect, once VPN consent exists: starts the VPN service for the location.
 */
public final class StartVpnServiceTask implements Runnable {
    public final Object target;
    public final int kind;
    public final String location;

    public StartVpnServiceTask(Object target, int kind, String location) {
        this.target = target;
        this.kind = kind;
        this.location = location;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 1:
            MainActivity activity = (MainActivity) target;
            Intent intent = new Intent(activity, CharonVpnService.class);
            intent.putExtra("KEY_LOCATION", location);
            activity.startService(intent);
            return;
        }
    }
}

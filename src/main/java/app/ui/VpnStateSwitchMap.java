/*
 * Holds a table indexed by VpnStateService.State ordinal that gives case numbers 1 to 4 for
 * DISABLED, CONNECTING, CONNECTED and DISCONNECTING; every other ordinal stays 0.
 */
package app.ui;

import org.mivenia.xspeed.logic.VpnStateService;

// Maps VpnStateService.State ordinals to the case numbers used when switching on the VPN state.
public final class VpnStateSwitchMap {
    public static final int[] caseOfState = new int[VpnStateService.State.values().length];

    static {
        // Each entry is set in its own try, so a constant missing at run time throws
        // NoSuchFieldError and leaves only that slot at 0.
        try {
            caseOfState[VpnStateService.State.DISABLED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            caseOfState[VpnStateService.State.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            caseOfState[VpnStateService.State.CONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            caseOfState[VpnStateService.State.DISCONNECTING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}

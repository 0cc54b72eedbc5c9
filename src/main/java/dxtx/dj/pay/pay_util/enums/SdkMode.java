/*
 * Names the SDK build modes with codes 1 to 3; valueOf turns a code back into a mode and falls
 * back to DEV.
 */
package dxtx.dj.pay.pay_util.enums;

public enum SdkMode {
    DEV(1),
    BETA(2),
    RELEASE(3);

    public int value = 1;

    SdkMode(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    public static SdkMode valueOf(int v) {
        switch (v) {
            case 1:
                return SdkMode.DEV;
            case 2:
                return SdkMode.BETA;
            case 3:
                return SdkMode.RELEASE;

            default:
                return SdkMode.DEV;
        }
    }
}

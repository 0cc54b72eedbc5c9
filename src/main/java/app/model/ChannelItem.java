package app.model;

/**
 * One payment channel as the channel dialog lists it; code and payMethod are the same value.
 */
public final class ChannelItem {
    public String payMethod;

    public String code;

    public String name;

    public int iconRes;

    public boolean requireConfirm;

    public String confirmMsg;

    public String extra;

    public ChannelItem(String payMethod, String name, int iconRes, boolean requireConfirm, String confirmMsg, String extra) {
        this.payMethod = payMethod;
        this.code = payMethod;
        this.name = name;
        this.iconRes = iconRes;
        this.requireConfirm = requireConfirm;
        this.confirmMsg = confirmMsg;
        this.extra = extra;
    }
}

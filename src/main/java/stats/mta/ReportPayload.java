/*
 * Holds a sequence number, ui and mc, and renders the latter two as JSON text in toString.
 */
package stats.mta;

import org.json.JSONException;
import org.json.JSONObject;

import util.MtaUtil;

public final class ReportPayload {

    public String mc;

    public String ui;

    public int sequence;
    /**
     * Writes ui and mc, with mid fixed to "0", ts to 0 and ver to 0. The sequence field is not
     * included. A JSONException is ignored, returning whatever was added before it.
     */
    @Override
    public final String toString() {
        JSONObject realInfo = new JSONObject();
        try {
            MtaUtil.putString(realInfo, "ui", this.ui);
            MtaUtil.putString(realInfo, "mc", this.mc);
            MtaUtil.putString(realInfo, "mid", "0");
            realInfo.put("ts", 0L);
            realInfo.put("ver", 0);
        } catch (final JSONException jsonexception) {
        }
        return realInfo.toString();
    }

    public ReportPayload(final int sequence, final String ui, final String mc) {
        this.ui = ui;
        this.mc = mc;
        this.sequence = sequence;
    }


}

package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import app.model.PreferenceStore;
import app.ui.ApiResultHandler;

import org.mivenia.xspeed.api.ApiRequest;
import org.mivenia.xspeed.api.ApiUtil;
import org.mivenia.xspeed.model.UserVo;

/**
 * The TS setting: whether it is on (KEY_TS_ENABLED) and, while it is, each region's configuration
 * from the server, kept in files under filesDir/ts.
 */
public final class TsConfigLoader {
    public static TsConfigLoader instance;

    public boolean enabled;
    public Context context;

    public TsConfigLoader(Context context) {
        this.context = context.getApplicationContext();
        this.enabled = PreferenceStore.getInstance(context).prefs.getBoolean("KEY_TS_ENABLED", false);
    }

    public final void writeFile(String region, String content) {
        File dir = new File(context.getFilesDir(), "ts");
        dir.mkdirs();
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(new File(dir, region));
            output.write(content.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * While enabled, asks the server for a configuration of this device's region newer than the
     * stored one; ApiResultHandler stores what comes back and calls init again, which the server
     * answers with nothing newer.
     */
    public final void init() {
        if (!enabled) {
            return;
        }
        PreferenceStore store = PreferenceStore.getInstance(context);
        UserVo user = store.getUser();
        if (user == null) {
            return;
        }
        String region = Locale.getDefault().getCountry();
        ApiRequest request = new ApiRequest();
        request.setGateways(store.getGateways());
        request.setPath(ApiRequest.PATH_TS_SETTING);
        request.addParam("username", user.username);
        request.addParam("token", user.token);
        request.addParam("platform", "android");
        request.addParam("channel", AppUtil.getChannel(context));
        request.addParam("alias", "sky");
        request.addParam("region", region);
        request.addParam("updateTime", String.valueOf(store.prefs.getLong("KEY_TS_UPDATE_TIME_" + region, 0)));
        ApiUtil.sendRequest(request, new ApiResultHandler(1, this));
    }
}

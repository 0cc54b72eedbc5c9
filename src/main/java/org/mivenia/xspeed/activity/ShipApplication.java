/*
 * Runs once per process at startup: it initializes ApiUtil and then fills DrawableCache.drawables
 * with flag drawables keyed by short region codes, plus a "default" entry. The cache is filled
 * while holding the DrawableCache.class lock, which excludes any other code that synchronizes on
 * the same class.
 */
package org.mivenia.xspeed.activity;

import android.app.Application;
import android.content.res.Resources;

import app.util.DrawableCache;

import org.elnodex.skynet.R;
import org.mivenia.xspeed.api.ApiUtil;

public class ShipApplication extends Application {

  @Override
  public final void onCreate() {
    // Application.onCreate runs before any activity of the process is created, so both the API
    // setup and the cache are ready before the first screen appears.
    super.onCreate();

    // 初始化API
    ApiUtil.init();

    // 缓存所有的图片
    synchronized (DrawableCache.class) {
      Resources res = getResources();
      // Lookups must use these exact lowercase keys; for example "sgp" is three letters, while the
      // other region keys are two.
      DrawableCache.drawables.put("us", res.getDrawable(R.drawable.flag_us));
      DrawableCache.drawables.put("ca", res.getDrawable(R.drawable.flag_ca));
      DrawableCache.drawables.put("jp", res.getDrawable(R.drawable.flag_jp));
      DrawableCache.drawables.put("hk", res.getDrawable(R.drawable.flag_hk));
      DrawableCache.drawables.put("cn", res.getDrawable(R.drawable.flag_cn));
      DrawableCache.drawables.put("de", res.getDrawable(R.drawable.flag_de));
      DrawableCache.drawables.put("fr", res.getDrawable(R.drawable.flag_fr));
      DrawableCache.drawables.put("uk", res.getDrawable(R.drawable.flag_uk));
      DrawableCache.drawables.put("au", res.getDrawable(R.drawable.flag_au));
      DrawableCache.drawables.put("nl", res.getDrawable(R.drawable.flag_nl));
      DrawableCache.drawables.put("ro", res.getDrawable(R.drawable.flag_ro));
      DrawableCache.drawables.put("in", res.getDrawable(R.drawable.flag_in));
      DrawableCache.drawables.put("br", res.getDrawable(R.drawable.flag_br));
      DrawableCache.drawables.put("sgp", res.getDrawable(R.drawable.flag_sgp));
      DrawableCache.drawables.put("kr", res.getDrawable(R.drawable.flag_kr));
      DrawableCache.drawables.put("tw", res.getDrawable(R.drawable.flag_tw));

      // Stored under the literal key "default", alongside the region codes above.
      DrawableCache.drawables.put("default", res.getDrawable(R.drawable.flag_default));
    }
  }

}

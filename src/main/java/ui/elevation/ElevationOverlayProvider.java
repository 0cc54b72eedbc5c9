package ui.elevation;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import theme.ElevationAttrs;

/** Helper class to support elevation overlay for surfaces. */
public final class ElevationOverlayProvider {

  /**
   * Math.round(5.1f) rounds to 5, so the default elevation is the integer 5.
   */
  public static final int DEFAULT_ELEVATION = Math.round(5.1f);

  public final boolean overlayEnabled;
  public final int overlayColor;
  public final int accentColor;
  public final int surfaceColor;
  public final float density;

  /**
   * Theme values are resolved once here. An unset color falls back to 0, and an unset overlay flag
   * falls back to false.
   */
  public ElevationOverlayProvider(@NonNull Context context) {
    overlayEnabled =
        MaterialAttributes.resolveBoolean(context, ElevationAttrs.elevationOverlayEnabled, false);
    overlayColor = MaterialColors.getColor(context, ElevationAttrs.elevationOverlayColor, 0);
    accentColor = MaterialColors.getColor(context, ElevationAttrs.elevationOverlayAccentColor, 0);
    surfaceColor = MaterialColors.getColor(context, ElevationAttrs.colorSurface, 0);
    density = context.getResources().getDisplayMetrics().density;
  }

}

/*
 * Reads the theme's elevation-overlay settings once at construction and keeps them in final
 * fields. The flag falls back to false, and each color falls back to 0 when its attribute is not
 * resolved. The display density is also stored, for converting dp values to pixels.
 */
package ui.elevation;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import org.elnodex.skynet.R;

/** Helper class to support elevation overlay for surfaces. */
public final class ElevationOverlayProvider {

  /**
   * Math.round(5.1f) yields 5.
   */
  public static final int DEFAULT_ELEVATION = Math.round(5.1f);

  public final boolean overlayEnabled;
  public final int overlayColor;
  public final int accentColor;
  public final int surfaceColor;
  public final float density;

  public ElevationOverlayProvider(@NonNull Context context) {
    overlayEnabled =
        MaterialAttributes.resolveBoolean(context, com.google.android.material.R.attr.elevationOverlayEnabled, false);
    overlayColor = MaterialColors.getColor(context, com.google.android.material.R.attr.elevationOverlayColor, 0);
    accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
    surfaceColor = MaterialColors.getColor(context, com.google.android.material.R.attr.colorSurface, 0);
    density = context.getResources().getDisplayMetrics().density;
  }

}

package attrs;

import app.res.R;

/**
 * Theme attributes that ElevationOverlay reads. Not final, so any code may reassign them.
 */
public abstract class ThemeAttrs {

    public static int l = R.attr.colorSurface;
    public static int n = R.attr.elevationOverlayAccentColor;
    public static int o = R.attr.elevationOverlayColor;
    public static int p = R.attr.elevationOverlayEnabled;
}

/*
 * Four theme attribute ids assigned at class initialization. As non-final fields they are read at
 * run time and never inlined into callers.
 */
package attrs;

import app.res.R;

/**
 * Theme attributes that ElevationOverlay reads. Not final, so any code may reassign them.
 */
public abstract class ThemeAttrs {

    public static int colorSurface = R.attr.colorSurface;
    public static int elevationOverlayAccentColor = R.attr.elevationOverlayAccentColor;
    public static int elevationOverlayColor = R.attr.elevationOverlayColor;
    public static int elevationOverlayEnabled = R.attr.elevationOverlayEnabled;
}

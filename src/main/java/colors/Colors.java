/*
 * Resolves colours from the current theme and composites one colour over another with ColorUtils.
 */
package colors;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

/**
 * Theme colours, and colours laid over one another.
 */
public class Colors {

    /** The colour a theme attribute names, or the default when the theme does not set it. */
    public static int getColor(Context context, int attrId, int defaultValue) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so an attribute that points at another attribute is followed to its
        // final value.
        if (!context.getTheme().resolveAttribute(attrId, value, true)) {
            return defaultValue;
        }
        // A colour resource reference is loaded through Context.getColor. An inline colour literal
        // has resourceId 0 and holds its ARGB value in data.
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }

    /** The overlay colour, its alpha scaled by the fraction, composited over the background. */
    public static int layerWithAlpha(int backgroundColor, int overlayColor, float overlayAlpha) {
        // Example: an overlay alpha of 200 with fraction 0.5 gives round(100.0) = 100. A fraction
        // of 0 gives a transparent overlay, so the background comes back unchanged.
        int alpha = Math.round(android.graphics.Color.alpha(overlayColor) * overlayAlpha);
        return layer(backgroundColor, ColorUtils.setAlphaComponent(overlayColor, alpha));
    }

    /** The overlay colour composited over the background. */
    public static int layer(int backgroundColor, int overlayColor) {
        // compositeColors takes the foreground first, so the overlay is drawn over the background.
        return ColorUtils.compositeColors(overlayColor, backgroundColor);
    }
}

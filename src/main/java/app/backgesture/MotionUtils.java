/*
 * Looks up a theme attribute and turns it into an interpolator or an integer, returning the
 * caller's default when the theme does not resolve the attribute.
 */
package app.backgesture;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;

/**
 * Reads motion values from the context's theme, with a fallback when the theme does not set them.
 */
class MotionUtils {

    static TimeInterpolator resolveInterpolator(Context context, int attrId, TimeInterpolator defaultInterpolator) {
        TypedValue value = new TypedValue();
        // An attribute that resolves but has no resource id has nothing to load, so it also falls
        // back to the default.
        if (!context.getTheme().resolveAttribute(attrId, value, true) || value.resourceId == 0) {
            return defaultInterpolator;
        }
        return AnimationUtils.loadInterpolator(context, value.resourceId);
    }

    static int resolveInteger(Context context, int attrId, int defaultValue) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attrId, value, true)) {
            return defaultValue;
        }
        // The raw data field is returned without checking what type the attribute resolved to.
        return value.data;
    }
}

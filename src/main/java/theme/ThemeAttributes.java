/*
 * Reads a boolean from the current theme, falling back to the given default.
 */
package theme;

import android.content.Context;
import android.util.TypedValue;

/**
 * Values of theme attributes.
 */
public class ThemeAttributes {

    /** The boolean a theme attribute holds, or the default when the theme does not set it. */
    public static boolean resolveBoolean(Context context, int attrId, boolean defaultValue) {
        TypedValue value = new TypedValue();
        // An attribute that resolves to any other type, such as a colour or a dimension, also
        // yields the default instead of being read as a number.
        if (!context.getTheme().resolveAttribute(attrId, value, true)
                || value.type != TypedValue.TYPE_INT_BOOLEAN) {
            return defaultValue;
        }
        // Any nonzero data counts as true.
        return value.data != 0;
    }
}

/*
 * Tints a surface color by elevation. The Context constructor reads from the theme the overlay
 * switch and the overlay, accent and surface colors, along with the screen density.
 * compositeOverlayIfNeeded applies compositeOverlay only to the theme's surface color.
 */
package elevation;

import attrs.ThemeAttrs;
import colors.Colors;
import theme.ThemeAttributes;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public class ElevationOverlay {
    /**
     * Math.round(5.1) gives 5, the alpha used for the accent tint.
     */
    private static final int OVERLAY_TINT_ALPHA = (int)Math.round(5.1000000000000005D);
    private final boolean enabled;
    private final int overlayColor;
    private final int accentColor;
    private final int surfaceColor;
    private final float displayDensity;

    public ElevationOverlay(Context context) {
        this(ThemeAttributes.resolveBoolean(context, ThemeAttrs.elevationOverlayEnabled, false), Colors.getColor(context, ThemeAttrs.elevationOverlayColor, 0), Colors.getColor(context, ThemeAttrs.elevationOverlayAccentColor, 0), Colors.getColor(context, ThemeAttrs.colorSurface, 0), context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlay(boolean enabled, int overlayColor, int accentColor, int surfaceColor, float displayDensity) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }

    public boolean isThemeElevationOverlayEnabled() {
        return this.enabled;
    }

    public int compositeOverlayIfNeeded(int backgroundColor, float elevation) {
        // Any other background, or a disabled overlay, is returned unchanged.
        return this.enabled && this.isSurfaceColor(backgroundColor) ? this.compositeOverlay(backgroundColor, elevation) : backgroundColor;
    }

    public int compositeOverlay(int backgroundColor, float elevation) {
        float overlayAlphaFraction = this.calculateOverlayAlpha(elevation);
        int backgroundAlpha = Color.alpha(backgroundColor);
        // The background is made opaque before layering, and its original alpha is put back at the
        // end, so translucency is kept.
        int compositeColor = Colors.layerWithAlpha(ColorUtils.setAlphaComponent(backgroundColor, 255), this.overlayColor, overlayAlphaFraction);
        if (overlayAlphaFraction > 0.0F && this.accentColor != 0) {
            compositeColor = Colors.layer(compositeColor, ColorUtils.setAlphaComponent(this.accentColor, OVERLAY_TINT_ALPHA));
        }

        return ColorUtils.setAlphaComponent(compositeColor, backgroundAlpha);
    }

    public float calculateOverlayAlpha(float elevation) {
        // Worked example: elevation 4 at density 2 gives log1p(2)≈1.099, times 4.5 plus 2 ≈ 6.94,
        // divided by 100 ≈ 0.069. Zero or negative elevation or density yields 0, and the result
        // never exceeds 1.
        return this.displayDensity <= 0.0F || elevation <= 0.0F ? 0.0F : Math.min(((float)Math.log1p(elevation / this.displayDensity) * 4.5F + 2.0F) / 100.0F, 1.0F);
    }

    private boolean isSurfaceColor(int color) {
        // Only the input's alpha is ignored; surfaceColor is compared exactly as stored.
        return ColorUtils.setAlphaComponent(color, 255) == this.surfaceColor;
    }
}

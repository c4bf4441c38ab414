/*
 * Stand-in for Google Mobile Ads' AdSize (com.google.android.gms:play-services-ads): an anchored
 * adaptive banner is the given width in dp, at the usual banner height.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Always 50 high here; the SDK works the height out from the device.
        return new AdSize(width, 50);
    }
}

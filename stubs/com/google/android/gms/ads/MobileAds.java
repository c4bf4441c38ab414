/*
 * Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms:play-services-ads), which
 * needs Google Play services and the product's ad-unit setup. It keeps the request configuration
 * it is given; no ad network is reached.
 */
package com.google.android.gms.ads;

public class MobileAds {

    private static RequestConfiguration requestConfiguration;

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        // Only stores it; the SDK applies it to later ad requests.
        requestConfiguration = configuration;
    }
}

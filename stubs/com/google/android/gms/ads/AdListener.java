/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms:play-services-ads): the
 * banner's load callbacks, empty until overridden.
 */
package com.google.android.gms.ads;

/**
 * Only two callbacks; the SDK's also has onAdOpened, onAdClosed, onAdClicked and onAdImpression.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}

/*
 * Stand-in for Google Mobile Ads' AdView (com.google.android.gms:play-services-ads), which needs
 * Google Play services and the product's ad unit. No ad network is reached here, so every load
 * fails with a LoadAdError, reported on the main thread after the call as the SDK does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /** The SDK's code for a request that got no ad from the network. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ignores the request and never checks that size and ad unit id are set, which the SDK
     * requires.
     */
    public void loadAd(AdRequest adRequest) {
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NETWORK_ERROR,
                        "No ad network can be reached for " + adUnitId));
            }
        });
    }

    /**
     * Empty here; the SDK's pause halts the banner's work.
     */
    public void pause() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}

/*
 * Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms:play-services-ads): why a
 * banner load failed.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // The SDK's toString gives a JSON form instead.
        return code + ": " + message;
    }
}

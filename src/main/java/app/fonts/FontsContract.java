/*
 * Wraps the androidx font-provider helpers behind one class. FontInfo keeps its own copies of the
 * font fields next to the compat base class, and FontFamilyResult pairs a status code with its
 * FontInfo entries. fetchFontFamily returns such a result, createFromFontInfo turns the entries
 * into a Typeface, and requestFont wraps a ResultCallback and a Handler and then takes either the
 * blocking or the async path.
 */
package app.fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.util.Objects;

public abstract class FontsContract {

    public static class FontInfo extends FontsContractCompat.FontInfo {
        private final Uri uri;
        private final int ttcIndex;
        private final int weight;
        private final boolean italic;
        private final int resultCode;

        public FontInfo(Uri uri, int ttcIndex,
                int weight, boolean italic,
                int resultCode) {
            super(uri, ttcIndex, weight, italic, resultCode);
            // A null uri throws NullPointerException here at the latest, even though it has
            // already been passed to the base class.
            this.uri = Objects.requireNonNull(uri);
            this.ttcIndex = ttcIndex;
            this.weight = weight;
            this.italic = italic;
            this.resultCode = resultCode;
        }

        static FontInfo create(Uri uri, int ttcIndex,
                int weight, boolean italic,
                int resultCode) {
            return new FontInfo(uri, ttcIndex, weight, italic, resultCode);
        }

        public int getTtcIndex() {
            return ttcIndex;
        }

        public int getWeight() {
            return weight;
        }

        public Uri getUri() {
            return uri;
        }

        public int getResultCode() {
            return resultCode;
        }

        public boolean isItalic() {
            return italic;
        }
    }

    public static class FontFamilyResult {
        private final int statusCode;
        private final FontInfo[] entries;

        public FontFamilyResult(int statusCode, FontInfo[] entries) {
            this.statusCode = statusCode;
            // The array is stored and returned as given, so changes the caller makes to it show
            // through getEntries.
            this.entries = entries;
        }

        static FontFamilyResult create(int statusCode, FontInfo[] entries) {
            return new FontFamilyResult(statusCode, entries);
        }

        public FontInfo[] getEntries() {
            return entries;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    /**
     * Receives the outcome of an async request: either a reason code on failure or the retrieved
     * Typeface.
     */
    public static abstract class ResultCallback {
        public abstract void onFailed(int reason);
        public abstract void onFontRetrieved(Typeface typeface);
    }

    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
            FontInfo[] entries) {
        // The last argument is the style, and 0 is Typeface.NORMAL.
        return TypefaceCompat.createFromFontInfo(context, cancellationSignal, entries, 0);
    }

    public static FontFamilyResult fetchFontFamily(Context context,
            CancellationSignal cancellationSignal, FontRequest request)
            throws PackageManager.NameNotFoundException {
        // A NameNotFoundException from the query goes straight to the caller.
        return ClientConfig.queryFontFamily(context, request, cancellationSignal);
    }

    public static Typeface requestFont(Context context, FontRequest request,
            int style, boolean isBlocking, int timeoutMillis,
            Handler handler, ResultCallback callback) {
        // Both paths use the same wrapper, so the callback is given the handler however the
        // request is made.
        FontCallbackHandler callbackHandler = new FontCallbackHandler(callback, handler);
        if (isBlocking) {
            // Only the blocking path uses timeoutMillis, and it returns the resulting Typeface
            // directly.
            return FontRequestHelper.requestFontBlocking(context, request, callbackHandler, style, timeoutMillis);
        }
        // The async path receives no timeout, and null is passed as its fourth argument.
        return FontRequestHelper.requestFontAsync(context, request, style, null, callbackHandler);
    }
}

/*
 * Both entry points share load, which queries the font provider through ClientConfig and builds a
 * typeface from the entries, or gives null when the query fails. The blocking path loads on the
 * calling thread and also returns the typeface. The async path loads on the given executor, or on
 * a new single-thread one, and returns null at once, so its result arrives only through the
 * FontCallbackHandler.
 */
package app.fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads the typeface a font request names, on the calling thread or on an executor.
 */
class FontRequestHelper {

    static Typeface requestFontBlocking(Context context, FontRequest request,
            FontCallbackHandler callback, int style, int timeoutMillis) {
        Typeface typeface = load(context, request);
        // The callback is posted to its handler even here, so it may run after this method has
        // returned.
        callback.onResult(typeface);
        return typeface;
    }

    static Typeface requestFontAsync(Context context, FontRequest request, int style,
            Executor executor, FontCallbackHandler callback) {
        // Without an executor, every call creates its own single-thread executor.
        Executor runner = executor != null ? executor : Executors.newSingleThreadExecutor();
        runner.execute(() -> callback.onResult(load(context, request)));
        return null;
    }

    private static Typeface load(Context context, FontRequest request) {
        try {
            FontsContract.FontFamilyResult result = ClientConfig.queryFontFamily(context, request, null);
            // Any status other than STATUS_OK gives null before the entries are read.
            if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
                return null;
            }
            return FontsContract.createFromFontInfo(context, null, result.getEntries());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

/*
 * Posts each result to the stored Handler, so the callback runs on that handler's thread whatever
 * thread calls onResult.
 */
package app.fonts;

import android.graphics.Typeface;
import android.os.Handler;

import androidx.core.provider.FontsContractCompat;

/**
 * Hands a font request's result to its callback on the callback's handler.
 */
class FontCallbackHandler {

    private final FontsContract.ResultCallback callback;
    private final Handler handler;

    FontCallbackHandler(FontsContract.ResultCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    void onResult(Typeface typeface) {
        // A null typeface counts as a failure and is reported with FAIL_REASON_FONT_LOAD_ERROR, so
        // the callback never receives null.
        handler.post(() -> {
            if (typeface != null) {
                callback.onFontRetrieved(typeface);
            } else {
                callback.onFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
            }
        });
    }
}

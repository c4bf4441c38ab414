/*
 * Fetches the fonts for a request through FontsContractCompat.fetchFonts and rewrites the result
 * into this package's FontsContract types. Each returned FontInfo is copied field by field (uri,
 * ttc index, weight, italic flag, result code) into an array of the same length and order. The
 * status code is carried over unchanged.
 */
package app.fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CancellationSignal;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

/**
 * Asks the font provider named in a request for the fonts that match it.
 */
class ClientConfig {

    static FontsContract.FontFamilyResult queryFontFamily(Context context, FontRequest request,
            CancellationSignal cancellationSignal) throws PackageManager.NameNotFoundException {
        // fetchFonts throws NameNotFoundException when the provider package named in the request
        // cannot be found, and this method passes it on to its caller.
        FontsContractCompat.FontFamilyResult result =
                FontsContractCompat.fetchFonts(context, cancellationSignal, request);
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        // An empty font list gives an empty array, not null.
        FontsContract.FontInfo[] entries = new FontsContract.FontInfo[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            entries[i] = new FontsContract.FontInfo(fonts[i].getUri(), fonts[i].getTtcIndex(),
                    fonts[i].getWeight(), fonts[i].isItalic(), fonts[i].getResultCode());
        }
        return new FontsContract.FontFamilyResult(result.getStatusCode(), entries);
    }
}

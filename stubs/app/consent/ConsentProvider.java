/*
 * Stand-in for the ad consent SDK's UserMessagingPlatform (com.google.android.ump), which needs
 * Google Play services and the product's consent setup. No consent form is required here, so
 * loadAndShowFormIfRequired reports back at once with no error.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;

public class ConsentProvider {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(ConsentError error);
    }

    private static ConsentInfo consentInfo;

    public static synchronized ConsentInfo getConsentInfo(Context context) {
        if (consentInfo == null) {
            consentInfo = new ConsentInfo();
        }
        return consentInfo;
    }

    public static void loadAndShowFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}

/*
 * Stand-in for the ad consent SDK's ConsentInformation (com.google.android.ump): the update
 * succeeds at once and ads may be requested.
 */
package app.consent;

import android.app.Activity;

public class ConsentInfo {

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(ConsentError error);
    }

    ConsentInfo() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequest request,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // Calls onSuccess inside this call and never onFailure; the SDK answers later.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return true;
    }
}

/*
 * Stores the given screen name as the Firebase Analytics user property "screen", and each call
 * replaces the earlier value.
 */
package app.util;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ScreenTracker {
    private Context context;

    public ScreenTracker(Context context) {
        this.context = context;
    }

    public void logScreenView(String screenName) {
        FirebaseAnalytics.getInstance(this.context).setUserProperty("screen", screenName);
    }
}

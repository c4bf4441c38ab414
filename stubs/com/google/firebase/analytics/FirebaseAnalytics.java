/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which needs Google
 * Play services and the product's Firebase project. It reports nothing: it keeps the user
 * properties it is given, in memory, for the app's one call.
 */
package com.google.firebase.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;
    private final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserProperty(String name, String value) {
        // Accepts any name and value, with none of the SDK's length checks.
        userProperties.put(name, value);
    }
}

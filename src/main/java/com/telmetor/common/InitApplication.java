/*
 * Application subclass that, when the process starts, records itself as the shared instance, loads
 * the saved night-mode setting into memory and registers the app's notification channels. After
 * that, night mode is read from the in-memory field. setNightMode writes to both that field and
 * AppPreferences, so the two stay in step.
 */
package com.telmetor.common;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class InitApplication extends Application {

    private static InitApplication instance;
    private boolean nightMode = false;
    /**
     * Assigned in onCreate; setNightMode needs onCreate to have run, because it writes through
     * this field.
     */
    AppPreferences preferences;

    public static InitApplication getInstance() {
        if (instance == null) {
            instance = new InitApplication();
        }
        return instance;
    }

    public boolean getNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        preferences.setNightMode(nightMode);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance returns this running application from here on.
        instance = this;
        preferences = new AppPreferences(getApplicationContext());
        nightMode = preferences.getNightMode();
        createNotificationChannels();
    }


    private void createNotificationChannels() {
        // Create the NotificationChannels, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel clipboardMonitorChannel = new NotificationChannel(
                    "channel_clipboard_monitor",
                    "CLIPBOARD MONITOR",
                    NotificationManager.IMPORTANCE_LOW
            );

            NotificationChannel quickSearchChannel = new NotificationChannel(
                    "channel_quick_search",
                    "QUICK SEARCH",
                    NotificationManager.IMPORTANCE_LOW
            );

            // Its id matches MyFirebaseMessagingService.CHANNEL_ID, so pushed messages are posted
            // on this high-importance channel, while the other two channels use low importance.
            NotificationChannel firebaseChannel = new NotificationChannel(
                    "channel_clipboard_firebase",
                    "FIREBASE NOTIFICATION",
                    NotificationManager.IMPORTANCE_HIGH
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                // Creating a channel whose id already exists does not recreate it, so this may run
                // on every start.
                manager.createNotificationChannel(firebaseChannel);
                manager.createNotificationChannel(clipboardMonitorChannel);
                manager.createNotificationChannel(quickSearchChannel);
            }
        }
    }
}

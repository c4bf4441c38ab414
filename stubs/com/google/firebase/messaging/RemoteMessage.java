/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging).
 * Built, as the push service builds it, from the extras of a delivered message: "from",
 * "google.sent_time", the notification payload under "gcm.notification.title" / ".body", and
 * every other key as the data payload.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle extras;
    private Map<String, String> data;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public long getSentTime() {
        return extras.getLong("google.sent_time");
    }

    public Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : extras.keySet()) {
                // Unlike the library, which keeps only String values and also leaves out
                // collapse_key and message_type, this copies every other value through
                // String.valueOf.
                if (!key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                    data.put(key, String.valueOf(extras.get(key)));
                }
            }
        }
        return data;
    }

    /** The notification payload, or null when the message carries none. */
    public Notification getNotification() {
        if (!extras.containsKey("gcm.notification.title") && !extras.containsKey("gcm.notification.body")) {
            return null;
        }
        return new Notification(extras.getString("gcm.notification.title"),
                extras.getString("gcm.notification.body"));
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}

/*
 * Handles Firebase Cloud Messaging events. Each incoming message is stored in the local
 * notification database, posted as a system notification and sent as a local broadcast. A new
 * registration token is saved only once and subscribes the app to a topic. onMessageReceived
 * copies the message's title, text and sent time into instance fields that showNotification then
 * reads, so those fields must be set before showNotification runs. Tapping the notification opens
 * Main, or an activity for clickAction when that field is not empty, with the same values as
 * extras.
 */
package com.telmetor.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.res.DrawableRes;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telmetor.Main;
import com.telmetor.common.AppPreferences;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Hold the values of the message being handled; written by onMessageReceived and read by
     * showNotification.
     */
    String title,message;
    String clickAction = "";
    Long time = 0L;


    /**
     * Opens the storage, inserts one row and closes it. Any failure is only printed, so the
     * notification is still shown when storing fails.
     */
    private void saveNotification(String title,String message, Long time){
        try {
            NotificationStorage notificationStorage = new NotificationStorage(this);
            notificationStorage.open();
            notificationStorage.insertNotification(title, message, time);
            notificationStorage.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the first token: once one is stored, later tokens are neither saved nor used to
     * subscribe to the topic "amd".
     */
    private void registerToken(String token){
       try {
           AppPreferences preferences = new AppPreferences(getApplicationContext());
           if(preferences.getFcmToken().equals("")) {
               preferences.setFcmToken(token);
               preferences.setNewFcm(true);
               FirebaseMessaging.getInstance().subscribeToTopic("amd");
           }
       }
       catch (Exception e) {
           e.printStackTrace();
       }
    }


    private void showNotification(RemoteMessage remoteMessage){
        Intent intent ;
        if(!clickAction.equals(""))intent = new Intent(clickAction);
        else intent = new Intent(this, Main.class);

        // Stored with the message's sent time, which onMessageReceived also copied into time, so
        // the stored time and the time in the extras match.
        saveNotification(title, message, remoteMessage.getSentTime());

        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("message", message);
        data.putString("time", NotificationStorage.formatTime(time));
        data.putString("click_action", clickAction);
        intent.putExtras(data);

        // Every message uses request code 0. On API 31 and later the flags make the intent
        // immutable and let a newer message's extras replace earlier ones; older versions use a
        // one-shot intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 0,
                intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_ONE_SHOT
        );

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(DrawableRes.notificationIcon)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setSound(defaultSoundUri);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every message is posted with id 0, so a new one replaces the notification already in the
        // shade.
        if(notificationManager != null)
            notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            Map data = remoteMessage.getData();

            Bundle extras = new Bundle();
            // The casts assume string values under "title" and "message"; a missing key gives
            // null.
            title = (String) data.get("title");
            message = (String) data.get("message");
            time = remoteMessage.getSentTime();
            extras.putString("title", title);
            extras.putString("message", message);
            extras.putLong("time", time);

            Intent intent = new Intent("PUSH_NOTIFICATIONS_VIEW");
            intent.putExtras(extras);
            showNotification(remoteMessage);
            // Sent after showNotification returns, so by then the message has already been written
            // to storage, unless that write failed.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Otherwise, check if message contains a notification payload. A message carrying both is
        // shown and stored once, from its data.
        else if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());

            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
            time = remoteMessage.getSentTime();


            Intent intent = new Intent("PUSH_NOTIFICATIONS_VIEW");
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("time", time);
            intent.putExtra("click_action", clickAction);
            showNotification(remoteMessage);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("Refreshed token:", "received new token");

        // Hands the token on; registerToken decides whether to keep it.
        registerToken(token);
    }

    /**
     * Must match the channel id created in InitApplication, because on API 26 and later a
     * notification posted to a channel that does not exist is not shown.
     */
    static final String CHANNEL_ID  = "channel_clipboard_firebase";
}

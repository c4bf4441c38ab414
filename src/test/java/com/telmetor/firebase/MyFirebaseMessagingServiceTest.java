/*
 * Feeds RemoteMessages straight into MyFirebaseMessagingService.onMessageReceived and follows them
 * to three places: a PUSH_NOTIFICATIONS_VIEW local broadcast, a row in NotificationStorage and a
 * system notification on the channel_clipboard_firebase channel. The notification's content intent
 * is then replayed into a fresh Main, which must open NotificationFragment with the message's
 * title, text and send time. A second test checks that onNewToken keeps the first token saved in
 * AppPreferences.
 */
package com.telmetor.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.telmetor.AppDriver;
import com.telmetor.Main;
import com.telmetor.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.res.IdRes;
import notification.NotificationFragment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void deliveredMessageIsStoredNotifiedAndOpensTheApp() {
        Main main = AppDriver.start().get();
        // Every local PUSH_NOTIFICATIONS_VIEW broadcast lands in this list, so its size counts the
        // announcements and its order follows delivery.
        List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("PUSH_NOTIFICATIONS_VIEW"));

        // Plain data keys: title and message become the text, and google.sent_time, in
        // milliseconds, is the time the opened message shows later.
        Bundle push = new Bundle();
        push.putString("from", "/topics/amd");
        push.putLong("google.sent_time", 1700000000000L);
        push.putString("title", "Word of the day");
        push.putString("message", "serendipity: ഭാഗ്യയോഗം");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(push));
        // A copy of the first bundle, so "from" stays /topics/amd and only the time, title and
        // text change.
        Bundle second = new Bundle(push);
        second.putLong("google.sent_time", 1710000000000L);
        second.putString("title", "Idiom of the day");
        second.putString("message", "break the ice");
        service.onMessageReceived(new RemoteMessage(second));
        // A message with a notification payload as well as its data is stored and announced once.
        Bundle both = new Bundle(second);
        both.putString("gcm.notification.title", "Idiom of the day");
        both.putString("gcm.notification.body", "break the ice");
        service.onMessageReceived(new RemoteMessage(both));
        AppDriver.idle();
        // 2 + 1 = 3. Had the notification payload been announced separately as well, the count
        // would be 4.
        assertEquals(3, broadcasts.size());

        // Broadcasts carry the title as an extra, and the first one belongs to the first message.
        assertEquals("Word of the day", broadcasts.get(0).getStringExtra("title"));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first notification the shadow lists is inspected: its channel is checked here
        // and its content intent below.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("channel_clipboard_firebase", notification.getChannelId());
        NotificationStorage storage = new NotificationStorage(main);
        storage.open();
        // A storage opened afresh by the test must hold one row per delivered message, the
        // combined one included.
        assertEquals(3, storage.getAllNotifications().size());
        storage.close();

        // Tapping the second message's notification opens the app on that message and its time.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // A new Main launched with the saved intent plays the tap, and setup() takes it through
        // create, start and resume.
        Main opened = Robolectric.buildActivity(Main.class, tap).setup().get();
        AppDriver.idle();
        assertTrue(AppDriver.current(opened) instanceof NotificationFragment);
        assertEquals("Idiom of the day", AppDriver.textOf(opened, IdRes.notificationViewTitle));
        assertEquals("break the ice", AppDriver.textOf(opened, IdRes.notificationViewMessage));
        // The time label is formatTime(1710000000000L), the google.sent_time of the message, so
        // the screen shows when it was sent rather than when it arrived.
        assertEquals(NotificationStorage.formatTime(1710000000000L), AppDriver.textOf(opened, IdRes.notificationViewTime));
    }

    @Test
    public void firstTokenIsKept() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The second token arrives after the first one is saved and leaves it unchanged.
        service.onNewToken("token-1");
        service.onNewToken("token-2");
        assertEquals("token-1", new AppPreferences(service).getFcmToken());
    }
}

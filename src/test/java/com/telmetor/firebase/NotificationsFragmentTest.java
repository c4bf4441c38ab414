/*
 * Works the notification inbox through Main's menu, writing rows straight into NotificationStorage
 * and sending PUSH_NOTIFICATIONS_VIEW broadcasts by hand. One test follows several steps in turn:
 * a refresh on broadcast, deleting one row and then all rows (each behind a confirm dialog),
 * opening a row into NotificationFragment, a live message replacing the one shown, and the way
 * back to RelatedWordsFragment. The three helpers keep these steps short: open-insert-close, read
 * a row's TextView, and press the dialog's go-ahead button.
 */
package com.telmetor.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dictionary.RelatedWordsFragment;
import app.res.IdRes;
import notification.NotificationFragment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    /**
     * Opens, inserts and closes its own storage, so the row is in the database before the screen
     * reads it; every row here is given time 0.
     */
    private static void store(Main main, String title, String message, long time) {
        NotificationStorage storage = new NotificationStorage(main);
        storage.open();
        storage.insertNotification(title, message, time);
        storage.close();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * These confirm dialogs put the go-ahead on the negative button, as the counts checked after
     * each call show.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
    }

    @Test
    public void inboxListsRefreshesDeletesAndOpensOne() {
        Main main = AppDriver.start().get();
        store(main, "Update", "Version 5.5.8 is out", 0L);
        shadowOf(main).clickMenuItem(IdRes.mainNotifications);
        AppDriver.idle();
        ListView list = main.findViewById(IdRes.notificationsList);
        assertEquals(1, list.getAdapter().getCount());

        // A message arriving while the inbox shows is listed on top.
        store(main, "Word of the day", "serendipity", 0L);
        // A bare broadcast with no extras is enough to make the open inbox reload from storage.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("PUSH_NOTIFICATIONS_VIEW"));
        AppDriver.idle();
        // The list is looked up again after the refresh, and this one is used for the rest of the
        // test.
        ListView shown = main.findViewById(IdRes.notificationsList);
        assertEquals(2, shown.getAdapter().getCount());
        View row = shown.getAdapter().getView(0, null, shown);
        assertEquals("Word of the day", text(row, IdRes.notificationTitle));
        assertEquals("serendipity", text(row, IdRes.notificationMessage));
        // Newest first: the second insert is on top, and its row shows id 2.
        assertEquals("2", text(row, IdRes.notificationId));

        // Row 1 is the older Update message; its delete button asks first, and only the confirm
        // removes it from both list and database.
        shown.getAdapter().getView(1, null, shown).findViewById(IdRes.deleteButton).performClick();
        confirm();
        assertEquals(1, shown.getAdapter().getCount());
        NotificationStorage storage = new NotificationStorage(main);
        storage.open();
        // This storage stays open to the end, so the delete-all can be checked against the
        // database too.
        assertEquals(1, storage.getAllNotifications().size());

        // row is the view built earlier for position 0, which is now the only row left.
        shown.performItemClick(row, 0, 0);
        AppDriver.idle();
        assertTrue(AppDriver.current(main) instanceof NotificationFragment);
        assertEquals("serendipity", AppDriver.textOf(main, IdRes.notificationViewMessage));
        assertEquals(text(row, IdRes.notificationTime), AppDriver.textOf(main, IdRes.notificationViewTime));
        // A message arriving while it shows replaces it.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("PUSH_NOTIFICATIONS_VIEW")
                .putExtra("title", "Quiz").putExtra("message", "Ten new questions"));
        AppDriver.idle();
        assertEquals("Ten new questions", AppDriver.textOf(main, IdRes.notificationViewMessage));
        // The time reads "Just now" rather than a stored time, since the broadcast carried only a
        // title and a message.
        assertEquals("Just now", AppDriver.textOf(main, IdRes.notificationViewTime));
        shadowOf(main).clickMenuItem(IdRes.backToMenu);
        AppDriver.idle();
        assertTrue(AppDriver.current(main) instanceof RelatedWordsFragment);

        shadowOf(main).clickMenuItem(IdRes.mainNotifications);
        AppDriver.idle();
        // Delete-all also waits for the confirm dialog; afterwards both the list and the database
        // are empty.
        shadowOf(main).clickMenuItem(IdRes.deleteAllNotifications);
        confirm();
        assertEquals(0, ((ListView) main.findViewById(IdRes.notificationsList)).getAdapter().getCount());
        assertEquals(0, storage.getAllNotifications().size());
        storage.close();
    }
}

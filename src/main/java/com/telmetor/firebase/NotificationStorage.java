/*
 * Reads and writes the notifications table through the helper. Callers must call open() to get a
 * writable database before any insert, delete, query or reset, and call close() when done, as
 * MyFirebaseMessagingService and NotificationListAdapter do around each call. Times are stored as
 * formatted text, not as milliseconds.
 */
package com.telmetor.firebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import notification.NotificationData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class NotificationStorage {

    private NotificationDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * The column indexes follow the SELECT order in getAllNotifications: id, title, message, time.
     */
    private NotificationData readNotification(Cursor cursor){
        NotificationData notification = new NotificationData();
        notification.setId(cursor.getString(0));
        notification.setTitle(cursor.getString(1));
        notification.setMessage(cursor.getString(2));
        notification.setTime(cursor.getString(3));
        return notification;
    }

    /**
     * Formats epoch milliseconds as day/month/year and 12-hour time with AM/PM in the device's
     * zone; for example, 0 in a UTC zone gives "01/01/1970 12:00 AM". Locale.US keeps AM/PM in
     * English.
     */
    static String formatTime(Long time) {
        Date date = new Date(time);
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(date);
    }

    public void close() {
        dbHelper.close();
    }

    int deleteNotification(long id){
        // Returns the number of rows removed, which is 0 when no row has that id; the adapter uses
        // this to decide whether to drop the row from its list.
        return database.delete("notifications", "id" + "=" + id, null);
    }

    void resetTable(){
        String sql = "DROP TABLE IF EXISTS notifications";
        database.execSQL(sql);
        // This schema must match the one in NotificationDatabaseHelper.onCreate.
        sql = "create table notifications(id integer primary key autoincrement, title text not null, message text not null, time text not null);";
        database.execSQL(sql);
    }

    List getAllNotifications() {
        List notifications = new ArrayList();
        // Sorted by id rather than by time, because the stored time text does not order by date;
        // the newest insert comes first.
        String sql = "SELECT id, title, message, time FROM notifications ORDER BY id DESC ";
        Cursor cursor = database.rawQuery(sql,null);
        cursor.moveToFirst();
        // On an empty table the cursor is already past the last row, so an empty list is returned.
        while (!cursor.isAfterLast()) {
            notifications.add(readNotification(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return notifications;
    }

    public void open () {
        database = dbHelper.getWritableDatabase();
    }

    void insertNotification(String title,String message,Long time) {
        String formattedTime = formatTime(time);
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("message", message);
        cv.put("time", formattedTime);
        database.insert("notifications", null, cv);

    }

    public NotificationStorage(Context context){
        dbHelper = new NotificationDatabaseHelper(context);
    }
}

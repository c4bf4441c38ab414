/*
 * Creates and versions the SQLite file that holds received notifications, one row per message,
 * with an autoincrement id and the title, text and formatted time stored as text.
 */
package com.telmetor.firebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class NotificationDatabaseHelper extends SQLiteOpenHelper {

    NotificationDatabaseHelper(Context context) {
        super(context, "notifications_data.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try{
            db.execSQL("create table notifications(id integer primary key autoincrement, title text not null, message text not null, time text not null);");
        }
        catch (Exception e){
            // Thrown as an Error rather than an Exception, so the catch (Exception) blocks around
            // storage calls do not stop it.
            throw new Error("Error creating database");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            Log.w(NotificationDatabaseHelper.class.getName(),
                    "Upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will destroy all old data");
            // Drops every stored notification and rebuilds an empty table. This runs only when the
            // version passed to super is raised above the one on disk.
            db.execSQL("DROP TABLE IF EXISTS notifications");
            onCreate(db);
        }
        catch (Exception e){
            throw new Error("Error updating database");
        }
    }
}

/*
 * Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteDatabase), whose native
 * library can't load on this JVM. It hands each call on to android.database.sqlite; nothing is
 * encrypted.
 */
package net.sqlcipher.database;

import android.database.Cursor;

public class SQLiteDatabase {
    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    /**
     * The framework's cursor comes back as is, where SQLCipher returns its own net.sqlcipher
     * Cursor type.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}

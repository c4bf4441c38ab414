/*
 * Creates the user_words database with four identically shaped tables and supplies the static
 * operations that FavoritesDataSource and RecentDataSource run on them. Each table keeps word
 * unique, and list() orders by the AUTOINCREMENT id when it needs newest first. Callers pass the
 * table name, and every method works on whichever handle they give.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.dictionary2.DictionaryUtils;
import app.model.WordEntry2;

/**
 * The user's own words: favorite and recent, English and Malayalam each in a table of its own.
 * A word is kept once per table; adding it again moves it to the newest place.
 */
class UserWordsHelper extends SQLiteOpenHelper {
    private static final String[] TABLES = {"english_favorites", "malayalam_favorites", "english_recents", "malayalam_recents"};

    UserWordsHelper(Context context) {
        super(context, "user_words.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES)
            db.execSQL("create table " + table + "(id integer primary key autoincrement, word text not null unique, meaning text not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops all four tables, losing every stored word, and then recreates them
        // empty.
        for (String table : TABLES)
            db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }

    static void add(SQLiteDatabase db, String table, String word, String meaning) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("meaning", meaning);
        // A duplicate word deletes the old row and inserts a new one with a fresh AUTOINCREMENT
        // id, so the word then counts as the newest.
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    static void delete(SQLiteDatabase db, String table, String word) {
        db.delete(table, "word=?", new String[]{word});
    }

    static void clear(SQLiteDatabase db, String table) {
        db.delete(table, null, null);
    }

    /**
     * Sort 0 orders by the English text, 1 by the Malayalam text, 2 by time added, newest first.
     * In an English table the word is English and the meaning Malayalam; in a Malayalam table the
     * other way round.
     */
    static List list(SQLiteDatabase db, String table, boolean english, int sortMode) {
        String order = "id DESC";
        // For example, an English table with sort 0 orders by word ignoring case, and a Malayalam
        // table with sort 1 orders by word with the default collation. Values other than 0 and 1
        // keep newest first.
        if (sortMode == 0) order = english ? "word COLLATE NOCASE" : "meaning COLLATE NOCASE";
        else if (sortMode == 1) order = english ? "meaning" : "word";
        List words = new ArrayList();
        Cursor cursor = db.query(table, new String[]{"id", "word", "meaning"}, null, null, null, null, order);
        try {
            while (cursor.moveToNext())
                words.add(new WordEntry2(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
        } finally {
            cursor.close();
        }
        return words;
    }

    /**
     * Rewrites every stored word and meaning of the table through DictionaryUtils.replaceKeywords.
     */
    static void rewrite(SQLiteDatabase db, String table) {
        // The English flag with sort 2 gives newest-first order, which here only sets the sequence
        // in which rows are updated.
        List words = list(db, table, true, 2);
        for (int i = 0; i < words.size(); i++) {
            WordEntry2 entry = (WordEntry2) words.get(i);
            ContentValues values = new ContentValues();
            values.put("word", DictionaryUtils.replaceKeywords(entry.getWord()));
            values.put("meaning", DictionaryUtils.replaceKeywords(entry.getMeaning()));
            // If a rewritten word equals another row's word, CONFLICT_REPLACE deletes that other
            // row and this row keeps its id.
            db.updateWithOnConflict(table, values, "id=?", new String[]{String.valueOf(entry.getId())}, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}

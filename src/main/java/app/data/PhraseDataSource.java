/*
 * Gives each subclass its own SQLite database, named after its table and seeded once from the rows
 * the subclass passes in. The constructor builds the SELECT prefix and the helper, and open()
 * takes a readable handle. random() and search() append their clauses to the prefix and hand the
 * cursor to read(), which returns FavoriteEntry objects of phrase, meaning and example and closes
 * the cursor.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.model.FavoriteEntry;

/**
 * Phrases, each with its meaning and an example, in a database of their own: what the idioms and
 * phrasal verbs screens browse. open() must run before any other call.
 */
abstract class PhraseDataSource {
    private final SQLiteOpenHelper dbHelper;
    private final String selectFrom;
    private final String phraseColumn;
    private SQLiteDatabase database;

    PhraseDataSource(Context context, String table, String phraseColumn, String[][] phrases) {
        // The trailing space lets random and search append ORDER BY or WHERE directly, as in
        // "SELECT idiom, meaning, example FROM idioms ORDER BY RANDOM() LIMIT 5".
        this.selectFrom = "SELECT " + phraseColumn + ", meaning, example FROM " + table + " ";
        this.phraseColumn = phraseColumn;
        this.dbHelper = new SQLiteOpenHelper(context, table + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + phraseColumn + " TEXT, meaning TEXT, example TEXT)");
                // Rows are inserted in array order, so their AUTOINCREMENT ids follow the seed
                // order.
                for (String[] phrase : phrases) {
                    ContentValues values = new ContentValues();
                    values.put(phraseColumn, phrase[0]);
                    values.put("meaning", phrase[1]);
                    values.put("example", phrase[2]);
                    db.insert(table, null, values);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Version 1 is the only schema so far.
            }
        };
    }

    public void open() {
        this.database = this.dbHelper.getReadableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    /** Five phrases in random order. */
    List random() {
        return read(this.database.rawQuery(selectFrom + "ORDER BY RANDOM() LIMIT 5", null));
    }

    /** Phrases containing the query, in alphabetical order. */
    List search(String query) {
        // The query is bound as an argument and wrapped in % so it can match anywhere in the
        // phrase. An empty query becomes "%%" and matches every non-null phrase.
        return read(this.database.rawQuery(selectFrom + "WHERE " + phraseColumn + " LIKE ? ORDER BY " + phraseColumn, new String[]{"%" + query + "%"}));
    }

    private List read(Cursor cursor) {
        List phrases = new ArrayList();
        while (cursor.moveToNext()) {
            // The columns come back in the order of the SELECT prefix: phrase, meaning, example.
            phrases.add(new FavoriteEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return phrases;
    }
}

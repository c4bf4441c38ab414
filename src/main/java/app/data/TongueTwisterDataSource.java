/*
 * Holds tongue twisters and the user's favourite ones in tongue_twisters.db, and seeds the
 * twisters table from the array on first creation. Reads return TongueTwisterEntry objects of
 * title and text through read(), which closes the cursor. Favourites are stored by twister text
 * rather than by id and joined back to the twisters table on that text, so a favourite is listed
 * only while a twister with exactly that text exists.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.model.TongueTwisterEntry;

/**
 * Tongue twisters, and the user's favourite ones, kept by their text. open() must run before any
 * other call.
 */
public class TongueTwisterDataSource {
    /**
     * Each row is a title followed by the text. The rows are written only when the database is
     * first created.
     */
    private static final String[][] TWISTERS = {
            {"Peter Piper", "Peter Piper picked a peck of pickled peppers."},
            {"Sea shells", "She sells sea shells by the sea shore."},
            {"Red lorry", "Red lorry, yellow lorry, red lorry, yellow lorry."},
            {"Woodchuck", "How much wood would a woodchuck chuck if a woodchuck could chuck wood?"},
            {"Betty Botter", "Betty Botter bought some butter, but she said the butter's bitter."},
            {"Fuzzy Wuzzy", "Fuzzy Wuzzy was a bear. Fuzzy Wuzzy had no hair."},
            {"Toy boat", "Toy boat, toy boat, toy boat."},
            {"Unique New York", "Unique New York, you know you need unique New York."},
    };
    private final SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;

    public TongueTwisterDataSource(Context context) {
        this.dbHelper = new SQLiteOpenHelper(context, "tongue_twisters.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE twisters (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, text TEXT)");
                // text is UNIQUE, so each twister can be a favourite once, and the AUTOINCREMENT
                // id gives the order in which favourites were added.
                db.execSQL("CREATE TABLE favourites (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT UNIQUE)");
                for (String[] twister : TWISTERS) {
                    ContentValues values = new ContentValues();
                    values.put("title", twister[0]);
                    values.put("text", twister[1]);
                    db.insert("twisters", null, values);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Version 1 is the only schema so far.
            }
        };
    }

    public void open() {
        this.database = this.dbHelper.getWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    /** Five tongue twisters in random order. */
    public List<TongueTwisterEntry> getRandomTwisters() {
        return read(this.database.rawQuery("SELECT title, text FROM twisters ORDER BY RANDOM() LIMIT 5", null));
    }

    public List<TongueTwisterEntry> getAll() {
        // The rows are ordered by title, not by the order in which they were seeded.
        return read(this.database.rawQuery("SELECT title, text FROM twisters ORDER BY title", null));
    }

    /** The favourite tongue twisters, the latest added first. */
    public List<TongueTwisterEntry> getFavourites() {
        // Only favourites whose text exactly matches a twister's text are returned, newest
        // favourite id first.
        return read(this.database.rawQuery("SELECT twisters.title, twisters.text FROM twisters"
                + " JOIN favourites ON favourites.text = twisters.text ORDER BY favourites.id DESC", null));
    }

    /** A tongue twister already among the favourites stays there once. */
    public void addFavourite(String text) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        // CONFLICT_IGNORE keeps the earlier row, so adding a favourite again does not move it to
        // the top.
        this.database.insertWithOnConflict("favourites", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeFavourite(String text) {
        // The match is on the exact text, and a text that is not among the favourites deletes
        // nothing.
        this.database.delete("favourites", "text = ?", new String[]{text});
    }

    private List<TongueTwisterEntry> read(Cursor cursor) {
        List<TongueTwisterEntry> twisters = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Column 0 is the title and column 1 the text, as both queries select them.
            twisters.add(new TongueTwisterEntry(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return twisters;
    }
}

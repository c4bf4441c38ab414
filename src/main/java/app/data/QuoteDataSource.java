/*
 * Keeps quotes, their authors and the user's favourite quotes in quotes.db, and seeds authors and
 * quotes from the arrays when the database is first created. Every read runs a query whose four
 * columns line up with read(), which makes a QuoteEntry from each row and closes the cursor.
 * Favourites are stored as quote ids, and the order in which they were added decides the order of
 * the favourites list.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.model.QuoteEntry;

/**
 * Quotes by author, and the ids of the user's favourite quotes. open() must run before any other
 * call.
 */
public class QuoteDataSource {
    /**
     * An author's database id is its index here plus one, so Mark Twain at index 1 becomes author
     * 2.
     */
    private static final String[] AUTHORS = {"Albert Einstein", "Mark Twain", "Mahatma Gandhi",
            "Benjamin Franklin", "Oscar Wilde"};
    /** Each row: the index of its author in AUTHORS, then the quote. */
    private static final String[][] QUOTES = {
            {"0", "Imagination is more important than knowledge."},
            {"0", "Life is like riding a bicycle. To keep your balance you must keep moving."},
            {"1", "The secret of getting ahead is getting started."},
            {"1", "Kindness is the language which the deaf can hear and the blind can see."},
            {"2", "The weak can never forgive. Forgiveness is the attribute of the strong."},
            {"2", "Live as if you were to die tomorrow. Learn as if you were to live forever."},
            {"3", "Well done is better than well said."},
            {"3", "An investment in knowledge pays the best interest."},
            {"4", "Experience is simply the name we give our mistakes."},
            {"4", "To love oneself is the beginning of a lifelong romance."},
    };
    /**
     * Every query built on this prefix yields quote, quote id, author id and author name, the
     * order read() expects. The trailing space lets callers append their clauses.
     */
    private static final String COLUMNS = "SELECT quotes.quote, quotes.id, authors.id, authors.name"
            + " FROM quotes JOIN authors ON authors.id = quotes.author_id ";
    private final SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;

    public QuoteDataSource(Context context) {
        this.dbHelper = new SQLiteOpenHelper(context, "quotes.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE authors (id INTEGER PRIMARY KEY, name TEXT)");
                db.execSQL("CREATE TABLE quotes (id INTEGER PRIMARY KEY, quote TEXT, author_id INTEGER)");
                // quote_id is UNIQUE, so a quote can be a favourite only once, and the
                // AUTOINCREMENT id records the order in which favourites were added.
                db.execSQL("CREATE TABLE favourites (id INTEGER PRIMARY KEY AUTOINCREMENT, quote_id INTEGER UNIQUE)");
                for (int i = 0; i < AUTHORS.length; i++) {
                    ContentValues values = new ContentValues();
                    values.put("id", i + 1);
                    values.put("name", AUTHORS[i]);
                    db.insert("authors", null, values);
                }
                for (String[] quote : QUOTES) {
                    ContentValues values = new ContentValues();
                    values.put("quote", quote[1]);
                    // The author index from QUOTES is shifted by one to match the ids set in the
                    // authors loop. Quote ids are left to SQLite, so on the new table they follow
                    // array order.
                    values.put("author_id", Integer.parseInt(quote[0]) + 1);
                    db.insert("quotes", null, values);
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

    /** Five quotes in random order. */
    public List getRandomQuotes() {
        return read(this.database.rawQuery(COLUMNS + "ORDER BY RANDOM() LIMIT 5", null));
    }

    public List getAllQuotes() {
        return read(this.database.rawQuery(COLUMNS + "ORDER BY quotes.id", null));
    }

    /**
     * authorId is the author's database id as a string, as getAuthors returns it in its third
     * column, not the index in AUTHORS.
     */
    public List getQuotesByAuthor(String authorId) {
        return read(this.database.rawQuery(COLUMNS + "WHERE authors.id = ? ORDER BY quotes.id", new String[]{authorId}));
    }

    /** One entry per author, carrying only the author's id and name, by name. */
    public List getAuthors() {
        // NULLs fill the two quote columns so the row still fits read()'s four-column layout.
        return read(this.database.rawQuery("SELECT NULL, NULL, id, name FROM authors ORDER BY name", null));
    }

    /** The favourite quotes, the latest added first. */
    public List getFavouriteQuotes() {
        // The extra JOIN keeps only favourited quotes, and descending favourite ids put the most
        // recently added first.
        return read(this.database.rawQuery(COLUMNS + "JOIN favourites ON favourites.quote_id = quotes.id"
                + " ORDER BY favourites.id DESC", null));
    }

    /** A quote already among the favourites stays there once. */
    public void addFavourite(String quoteId) {
        ContentValues values = new ContentValues();
        values.put("quote_id", quoteId);
        // With CONFLICT_IGNORE a repeated id leaves the existing row, and its place in the
        // favourites order, unchanged.
        this.database.insertWithOnConflict("favourites", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeFavourite(String quoteId) {
        // An id that is not among the favourites deletes nothing.
        this.database.delete("favourites", "quote_id = ?", new String[]{quoteId});
    }

    private List read(Cursor cursor) {
        List quotes = new ArrayList();
        while (cursor.moveToNext()) {
            quotes.add(new QuoteEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return quotes;
    }
}

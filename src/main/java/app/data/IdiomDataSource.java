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
 * The idioms the idioms screen browses, each with its meaning and an example. open() must run
 * before any other call.
 */
public class IdiomDataSource {
    private static final String[][] IDIOMS = {
            {"break the ice", "to make people feel at ease at the start of a meeting", "He told a joke to break the ice."},
            {"a piece of cake", "something very easy to do", "The test was a piece of cake."},
            {"hit the nail on the head", "to say exactly what is right", "You hit the nail on the head when you said we need more time."},
            {"once in a blue moon", "very rarely", "We eat out once in a blue moon."},
            {"under the weather", "feeling slightly ill", "I am a bit under the weather today."},
            {"cost an arm and a leg", "to be very expensive", "That new phone cost an arm and a leg."},
            {"let the cat out of the bag", "to tell a secret by mistake", "She let the cat out of the bag about the party."},
            {"bite the bullet", "to face something unpleasant with courage", "I hate the dentist, but I will bite the bullet and go."},
            {"spill the beans", "to reveal a secret", "Come on, spill the beans!"},
            {"on thin ice", "in a risky position", "After missing two deadlines, he is on thin ice."},
    };
    private static final String COLUMNS = "SELECT idiom, meaning, example FROM idioms ";
    private final SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;

    public IdiomDataSource(Context context) {
        this.dbHelper = new SQLiteOpenHelper(context, "idioms.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE idioms (id INTEGER PRIMARY KEY AUTOINCREMENT, idiom TEXT, meaning TEXT, example TEXT)");
                for (String[] idiom : IDIOMS) {
                    ContentValues values = new ContentValues();
                    values.put("idiom", idiom[0]);
                    values.put("meaning", idiom[1]);
                    values.put("example", idiom[2]);
                    db.insert("idioms", null, values);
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

    /** Five idioms in random order. */
    public List getRandomIdioms() {
        return read(this.database.rawQuery(COLUMNS + "ORDER BY RANDOM() LIMIT 5", null));
    }

    /** Idioms containing the query, in alphabetical order. */
    public List searchIdioms(String query) {
        return read(this.database.rawQuery(COLUMNS + "WHERE idiom LIKE ? ORDER BY idiom", new String[]{"%" + query + "%"}));
    }

    private List read(Cursor cursor) {
        List idioms = new ArrayList();
        while (cursor.moveToNext()) {
            idioms.add(new FavoriteEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return idioms;
    }
}

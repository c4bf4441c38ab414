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
 * The phrasal verbs the phrasal verbs screen browses, each with its meaning and an example. open() must run
 * before any other call.
 */
public class PhrasalVerbDataSource {
    private static final String[][] VERBS = {
            {"give up", "to stop trying", "Do not give up before you finish."},
            {"look after", "to take care of", "She looks after her little brother."},
            {"run out of", "to have no more of something", "We have run out of milk."},
            {"put off", "to move to a later time", "They put off the meeting until Friday."},
            {"break down", "to stop working", "The bus broke down on the way."},
            {"come across", "to find by chance", "I came across an old photo."},
            {"carry on", "to continue", "Carry on with your work."},
            {"turn down", "to refuse", "He turned down the job offer."},
            {"set up", "to start a business or an organisation", "They set up a small shop."},
            {"find out", "to discover a fact", "I found out the truth at last."},
    };
    private static final String COLUMNS = "SELECT verb, meaning, example FROM phrasal_verbs ";
    private final SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;

    public PhrasalVerbDataSource(Context context) {
        this.dbHelper = new SQLiteOpenHelper(context, "phrasal_verbs.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE phrasal_verbs (id INTEGER PRIMARY KEY AUTOINCREMENT, verb TEXT, meaning TEXT, example TEXT)");
                for (String[] verb : VERBS) {
                    ContentValues values = new ContentValues();
                    values.put("verb", verb[0]);
                    values.put("meaning", verb[1]);
                    values.put("example", verb[2]);
                    db.insert("phrasal_verbs", null, values);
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

    /** Five phrasal verbs in random order. */
    public List getRandomPhrasalVerbs() {
        return read(this.database.rawQuery(COLUMNS + "ORDER BY RANDOM() LIMIT 5", null));
    }

    /** Phrasal verbs containing the query, in alphabetical order. */
    public List searchPhrasalVerbs(String query) {
        return read(this.database.rawQuery(COLUMNS + "WHERE verb LIKE ? ORDER BY verb", new String[]{"%" + query + "%"}));
    }

    private List read(Cursor cursor) {
        List verbs = new ArrayList();
        while (cursor.moveToNext()) {
            verbs.add(new FavoriteEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return verbs;
    }
}

/*
 * Opens favorite_phrasal_verbs.db and, when the file is first created, makes a single
 * phrasal_verbs table of verb, meaning and example, keyed by an auto-incremented id. It is a
 * separate file from the idioms database, so the two favourites lists never share a table.
 */
package app.dictionary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of PhrasalVerbDao: the user's favourite phrasal verbs.
 */
public class FavoritePhrasalVerbsHelper extends SQLiteOpenHelper {

    public FavoritePhrasalVerbsHelper(Context context) {
        // Version 1 with the default cursor factory. The empty onUpgrade runs only when this
        // number is raised.
        super(context, "favorite_phrasal_verbs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE phrasal_verbs (id INTEGER PRIMARY KEY AUTOINCREMENT, verb TEXT, meaning TEXT, example TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}

/*
 * Opens favorite_idioms.db and, when the file is first created, makes a single idioms table. Each
 * row holds an idiom, its meaning and an example sentence, keyed by an auto-incremented id.
 */
package app.dictionary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of IdiomDao: the user's favourite idioms.
 */
public class FavoriteIdiomsHelper extends SQLiteOpenHelper {

    public FavoriteIdiomsHelper(Context context) {
        // Schema version 1 with the default cursor factory. onUpgrade, which leaves the table as
        // it is, runs only once this number is raised.
        super(context, "favorite_idioms.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE idioms (id INTEGER PRIMARY KEY AUTOINCREMENT, idiom TEXT, meaning TEXT, example TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}

/*
 * Saves favorite phrasal verbs in the phrasal_verbs table of the database opened by
 * FavoritePhrasalVerbsHelper; each row holds the verb, its meaning and an example. open sets the
 * database field that every query, insert and delete uses, so it must come first; close releases
 * the helper. getAll maps rows to FavoriteEntry objects, latest id first.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.dictionary.db.FavoritePhrasalVerbsHelper;
import app.model.FavoriteEntry;

public class PhrasalVerbDao {
    final String exampleColumn = "example";
    final String idColumn = "id";
    final String meaningColumn = "meaning";
    final String tableName = "phrasal_verbs";
    final String verbColumn = "verb";
    /**
     * fromCursor reads indexes 1 to 3 of this array, so verb, meaning and example must stay after
     * id.
     */
    private final String[] columns = {idColumn, verbColumn, meaningColumn, exampleColumn};
    private final FavoritePhrasalVerbsHelper dbHelper;
    private SQLiteDatabase database;

    private FavoriteEntry fromCursor(Cursor cursor) {
        return new FavoriteEntry(cursor.getString(1), cursor.getString(2) , cursor.getString(3) );
    }

    public PhrasalVerbDao(Context context) { this.dbHelper = new FavoritePhrasalVerbsHelper(context); }

    public void open() {
        this.database = this.dbHelper.getWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    public List getAll() {
        List verbs = new ArrayList();
        // Grouping by verb in a distinct query means a verb saved more than once comes back as a
        // single entry, ordered by id descending.
        Cursor cursor = this.database.query(true, this.tableName, this.columns, null, null, this.verbColumn, null, "id DESC", null);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                verbs.add(fromCursor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return verbs;
    }

    public void insert(String verb, String meaning, String example) {
        ContentValues values = new ContentValues();
        values.put(verbColumn, verb);
        values.put(meaningColumn, meaning);
        values.put(exampleColumn, example);
        long insertId = this.database.insert(this.tableName, null, values);
        Cursor cursor = this.database.query(this.tableName, this.columns, "id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        cursor.close();
    }

    public void deleteByVerb(String verb) {
        // Deletes all rows whose verb matches exactly, passing the verb as a bound argument.
        this.database.delete(this.tableName, "verb=?", new String[]{verb});
    }

    public void deleteAll() {
        this.database.delete(this.tableName, null, null);
    }
}

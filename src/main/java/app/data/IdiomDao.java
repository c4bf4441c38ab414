/*
 * Saves favorite idioms in the idioms table of the database opened by FavoriteIdiomsHelper; each
 * row holds the idiom, its meaning and an example. open must be called before any query, insert or
 * delete, because they all use the database field it sets; close releases the helper. getAll turns
 * rows into FavoriteEntry objects, newest id first.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.dictionary.db.FavoriteIdiomsHelper;
import app.model.FavoriteEntry;

public class IdiomDao {
    final String exampleColumn = "example";
    final String idColumn = "id";
    final String idiomColumn = "idiom";
    final String meaningColumn = "meaning";
    final String tableName = "idioms";
    /**
     * The order matters because fromCursor reads by index 1 to 3, skipping id at index 0.
     */
    private final String[] columns = {idColumn, idiomColumn, meaningColumn, exampleColumn};
    private final FavoriteIdiomsHelper dbHelper;
    private SQLiteDatabase database;

    private FavoriteEntry fromCursor(Cursor cursor) {
        return new FavoriteEntry(cursor.getString(1), cursor.getString(2) , cursor.getString(3) );
    }

    public IdiomDao(Context context) { this.dbHelper = new FavoriteIdiomsHelper(context); }

    public void open() {
        this.database = this.dbHelper.getWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    public List getAll() {
        List idioms = new ArrayList();
        // A distinct query grouped by idiom, so rows sharing the same idiom text come back as one
        // entry, sorted by descending id.
        Cursor cursor = this.database.query(true, this.tableName, this.columns, null, null, this.idiomColumn, null, "id DESC", null);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                idioms.add(fromCursor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return idioms;
    }

    public void insert(String idiom, String meaning, String example) {
        ContentValues values = new ContentValues();
        values.put(idiomColumn, idiom);
        values.put(meaningColumn, meaning);
        values.put(exampleColumn, example);
        long insertId = this.database.insert(this.tableName, null, values);
        Cursor cursor = this.database.query(this.tableName, this.columns, "id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        cursor.close();
    }

    public void deleteByIdiom(String idiom) {
        // Removes every row whose idiom text matches exactly; the value is bound as a parameter,
        // not spliced into the SQL.
        this.database.delete(this.tableName, "idiom=?", new String[]{idiom});
    }

    public void deleteAll() {
        this.database.delete(this.tableName, null, null);
    }
}

/*
 * Reads words with their meanings, synonyms and antonyms from an SQLCipher database opened by
 * AntonymsHelper. open must run before any query, because every method reads the database field it
 * sets. getAntonyms and getSynonyms join one word's matches into a single comma-separated string.
 * The getAll methods return every row of a table as WordEntry objects.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.dictionary.db.AntonymsHelper;
import app.model.WordEntry;
import net.sqlcipher.database.SQLiteDatabase;

public class ThesaurusDao {
    private final AntonymsHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Each array lists the word column first and the related value second, matching the index 0
     * and 1 reads in the from-cursor helpers.
     */
    private final String[] allColumnsAntonyms = {"word", "ant_word"};
    private final String[] allColumnsMeanings = {"word", "meaning"};
    private final String[] allColumnsSynonyms = {"word", "syn_word"};

    /**
     * Each from-cursor helper fills only the word and one other field of a new WordEntry.
     */
    private WordEntry antonymFromCursor(Cursor cursor) {
        WordEntry wordEntry = new WordEntry();
        wordEntry.setWord(cursor.getString(0));
        wordEntry.setAntonym(cursor.getString(1));
        return wordEntry;
    }

    private WordEntry meaningFromCursor(Cursor cursor) {
        WordEntry wordEntry = new WordEntry();
        wordEntry.setWord(cursor.getString(0));
        wordEntry.setMeaning(cursor.getString(1));
        return wordEntry;
    }

    private WordEntry synonymFromCursor(Cursor cursor) {
        WordEntry wordEntry = new WordEntry();
        wordEntry.setWord(cursor.getString(0));
        wordEntry.setSynonym(cursor.getString(1));
        return wordEntry;
    }

    public ThesaurusDao(Context context) {
        this.dbHelper = new AntonymsHelper(context);
    }

    public void open() { this.database = this.dbHelper.getReadableDatabase("YOUR_DATABASE_PASSWORD");
    }

    public void close() { this.dbHelper.close();
    }

    public String getAntonyms(String word) {
        Cursor cursor = null;
        String ants = "";
        try {
            // SELECT * relies on the table's first two columns being word and antonym, because
            // antonymFromCursor reads by position.
            cursor = database.rawQuery("SELECT * FROM antonyms WHERE word = ?", new String[]{word});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // An empty ants means nothing has been added yet; rows giving cold then chilly
                // build "cold, chilly". An empty antonym value keeps ants empty, so the next one
                // starts the list without a leading comma.
                if (ants.equals(""))
                    ants = String.format("%s", antonymFromCursor(cursor).getAntonym());
                else
                    ants = String.format("%s, %s", ants, antonymFromCursor(cursor).getAntonym());
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return ants;
    }

    public String getSynonyms(String word) {
        Cursor cursor = null;
        String syns = "";
        try {
            // Like getAntonyms, this reads the synonym from the second column of each matching
            // row.
            cursor = database.rawQuery("SELECT * FROM synonyms WHERE word = ?", new String[]{word});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (syns.equals(""))
                    syns = String.format("%s", synonymFromCursor(cursor).getSynonym());
                else
                    syns = String.format("%s, %s", syns, synonymFromCursor(cursor).getSynonym());
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return syns;
    }

    public List getAllMeanings() {
        List meanings = new ArrayList<>();
        // This method has no catch block, so a query or read error reaches the caller instead of
        // producing a partial list.
        Cursor cursor = database.query("meanings", this.allColumnsMeanings, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            meanings.add(meaningFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return meanings;
    }

    public List getAllSynonyms() {
        List synonyms = new ArrayList<>();
        Cursor cursor = database.query("synonyms", this.allColumnsSynonyms, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            synonyms.add(synonymFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return synonyms;
    }

    public List getAllAntonyms() {
        List antonyms = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Errors are printed and the antonyms read up to that point are returned.
            cursor = database.query("antonyms", this.allColumnsAntonyms, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                antonyms.add(antonymFromCursor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return antonyms;
    }
}

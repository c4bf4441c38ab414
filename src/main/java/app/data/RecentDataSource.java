/*
 * Stores and lists the user's recent words in the english_recents and malayalam_recents tables of
 * the shared user_words database. Each call passes the handle from open() and a fixed table name
 * to a static UserWordsHelper method, which does the actual work.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * The user's recent words, English and Malayalam kept apart. open() must run before any other
 * call.
 */
public class RecentDataSource {
    /**
     * This helper opens the same user_words.db file as FavoritesDataSource's helper.
     */
    private final UserWordsHelper dbHelper;
    private SQLiteDatabase database;

    public RecentDataSource(Context context) {
        this.dbHelper = new UserWordsHelper(context);
    }

    public void open() {
        this.database = this.dbHelper.getWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    /**
     * Adding a word that is already present replaces its row, so with any sort mode other than 0
     * or 1 it is listed first.
     */
    public void addEnglish(String word, String meaning) {
        UserWordsHelper.add(database, "english_recents", word, meaning);
    }

    public void addMalayalam(String word, String meaning) {
        UserWordsHelper.add(database, "malayalam_recents", word, meaning);
    }

    public void deleteEnglish(String word) {
        UserWordsHelper.delete(database, "english_recents", word);
    }

    public void deleteMalayalam(String word) {
        UserWordsHelper.delete(database, "malayalam_recents", word);
    }

    public void clearEnglish() {
        UserWordsHelper.clear(database, "english_recents");
    }

    public void clearMalayalam() {
        UserWordsHelper.clear(database, "malayalam_recents");
    }

    /**
     * Sort mode 0 orders by English text ignoring case, 1 by Malayalam text with the default
     * collation, and any other value newest first.
     */
    public List getEnglishRecents(int sortMode) {
        return UserWordsHelper.list(database, "english_recents", true, sortMode);
    }

    public List getMalayalamRecents(int sortMode) {
        return UserWordsHelper.list(database, "malayalam_recents", false, sortMode);
    }

    /**
     * Every recent word and meaning in both tables is rewritten through
     * DictionaryUtils.replaceKeywords.
     */
    public void updateOldRecents() {
        UserWordsHelper.rewrite(database, "english_recents");
        UserWordsHelper.rewrite(database, "malayalam_recents");
    }
}

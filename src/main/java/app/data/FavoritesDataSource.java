/*
 * Stores and lists the user's favorite words in the english_favorites and malayalam_favorites
 * tables of the user_words database. Each call passes the handle from open() and a fixed table
 * name to a static UserWordsHelper method, which does the actual work. The English flag given to
 * list decides which column each sort mode orders by.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * The user's favorite words, English and Malayalam kept apart. open() must run before any other
 * call.
 */
public class FavoritesDataSource {
    /**
     * This builds its own helper on the same user_words.db file that RecentDataSource uses.
     */
    private final UserWordsHelper dbHelper;
    private SQLiteDatabase database;

    public FavoritesDataSource(Context context) {
        this.dbHelper = new UserWordsHelper(context);
    }

    public void open() {
        this.database = this.dbHelper.getWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    public void addEnglish(String word, String meaning) {
        UserWordsHelper.add(database, "english_favorites", word, meaning);
    }

    public void addMalayalam(String word, String meaning) {
        UserWordsHelper.add(database, "malayalam_favorites", word, meaning);
    }

    public void deleteEnglish(String word) {
        UserWordsHelper.delete(database, "english_favorites", word);
    }

    public void deleteMalayalam(String word) {
        UserWordsHelper.delete(database, "malayalam_favorites", word);
    }

    public void clearEnglish() {
        UserWordsHelper.clear(database, "english_favorites");
    }

    public void clearMalayalam() {
        UserWordsHelper.clear(database, "malayalam_favorites");
    }

    /**
     * The sort mode goes to UserWordsHelper.list: 0 orders by English text ignoring case, 1 by
     * Malayalam text, and any other value newest first.
     */
    public List getEnglishFavorites(int sortMode) {
        return UserWordsHelper.list(database, "english_favorites", true, sortMode);
    }

    public List getMalayalamFavorites(int sortMode) {
        return UserWordsHelper.list(database, "malayalam_favorites", false, sortMode);
    }

    /**
     * Every stored word and meaning in both favorite tables is rewritten in place through
     * DictionaryUtils.replaceKeywords.
     */
    public void updateOldFavorites() {
        UserWordsHelper.rewrite(database, "english_favorites");
        UserWordsHelper.rewrite(database, "malayalam_favorites");
    }
}

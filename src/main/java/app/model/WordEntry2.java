/*
 * Immutable row: the constructor fixes the row id, word and meaning. The id is a long, the type
 * SQLite uses for row ids.
 */
package app.model;

/**
 * A word stored in the user's favorites or recent list, with its meaning and row id.
 */
public class WordEntry2 {
    private final long id;
    private final String word;
    private final String meaning;

    public WordEntry2(long id, String word, String meaning) {
        this.id = id;
        this.word = word;
        this.meaning = meaning;
    }

    public long getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getMeaning() {
        return meaning;
    }
}

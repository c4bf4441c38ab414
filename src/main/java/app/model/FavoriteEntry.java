/*
 * Immutable holder filled once in the constructor. The three strings are stored as given, nulls
 * included, and the getters return them.
 */
package app.model;

/**
 * One idiom or phrasal verb: the word, its meaning and an example sentence.
 */
public class FavoriteEntry {
    private final String word;
    private final String meaning;
    private final String sentence;

    public FavoriteEntry(String word, String meaning, String sentence) {
        this.word = word;
        this.meaning = meaning;
        this.sentence = sentence;
    }

    public String getWord() { return word; }

    public String getMeaning() { return meaning; }

    public String getSentence() { return sentence; }
}

/*
 * Mutable bean filled through setters after construction. Any field that is not set stays null, so
 * a reader has to know which of meaning, antonym and synonym the query filled.
 */
package app.model;

/**
 * One thesaurus row: a word with its meaning, antonym or synonym, whichever the query set.
 */
public class WordEntry {
    private String word;
    private String meaning;
    private String antonym;
    private String synonym;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getAntonym() {
        return antonym;
    }

    public void setAntonym(String antonym) {
        this.antonym = antonym;
    }

    public String getSynonym() {
        return synonym;
    }

    public void setSynonym(String synonym) {
        this.synonym = synonym;
    }
}

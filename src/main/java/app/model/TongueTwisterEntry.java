/*
 * Immutable pair of a title and its text, both fixed in the constructor. Swapping the two string
 * arguments would still compile.
 */
package app.model;

/**
 * One tongue twister: a short title and its text.
 */
public class TongueTwisterEntry {
    private final String title;
    private final String text;

    public TongueTwisterEntry(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() { return title; }

    public String getText() { return text; }
}

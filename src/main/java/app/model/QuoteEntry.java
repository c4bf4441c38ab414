/*
 * Immutable value object: the constructor stores the quote text, its id and the author's id and
 * name, and the getters return them unchanged. Argument order matters, because all four are
 * strings and a swapped call would still compile.
 */
package app.model;

/**
 * One quote with its id and its author's id and name.
 */
public class QuoteEntry {
    private final String quote;
    private final String quoteId;
    private final String authorId;
    private final String authorName;

    public QuoteEntry(String quote, String quoteId, String authorId, String authorName) {
        this.quote = quote;
        this.quoteId = quoteId;
        this.authorId = authorId;
        this.authorName = authorName;
    }

    public String getQuote() { return quote; }

    public String getQuoteId() { return quoteId; }

    public String getAuthorId() { return authorId; }

    public String getAuthorName() { return authorName; }
}

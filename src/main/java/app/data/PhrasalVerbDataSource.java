/*
 * Supplies phrasal verbs for browsing by passing the phrasal_verbs table, a verb column and seed
 * rows to PhraseDataSource. The base class builds phrasal_verbs.db on first open and answers the
 * random and search queries.
 */
package app.data;

import android.content.Context;

import java.util.List;

/**
 * The phrasal verbs the phrasal verbs screen browses, each with its meaning and an example. open() must run
 * before any other call.
 */
public class PhrasalVerbDataSource extends PhraseDataSource {
    /**
     * Each row is phrase, meaning and example. Rows are written only when the database is first
     * created, so changing them leaves an installed database as it was.
     */
    private static final String[][] VERBS = {
            {"give up", "to stop trying", "Do not give up before you finish."},
            {"look after", "to take care of", "She looks after her little brother."},
            {"run out of", "to have no more of something", "We have run out of milk."},
            {"put off", "to move to a later time", "They put off the meeting until Friday."},
            {"break down", "to stop working", "The bus broke down on the way."},
            {"come across", "to find by chance", "I came across an old photo."},
            {"carry on", "to continue", "Carry on with your work."},
            {"turn down", "to refuse", "He turned down the job offer."},
            {"set up", "to start a business or an organisation", "They set up a small shop."},
            {"find out", "to discover a fact", "I found out the truth at last."},
    };

    public PhrasalVerbDataSource(Context context) {
        super(context, "phrasal_verbs", "verb", VERBS);
    }

    /** Five phrasal verbs in random order. */
    public List getRandomPhrasalVerbs() {
        return random();
    }

    /** Phrasal verbs containing the query, in alphabetical order. */
    public List searchPhrasalVerbs(String query) {
        // The query matches anywhere in the verb, and SQLite's LIKE ignores case for ASCII
        // letters.
        return search(query);
    }
}

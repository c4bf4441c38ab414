/*
 * Supplies idioms for browsing by handing a table name, a phrase column and seed rows to
 * PhraseDataSource. The base class creates and fills the idioms database on first open and runs
 * the queries. The two public methods only expose the base class's random and search queries under
 * idiom names.
 */
package app.data;

import android.content.Context;

import java.util.List;

/**
 * The idioms the idioms screen browses, each with its meaning and an example. open() must run
 * before any other call.
 */
public class IdiomDataSource extends PhraseDataSource {
    /**
     * Each row is phrase, meaning and example, the order in which PhraseDataSource.onCreate reads
     * them. Rows are inserted only when the database is first created, so editing them does not
     * change an existing database while the version stays 1.
     */
    private static final String[][] IDIOMS = {
            {"break the ice", "to make people feel at ease at the start of a meeting", "He told a joke to break the ice."},
            {"a piece of cake", "something very easy to do", "The test was a piece of cake."},
            {"hit the nail on the head", "to say exactly what is right", "You hit the nail on the head when you said we need more time."},
            {"once in a blue moon", "very rarely", "We eat out once in a blue moon."},
            {"under the weather", "feeling slightly ill", "I am a bit under the weather today."},
            {"cost an arm and a leg", "to be very expensive", "That new phone cost an arm and a leg."},
            {"let the cat out of the bag", "to tell a secret by mistake", "She let the cat out of the bag about the party."},
            {"bite the bullet", "to face something unpleasant with courage", "I hate the dentist, but I will bite the bullet and go."},
            {"spill the beans", "to reveal a secret", "Come on, spill the beans!"},
            {"on thin ice", "in a risky position", "After missing two deadlines, he is on thin ice."},
    };

    public IdiomDataSource(Context context) {
        // The table is idioms, kept in idioms.db, with the phrase in a column named idiom.
        super(context, "idioms", "idiom", IDIOMS);
    }

    /** Five idioms in random order. */
    public List getRandomIdioms() {
        return random();
    }

    /** Idioms containing the query, in alphabetical order. */
    public List searchIdioms(String query) {
        return search(query);
    }
}

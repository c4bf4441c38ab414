/*
 * Creates a SQLCipher database with three two-column word tables and fills them from the static
 * arrays, the first time the database is created. Each inner array is one {word, value} pair and
 * becomes one row in array order, and a value that lists several words keeps them in one string.
 * Any version change drops the three tables and rebuilds them from the arrays, so rows added at
 * runtime do not survive it.
 */
package app.dictionary.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * The thesaurus database that ThesaurusDao reads: each word's antonyms and synonyms, joined by
 * ", ", and the Malayalam meaning of every word they name. Created with its rows on first open.
 */
public class AntonymsHelper extends SQLiteOpenHelper {
    /**
     * The name of the database file the helper opens or creates.
     */
    private static final String DATABASE_NAME = "thesaurus.db";
    /**
     * Raising this number makes the helper call onUpgrade, which rebuilds every table from the
     * arrays.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Each inner array must have exactly two elements to match the two placeholders of the insert.
     * The code does not make pairs symmetric: "cold" lists "hot, warm", but no "warm" row exists
     * here.
     */
    private static final String[][] ANTONYMS = {
            {"accept", "reject"},
            {"ancient", "modern"},
            {"bad", "good"},
            {"beautiful", "ugly, pretty"},
            {"begin", "end"},
            {"big", "small, little"},
            {"brave", "cowardly"},
            {"buy", "sell"},
            {"cold", "hot, warm"},
            {"dark", "light"},
            {"day", "night"},
            {"difficult", "easy"},
            {"dry", "wet"},
            {"early", "late"},
            {"easy", "difficult, hard"},
            {"end", "begin, start"},
            {"false", "true"},
            {"fast", "slow"},
            {"friend", "enemy"},
            {"good", "bad"},
            {"happy", "sad"},
            {"hard", "easy"},
            {"hate", "love"},
            {"hot", "cold"},
            {"light", "dark"},
            {"lose", "win"},
            {"loud", "quiet"},
            {"love", "hate"},
            {"modern", "ancient"},
            {"new", "old"},
            {"night", "day"},
            {"noisy", "quiet"},
            {"old", "new, young"},
            {"open", "close"},
            {"peace", "war"},
            {"poor", "rich"},
            {"quiet", "loud, noisy"},
            {"rich", "poor"},
            {"sad", "happy, glad"},
            {"sell", "buy"},
            {"slow", "fast, quick"},
            {"small", "big, large"},
            {"strong", "weak"},
            {"true", "false"},
            {"ugly", "beautiful"},
            {"war", "peace"},
            {"weak", "strong"},
            {"wet", "dry"},
            {"win", "lose"},
            {"young", "old"},
    };

    /**
     * Like ANTONYMS, every row is inserted as written. Reverse rows such as "bold" and "brave" are
     * listed by hand.
     */
    private static final String[][] SYNONYMS = {
            {"beautiful", "pretty"},
            {"begin", "start"},
            {"big", "large, huge, great"},
            {"bold", "brave"},
            {"brave", "bold"},
            {"clever", "intelligent"},
            {"close", "near"},
            {"difficult", "hard"},
            {"fast", "quick, rapid"},
            {"glad", "happy"},
            {"happy", "glad, joyful"},
            {"hard", "difficult"},
            {"huge", "big, large"},
            {"intelligent", "clever"},
            {"large", "big, huge"},
            {"little", "small, tiny"},
            {"near", "close"},
            {"pretty", "beautiful"},
            {"quick", "fast, rapid"},
            {"rapid", "fast, quick"},
            {"small", "little, tiny"},
            {"start", "begin"},
            {"tiny", "little, small"},
    };

    /**
     * Every word in ANTONYMS or SYNONYMS, whether as key or inside a value list, has a row here. A
     * word added to those arrays without a row here gets no meaning row.
     */
    private static final String[][] MEANINGS = {
            {"accept", "സ്വീകരിക്കുക, അംഗീകരിക്കുക"},
            {"ancient", "പുരാതനമായ, പ്രാചീനമായ"},
            {"bad", "ചീത്ത, മോശമായ"},
            {"beautiful", "സുന്ദരമായ, മനോഹരമായ"},
            {"begin", "ആരംഭിക്കുക, തുടങ്ങുക"},
            {"big", "വലിയ"},
            {"bold", "ധീരമായ, ധൈര്യമുള്ള"},
            {"brave", "ധീരനായ, ധൈര്യശാലിയായ"},
            {"buy", "വാങ്ങുക"},
            {"clever", "ബുദ്ധിയുള്ള, സമർത്ഥനായ"},
            {"close", "അടയ്ക്കുക, സമീപമുള്ള"},
            {"cold", "തണുത്ത, തണുപ്പുള്ള"},
            {"cowardly", "ഭീരുവായ"},
            {"dark", "ഇരുണ്ട, ഇരുട്ടുള്ള"},
            {"day", "ദിവസം, പകൽ"},
            {"difficult", "പ്രയാസമുള്ള, കഠിനമായ"},
            {"dry", "ഉണങ്ങിയ"},
            {"early", "നേരത്തേ, ആദ്യകാലത്തുള്ള"},
            {"easy", "എളുപ്പമുള്ള, ലളിതമായ"},
            {"end", "അവസാനം, അന്ത്യം"},
            {"enemy", "ശത്രു"},
            {"false", "തെറ്റായ, അസത്യമായ"},
            {"fast", "വേഗമുള്ള, വേഗത്തിൽ"},
            {"friend", "സുഹൃത്ത്, കൂട്ടുകാരൻ"},
            {"glad", "സന്തോഷമുള്ള"},
            {"good", "നല്ല, ഉത്തമമായ"},
            {"great", "മഹത്തായ, വലിയ"},
            {"happy", "സന്തോഷമുള്ള, ആഹ്ലാദമുള്ള"},
            {"hard", "കട്ടിയുള്ള, പ്രയാസമുള്ള"},
            {"hate", "വെറുക്കുക, വെറുപ്പ്"},
            {"hot", "ചൂടുള്ള"},
            {"huge", "ഭീമമായ, വളരെ വലിയ"},
            {"intelligent", "ബുദ്ധിയുള്ള, ബുദ്ധിമാനായ"},
            {"joyful", "ആനന്ദകരമായ, സന്തോഷമുള്ള"},
            {"large", "വലിയ, വിശാലമായ"},
            {"late", "വൈകിയ, താമസിച്ച"},
            {"light", "വെളിച്ചം, പ്രകാശം"},
            {"little", "ചെറിയ, അല്പം"},
            {"lose", "നഷ്ടപ്പെടുക, തോൽക്കുക"},
            {"loud", "ഉച്ചത്തിലുള്ള"},
            {"love", "സ്നേഹം, സ്നേഹിക്കുക"},
            {"modern", "ആധുനികമായ, പുതിയ"},
            {"near", "അടുത്ത്, സമീപത്ത്"},
            {"new", "പുതിയ"},
            {"night", "രാത്രി"},
            {"noisy", "ബഹളമുള്ള, ശബ്ദമുള്ള"},
            {"old", "പഴയ, പ്രായമുള്ള"},
            {"open", "തുറക്കുക, തുറന്ന"},
            {"peace", "സമാധാനം, ശാന്തി"},
            {"poor", "ദരിദ്രനായ, പാവപ്പെട്ട"},
            {"pretty", "ഭംഗിയുള്ള, സുന്ദരമായ"},
            {"quick", "വേഗമുള്ള, പെട്ടെന്നുള്ള"},
            {"quiet", "ശാന്തമായ, നിശ്ശബ്ദമായ"},
            {"rapid", "ദ്രുതമായ, വേഗമേറിയ"},
            {"reject", "നിരസിക്കുക, തള്ളിക്കളയുക"},
            {"rich", "ധനികനായ, സമ്പന്നമായ"},
            {"sad", "ദുഃഖമുള്ള, സങ്കടമുള്ള"},
            {"sell", "വിൽക്കുക"},
            {"slow", "പതുക്കെയുള്ള, മന്ദമായ"},
            {"small", "ചെറിയ"},
            {"start", "തുടങ്ങുക, ആരംഭം"},
            {"strong", "ശക്തമായ, ബലമുള്ള"},
            {"tiny", "വളരെ ചെറിയ, തീരെ ചെറിയ"},
            {"true", "സത്യമായ, ശരിയായ"},
            {"ugly", "വിരൂപമായ, അഭംഗിയുള്ള"},
            {"war", "യുദ്ധം"},
            {"warm", "ഇളംചൂടുള്ള, ചൂടുള്ള"},
            {"weak", "ദുർബലമായ, ബലഹീനമായ"},
            {"wet", "നനഞ്ഞ"},
            {"win", "ജയിക്കുക, വിജയം"},
            {"young", "ചെറുപ്പമായ, യുവാവായ"},
    };

    public AntonymsHelper(Context context) {
        // A null cursor factory makes the library use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the database file has no stored version yet. The tables have no key or
     * unique constraint, so a duplicated array row becomes a duplicated table row.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE antonyms (word TEXT NOT NULL, ant_word TEXT NOT NULL)");
        db.execSQL("CREATE TABLE synonyms (word TEXT NOT NULL, syn_word TEXT NOT NULL)");
        db.execSQL("CREATE TABLE meanings (word TEXT NOT NULL, meaning TEXT NOT NULL)");
        for (String[] row : ANTONYMS) {
            // Each array element is bound to a placeholder, so values with commas or quotes need
            // no escaping.
            db.execSQL("INSERT INTO antonyms (word, ant_word) VALUES (?, ?)", row);
        }
        for (String[] row : SYNONYMS) {
            db.execSQL("INSERT INTO synonyms (word, syn_word) VALUES (?, ?)", row);
        }
        for (String[] row : MEANINGS) {
            db.execSQL("INSERT INTO meanings (word, meaning) VALUES (?, ?)", row);
        }
    }

    /**
     * Both version numbers are ignored, so any version change rebuilds the same three tables from
     * the arrays.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS antonyms");
        db.execSQL("DROP TABLE IF EXISTS synonyms");
        db.execSQL("DROP TABLE IF EXISTS meanings");
        onCreate(db);
    }
}

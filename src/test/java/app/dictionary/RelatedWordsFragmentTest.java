/*
 * Opens every feature from the home menu and checks that each one is the expected fragment class
 * and that Back returns to RelatedWordsFragment. A second test checks that Help, chosen from
 * inside a feature, also returns to the menu and leaves the back stack empty. Both go through
 * AppDriver and the activity's own back dispatcher and menu.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;
import app.res.StringRes2;

/** The feature menu: each row opens its screen, Back and Help come back to the menu. */
@RunWith(RobolectricTestRunner.class)
public class RelatedWordsFragmentTest {

    @Test
    public void everyRowOpensItsScreenAndBackReturnsToTheMenu() {
        Main main = AppDriver.start().get();
        // Each pair links a menu title's string resource to the exact fragment class it must open;
        // a new menu entry needs a row here to be covered.
        Object[][] rows = {
                {StringRes2.word_search, WordSearchFragment.class},
                {StringRes2.malayalam_main, MalayalamMainFragment.class},
                {StringRes2.favorites, FavoritesFragment.class},
                {StringRes2.category, CategoryFragment.class},
                {StringRes2.proverbs, ProverbsFragment.class},
                {StringRes2.recent, RecentFragment.class},
                {StringRes2.antonyms, AntonymsFragment.class},
                {StringRes2.synonyms, SynonymsFragment.class},
                {StringRes2.homonyms, HomonymsFragment.class},
                {StringRes2.homophones, HomophonesFragment.class},
                {StringRes2.tabbed_word_list, TabbedWordListFragment.class},
                {StringRes2.quotes, QuotesTabFragment.class},
                {StringRes2.abbreviations, AbbreviationsFragment.class},
                {StringRes2.number_to_words, NumberToWordsFragment.class},
                {StringRes2.abbreviations2, AbbreviationsFragment2.class},
                {StringRes2.feedback, FeedbackFragment.class},
                {StringRes2.idioms, IdiomsFragment.class},
                {StringRes2.phrasal_verbs, PhrasalVerbsFragment.class},
                {StringRes2.web_page, WebPageFragment.class},
        };
        for (Object[] row : rows) {
            // Each row is opened from the menu screen that the previous Back returned to, so a
            // Back that failed would make the next open fail as well.
            Fragment screen = AppDriver.openFromMenu(main, main.getString((Integer) row[0]));
            assertEquals(row[1], screen.getClass());
            // Back goes through the activity's dispatcher as the system would send it, and idle
            // lets the fragment transaction finish before the current screen is read.
            main.getOnBackPressedDispatcher().onBackPressed();
            AppDriver.idle();
            assertTrue(AppDriver.current(main) instanceof RelatedWordsFragment);
        }
    }

    @Test
    public void helpReturnsToTheMenuWithAnEmptyBackStack() {
        Main main = AppDriver.start().get();
        AppDriver.openFromMenu(main, main.getString(StringRes2.proverbs));
        shadowOf(main).clickMenuItem(IdRes.help);
        AppDriver.idle();
        // Help must clear the back stack as well as show the menu, so nothing remains to return
        // to.
        assertTrue(AppDriver.current(main) instanceof RelatedWordsFragment);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }
}

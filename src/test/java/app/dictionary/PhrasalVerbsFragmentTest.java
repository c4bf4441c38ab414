/*
 * Drives the phrasal verbs screens through the running app and checks them against the pager and
 * the PhrasalVerbDao table. The first test covers the random pages, a typed search and a voice
 * search. The second adds two favourites by searching, opens the favourites screen from the menu,
 * deletes one and then all, and checks the pager and the database after each step. The page-title,
 * word-list and dialog-confirm helpers are shared with IdiomsFragmentTest.
 */
package app.dictionary;

import static app.dictionary.IdiomsFragmentTest.confirm;
import static app.dictionary.IdiomsFragmentTest.pageTitles;
import static app.dictionary.IdiomsFragmentTest.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.PhrasalVerbDao;
import app.res.IdRes;
import app.res.StringRes2;

/** Phrasal verbs: random pages, search, voice search, favourites added, listed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PhrasalVerbsFragmentTest {

    @Test
    public void randomPagesSearchAndVoice() {
        Main main = AppDriver.start().get();
        PhrasalVerbsFragment verbs = (PhrasalVerbsFragment) AppDriver.openFromMenu(main, main.getString(StringRes2.phrasal_verbs));
        ViewPager pager = main.findViewById(IdRes.viewPager);
        // The random screen fills the pager with exactly five pages, and one of them is the first
        // entry in the fragment's verbs field.
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(pageTitles(pager).contains(words(verbs.verbs).get(0)));

        EditText search = main.findViewById(IdRes.searchInput);
        // Setting the text is enough to start the search, and idle lets it finish before the pager
        // is read; "look" is expected to match exactly one page.
        search.setText("look");
        AppDriver.idle();
        assertEquals(Arrays.asList("look after"), pageTitles(pager));

        main.findViewById(IdRes.clearButton).performClick();
        // The speech button starts a recognizer activity for a result; receiveResult hands "give"
        // back as if it were spoken, and the pager narrows just as a typed "give" would.
        main.findViewById(IdRes.speechButton).performClick();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        ListScreens.assertEnglishFreeForm(asked);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("give"))));
        AppDriver.idle();
        assertEquals(Arrays.asList("give up"), pageTitles(pager));
    }

    @Test
    public void favouriteAddedListedAndDeleted() {
        Main main = AppDriver.start().get();
        AppDriver.openFromMenu(main, main.getString(StringRes2.phrasal_verbs));
        // Each query leaves one page, so the favourite button always saves the verb shown: "give
        // up" is saved first, then "set up".
        for (String query : new String[]{"give", "set"}) {
            ((EditText) main.findViewById(IdRes.searchInput)).setText(query);
            AppDriver.idle();
            main.findViewById(IdRes.favoriteButton).performClick();
        }
        shadowOf(main).clickMenuItem(IdRes.menuFavorites);
        AppDriver.idle();
        FavoritePhrasalVerbsFragment favourites = (FavoritePhrasalVerbsFragment) AppDriver.current(main);
        ViewPager pager = main.findViewById(IdRes.viewPager);
        List<String> stored = words(favourites.favorites);
        // Favourites come back newest first, so "set up", saved second, heads the list.
        assertEquals(Arrays.asList("set up", "give up"), stored);
        assertTrue(pageTitles(pager).containsAll(stored));
        assertEquals(View.GONE, main.findViewById(IdRes.bottomLayout).getVisibility());

        // The delete icon acts on the page shown, which is "set up", so only "give up" should
        // remain.
        main.findViewById(IdRes.deleteFavoriteIcon).performClick();
        confirm();
        assertEquals(Arrays.asList("give up"), pageTitles(pager));
        // A separate DAO over the same database shows that the delete reached storage, not just
        // the pager.
        PhrasalVerbDao dao = new PhrasalVerbDao(main);
        dao.open();
        assertEquals(Arrays.asList("give up"), words(dao.getAll()));

        // Delete all must empty both the pager and the table; the DAO opened above is reused for
        // the check.
        shadowOf(main).clickMenuItem(IdRes.menuDeleteAll);
        confirm();
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(0, dao.getAll().size());
    }
}

/*
 * Robolectric test of the category screen. It filters the categories and opens the tapped one's
 * word list, titled with the category's name. On that list it checks search, the Malayalam column
 * and speech. Back on the categories, it checks that their own search still filters.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;
import app.res.StringRes2;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    @Test
    public void categoriesOpenTheTappedCategorysWords() {
        Main main = AppDriver.start().get();
        assertTrue(AppDriver.openFromMenu(main, main.getString(StringRes2.category)) instanceof CategoryFragment);
        ListScreens.search(main, IdRes.searchInput, IdRes.clearButton, IdRes.speechButton, IdRes.wordList, 21, "bird", 1);

        // The tapped row of a filtered list opens its own category, pairing line i of each lesson file.
        main.<TextView>findViewById(IdRes.searchInput).setText("veg");
        ListView categories = main.findViewById(IdRes.wordList);
        // The query veg leaves one category, so row 0 is the one tapped.
        AppDriver.waitFor(() -> categories.getAdapter().getCount() == 1);
        View row = categories.getAdapter().getView(0, null, categories);
        categories.performItemClick(row, 0, 0);
        AppDriver.idle();
        assertTrue(AppDriver.current(main) instanceof WordListFragment);
        // The word screen's title is the category's name.
        assertEquals("vegetables", main.getTitle().toString());
        // The word screen uses the same view ids as the categories, so the same helper call serves
        // both.
        ListScreens.search(main, IdRes.searchInput, IdRes.clearButton, IdRes.speechButton, IdRes.wordList, 6, "pot", 1);
        ListView words = main.findViewById(IdRes.wordList);
        View potato = words.getAdapter().getView(0, null, words);
        // The second column of a word row holds its Malayalam word.
        assertEquals("ഉരുളക്കിഴങ്ങ്", ((TextView) potato.findViewById(IdRes.textColumn2)).getText().toString());
        ListScreens.speak(words, IdRes.playButton, IdRes.pauseButton, "potato");

        // Back on the categories, their own search box filters them again.
        main.onBackPressed();
        AppDriver.idle();
        main.<TextView>findViewById(IdRes.searchInput).setText("or");
        // Filtering is asynchronous, so the test polls until or leaves two categories.
        AppDriver.waitFor(() -> main.<ListView>findViewById(IdRes.wordList).getAdapter().getCount() == 2);
    }
}

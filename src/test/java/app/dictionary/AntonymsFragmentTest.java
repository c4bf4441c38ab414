/*
 * Robolectric tests of the antonyms screen. The first filters the list, opens a word's detail and
 * pages through it with next and previous. It then checks that both the paged word and the
 * filtered list survive returning from another screen. The second checks that the search menu item
 * shows and hides the search bar, and that the voice button starts recognition. The row helper
 * reads a cell from the list's adapter.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.res.R;
import app.res.StringRes2;

@RunWith(RobolectricTestRunner.class)
public class AntonymsFragmentTest {

    /**
     * The adapter's items are maps from column key to text, so a cell is read by its key, such as
     * col1 or col2.
     */
    static String row(ListView list, int i, String column) {
        return (String) ((Map) list.getAdapter().getItem(i)).get(column);
    }

    @Test
    public void listFiltersAndOpensTheDetailWhichPages() {
        Main main = AppDriver.start().get();
        AppDriver.openFromMenu(main, main.getString(StringRes2.antonyms));
        ListView list = main.findViewById(R.id.list);
        // Unfiltered, the list holds 50 words.
        assertEquals(50, list.getAdapter().getCount());

        ((EditText) main.findViewById(R.id.search)).setText("Ho");
        // Filtering runs asynchronously, so the test polls until two rows remain instead of
        // asserting at once.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("cold", row(list, 0, "col1"));
        assertEquals("hot", row(list, 1, "col1"));

        // Tapping the second row, hot, opens its detail with the Malayalam meaning and a list of
        // its antonyms.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AppDriver.idle();
        assertEquals("Antonyms", main.getTitle().toString());
        assertEquals("hot", AppDriver.textOf(main, R.id.txtAntonym));
        assertEquals("ചൂടുള്ള", AppDriver.textOf(main, R.id.txtAntonymM));
        ListView antonyms = main.findViewById(R.id.list);
        assertEquals("cold", row(antonyms, 0, "col1"));
        assertEquals("തണുത്ത, തണുപ്പുള്ള", row(antonyms, 0, "col2"));

        // Next and previous page through the words in list order: from hot, next gives light, and
        // two steps back give hate.
        main.findViewById(R.id.btnNext).performClick();
        assertEquals("light", AppDriver.textOf(main, R.id.txtAntonym));
        assertEquals("dark", row(antonyms, 0, "col1"));
        main.findViewById(R.id.btnPrevious).performClick();
        main.findViewById(R.id.btnPrevious).performClick();
        assertEquals("hate", AppDriver.textOf(main, R.id.txtAntonym));
        // Hate has a single antonym, so the detail's list shrinks to one row.
        assertEquals(1, antonyms.getAdapter().getCount());
        assertEquals("love", row(antonyms, 0, "col1"));

        // Back from a screen of Main's menu, the word paged to shows again; back on the list, the
        // search that still filters it shows too.
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(R.id.mainMoreApps);
        AppDriver.idle();
        main.onBackPressed();
        AppDriver.idle();
        assertEquals("hate", AppDriver.textOf(main, R.id.txtAntonym));
        main.onBackPressed();
        AppDriver.idle();
        ListView again = main.findViewById(R.id.list);
        AppDriver.waitFor(() -> again.getAdapter().getCount() == 2);
        assertTrue(main.findViewById(R.id.Search).isShown());
    }

    @Test
    public void searchItemTogglesTheSearchBar() {
        Main main = AppDriver.start().get();
        AppDriver.openFromMenu(main, main.getString(StringRes2.antonyms));
        View bar = main.findViewById(R.id.Search);
        // The search bar starts hidden.
        assertEquals(View.GONE, bar.getVisibility());
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(R.id.itmSearch);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((TextView) main.findViewById(R.id.search)).setText("war");
        // Hiding the bar also empties the query typed into it.
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(R.id.itmSearch);
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(((TextView) main.findViewById(R.id.search)).length() > 0);

        main.findViewById(R.id.voice).performClick();
        // The voice button starts speech recognition for a result, and its intent must ask for
        // English free-form input.
        ListScreens.assertEnglishFreeForm(org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult().intent);
    }
}

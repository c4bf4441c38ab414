/*
 * Covers the tongue-twister screen's Random, All and Favorites tabs: reload, search, share, and
 * favourites added from two tabs and then deleted. A direct test checks FavoritesFilterAdapter
 * after a filter. shownList switches tabs and finds the tab's list through Robolectric's TabHost
 * shadow, because the tab content views are not shown or hidden under the test runner. Row
 * reading, context items and row deletion are shared with QuotesTabFragmentTest.
 */
package app.dictionary;

import static app.dictionary.QuotesTabFragmentTest.column;
import static app.dictionary.QuotesTabFragmentTest.contextItem;
import static app.dictionary.QuotesTabFragmentTest.deleteRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapters.FavoritesFilterAdapter;
import app.data.TongueTwisterDataSource;
import app.model.TongueTwisterEntry;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;

/** Tongue twisters: the random, all and favourites tabs, favourites added and removed. */
@RunWith(RobolectricTestRunner.class)
public class TabbedWordListFragmentTest {

    /** The list in the content of the tab with this title, which becomes the current tab. */
    static ListView shownList(Main main, String title) {
        TabHost tabs = main.findViewById(IdRes.tabHost);
        // Switching by tag makes this tab current, and idle lets the switch settle before the
        // content is searched.
        tabs.setCurrentTabByTag(title);
        AppDriver.idle();
        // Robolectric's TabHost keeps the specs and leaves the content views' visibility alone.
        ShadowTabHost shadow = Shadow.extract(tabs);
        // The spec for the tag gives the id of its content view, which is found in the activity's
        // view tree.
        ViewGroup content = main.findViewById(Shadow.<ShadowTabHost.ShadowTabSpec>extract(shadow.getSpecByTag(title)).getContentViewId());
        // Children are scanned from last to first, so the last ListView in the content is
        // returned, or null if there is none.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof ListView) return (ListView) content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void tabsShowRandomAllAndFavourites() {
        Main main = AppDriver.start().get();
        AppDriver.openFromMenu(main, main.getString(StringRes2.tabbed_word_list));
        assertEquals("Tongue Twisters", main.getTitle().toString());
        main.findViewById(IdRes.speakButton).performClick();
        ListScreens.assertEnglishFreeForm(shadowOf(main).getNextStartedActivityForResult().intent);
        ListView random = shownList(main, "Random");
        assertEquals(5, random.getAdapter().getCount());
        main.findViewById(IdRes.reloadButton).performClick();
        // Reload still gives five random rows; the list is looked up again rather than reused.
        assertEquals(5, shownList(main, "Random").getAdapter().getCount());

        ListView all = shownList(main, "All");
        // All shows eight twisters; the search then runs off the main thread, so the test waits
        // for the one "sea" match.
        assertEquals(8, all.getAdapter().getCount());
        ((EditText) main.findViewById(IdRes.searchInput)).setText("sea");
        AppDriver.waitFor(() -> all.getAdapter().getCount() == 1);
        assertEquals(List.of("Sea shells"), column(all, "col1"));
        // A second action on the row shown still acts on that row.
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(IdRes.menuShare, 0));
        // The started activity carries the share intent in its EXTRA_INTENT extra, as a chooser
        // does; the text only has to start with the twister.
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("She sells sea shells by the sea shore."));

        // The Favorites tab starts empty in a fresh app.
        assertEquals(0, shownList(main, "Favorites").getAdapter().getCount());
    }

    @Test
    public void favouriteAddedAndRemoved() {
        Main main = AppDriver.start().get();
        AppDriver.openFromMenu(main, main.getString(StringRes2.tabbed_word_list));
        // The text of Random row 1 is read before that row is added, so the added twister can be
        // found in Favorites later.
        String text = column(shownList(main, "Random"), "col2").get(1);
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(IdRes.menuAddFavorite, 1));
        shownList(main, "All");
        // After switching to All, row 0 there is added, and its text is read from the list with id
        // listView.
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(IdRes.menuAddFavorite, 0));
        String first = column(main.findViewById(IdRes.listView), "col2").get(0);

        ListView favourites = shownList(main, "Favorites");
        List<String> shown = column(favourites, "col2");
        assertTrue(shown.contains(text) && shown.contains(first));
        // indexOf finds where the first added twister sits in Favorites, and that row is deleted
        // with its delete button.
        deleteRow(favourites, shown.indexOf(text), IdRes.delete);
        assertFalse(column(favourites, "col2").contains(text));
        TongueTwisterDataSource source = new TongueTwisterDataSource(main);
        source.open();
        // The stored favourites are one fewer than the rows shown before the delete.
        assertEquals(shown.size() - 1, source.getFavourites().size());
    }

    @Test
    public void deleteAfterSearchRemovesRowShown() {
        Main main = AppDriver.start().get();
        // Every twister is stored as a favourite by its text, and FavoritesFilterAdapter is built
        // over matching rows of title and text.
        TongueTwisterDataSource source = new TongueTwisterDataSource(main);
        source.open();
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (TongueTwisterEntry twister : source.getAll()) {
            source.addFavourite(twister.getText());
            HashMap<String, String> row = new HashMap<>();
            row.put("col1", twister.getTitle());
            row.put("col2", twister.getText());
            rows.add(row);
        }
        ListView list = new ListView(main);
        FavoritesFilterAdapter adapter = new FavoritesFilterAdapter(main, rows, LayoutRes.favoriteListItem);
        list.setAdapter(adapter);
        // Filtering to "woodchuck" leaves one row, so position 0 is that twister.
        adapter.getFilter().filter("woodchuck");
        AppDriver.waitFor(() -> adapter.getCount() == 1);

        deleteRow(list, 0, IdRes.delete);
        // Seven rows remain, one fewer than the eight added, and neither the rows nor the stored
        // favourites still hold the Woodchuck entry.
        assertEquals(7, rows.size());
        for (HashMap<String, String> row : rows) assertFalse(row.get("col1").equals("Woodchuck"));
        for (TongueTwisterEntry twister : source.getFavourites()) assertFalse(twister.getTitle().equals("Woodchuck"));
        assertEquals(7, source.getFavourites().size());
    }
}

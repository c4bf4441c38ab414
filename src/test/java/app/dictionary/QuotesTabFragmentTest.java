/*
 * Exercises the quotes tab screen, its author-quotes screen and the favourites list by driving the
 * app, plus a direct test of FavoritesAdapter2 after a filter. Context-menu actions are sent
 * through onMenuItemSelected with a fake item that carries a row position. Rows are read back as
 * HashMaps by column key. Deletes go through a confirm dialog, and the results are checked against
 * a new QuoteDataSource.
 */
package app.dictionary;

import static app.dictionary.IdiomsFragmentTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapters.FavoritesAdapter2;
import app.data.QuoteDataSource;
import app.model.QuoteEntry;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;

/** Quotes: random, authors and their quotes, favourites added and deleted. */
@RunWith(RobolectricTestRunner.class)
public class QuotesTabFragmentTest {

    /** A long-press menu's item, as on the row at this position. */
    static MenuItem contextItem(int id, int position) {
        // A bare RoboMenuItem has no menu info, so the override supplies an AdapterContextMenuInfo
        // with the position as both position and id and no target view; the screens' context-menu
        // handling reads the row from it.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    /** Column col of each row the list shows. */
    static List<String> column(ListView list, String col) {
        List<String> values = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item must be a HashMap holding String values; any other item type fails
            // the cast and stops the test.
            HashMap row = (HashMap) adapter.getItem(i);
            values.add((String) row.get(col));
        }
        return values;
    }

    /** Taps the delete button of the row at this position and confirms. */
    static void deleteRow(ListView list, int position, int deleteId) {
        // A fresh row view is built for the position, with no view to reuse, and its own delete
        // button is clicked.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(deleteId).performClick();
        confirm();
    }

    @Test
    public void randomAuthorsAndAuthorQuotes() {
        Main main = AppDriver.start().get();
        AppDriver.openFromMenu(main, main.getString(StringRes2.quotes));
        assertEquals("Quotes", main.getTitle().toString());
        // Only the recognizer request is checked here; no result is returned, so the lists stay
        // unfiltered.
        main.findViewById(IdRes.speechButton).performClick();
        ListScreens.assertEnglishFreeForm(org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult().intent);
        ListView random = main.findViewById(IdRes.randomList);
        assertEquals(5, random.getAdapter().getCount());
        // Refresh must swap in a new adapter object, with five rows again, not just change its
        // contents; the check compares the adapter objects.
        ListAdapter before = random.getAdapter();
        main.findViewById(IdRes.refreshButton).performClick();
        assertNotEquals(before, random.getAdapter());
        assertEquals(5, random.getAdapter().getCount());

        ListView authors = main.findViewById(IdRes.authorsList);
        assertEquals(5, authors.getAdapter().getCount());
        ((EditText) main.findViewById(IdRes.searchText)).setText("Twain");
        // The filter runs off the main thread, so the test waits until the authors list has
        // settled to the one match.
        AppDriver.waitFor(() -> authors.getAdapter().getCount() == 1);
        View row = authors.getAdapter().getView(0, null, authors);
        // Clicking the single author row opens that author's quotes screen, and its title becomes
        // the author's name.
        authors.performItemClick(row, 0, 0);
        AppDriver.idle();

        assertTrue(AppDriver.current(main) instanceof AuthorQuotesFragment);
        assertEquals("Mark Twain", main.getTitle().toString());
        ListView quotes = main.findViewById(IdRes.listView);
        assertEquals(2, quotes.getAdapter().getCount());
        assertTrue(column(quotes, "col1").contains("The secret of getting ahead is getting started."));
        // The search ignores case, and each action on the row shown acts on that row.
        ((EditText) main.findViewById(IdRes.searchText)).setText("Kindness");
        AppDriver.waitFor(() -> quotes.getAdapter().getCount() == 1);
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(IdRes.addFavorite, 0));
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(IdRes.copy, 0));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Kindness is the language which the deaf can hear and the blind can see.",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void favouriteAddedListedAndDeleted() {
        Main main = AppDriver.start().get();
        AppDriver.openFromMenu(main, main.getString(StringRes2.quotes));
        ListView random = main.findViewById(IdRes.randomList);
        // The quote in row 2 of the random list is the one the context action at position 2 adds.
        String quote = column(random, "col1").get(2);
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(IdRes.addFavorite, 2));
        ListView favourites = main.findViewById(IdRes.favoritesList);
        assertEquals(List.of(quote), column(favourites, "col1"));

        // One added from an author's quotes shows when the quotes screen is back.
        ((EditText) main.findViewById(IdRes.searchText)).setText("Wilde");
        ListView authors = main.findViewById(IdRes.authorsList);
        AppDriver.waitFor(() -> authors.getAdapter().getCount() == 1);
        authors.performItemClick(authors.getAdapter().getView(0, null, authors), 0, 0);
        AppDriver.idle();
        List<String> wildes = column(main.findViewById(IdRes.listView), "col1");
        // If Wilde's first quote is the random quote already saved, the second is taken instead.
        // For example, if row 0 equals quote, then other is 1, so the new favourite always differs
        // from the first.
        int other = wildes.get(0).equals(quote) ? 1 : 0;
        String wilde = wildes.get(other);
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(IdRes.addFavorite, other));
        // After the pop, the favourites list is looked up again rather than taken from the earlier
        // reference.
        main.getSupportFragmentManager().popBackStack();
        AppDriver.idle();
        favourites = main.findViewById(IdRes.favoritesList);
        // Newest first: the Wilde quote added second heads the list.
        assertEquals(List.of(wilde, quote), column(favourites, "col1"));

        // Row 1 is the quote added first, so only the Wilde quote should remain, both shown and
        // stored.
        deleteRow(favourites, 1, IdRes.deleteButton);
        assertEquals(List.of(wilde), column(favourites, "col1"));
        QuoteDataSource source = new QuoteDataSource(main);
        source.open();
        assertEquals(wilde, ((QuoteEntry) source.getFavouriteQuotes().get(0)).getQuote());
        assertEquals(1, source.getFavouriteQuotes().size());
    }

    @Test
    public void deleteAfterSearchRemovesRowShown() {
        Main main = AppDriver.start().get();
        // Every quote is made a favourite, and FavoritesAdapter2 is built straight over matching
        // rows, with no screen involved.
        QuoteDataSource source = new QuoteDataSource(main);
        source.open();
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (Object entry : source.getAllQuotes()) {
            QuoteEntry quote = (QuoteEntry) entry;
            source.addFavourite(quote.getQuoteId());
            HashMap<String, String> row = new HashMap<>();
            row.put("col1", quote.getQuote());
            row.put("col2", quote.getAuthorName());
            row.put("col3", quote.getQuoteId());
            rows.add(row);
        }
        ListView list = new ListView(main);
        FavoritesAdapter2 adapter = new FavoritesAdapter2(main, rows, LayoutRes.favoriteRow);
        list.setAdapter(adapter);
        // After filtering to the single "bicycle" quote, position 0 is that quote, not the first
        // row of the full list.
        adapter.getFilter().filter("bicycle");
        AppDriver.waitFor(() -> adapter.getCount() == 1);

        deleteRow(list, 0, IdRes.deleteButton);
        // One row fewer than the quotes added, and none of the remaining rows is the bicycle
        // quote, so the delete removed the row shown and not row 0 of the unfiltered list; the
        // database must agree.
        assertEquals(9, rows.size());
        for (HashMap<String, String> row : rows) assertTrue(!row.get("col1").contains("bicycle"));
        assertEquals(9, source.getFavouriteQuotes().size());
    }
}

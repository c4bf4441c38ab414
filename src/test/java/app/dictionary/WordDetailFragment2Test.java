/*
 * Tests the word meaning screen, reached from the search screen, against the stub server that is
 * started before each test. It covers the meanings, antonyms and synonyms shown, paging to the
 * next word, the recents and favourites written to the local databases, the antonyms and synonyms
 * lists opened from its menu, and example sentences fetched over the network. Every test starts a
 * fresh Main through AppDriver and must call openMeaning first to put a word's screen in front.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.data.FavoritesDataSource;
import app.data.RecentDataSource;
import app.model.WordEntry2;
import app.res.IdRes;
import app.res.R;
import app.res.StringRes2;

@RunWith(RobolectricTestRunner.class)
public class WordDetailFragment2Test {
    /**
     * The activity every test drives. start() builds it again after the server is up.
     */
    private Main main;

    @Before
    public void start() throws Exception {
        // The server is started before Main is built, so it is already listening when any screen
        // sends a request.
        stubserver.StubServer.start();
        main = AppDriver.start().get();
    }

    /** Types the word into the search screen and taps its row. */
    private void openMeaning(String word) {
        AppDriver.openFromMenu(main, main.getString(StringRes2.word_search));
        ListView list = main.findViewById(IdRes.wordList);
        ((EditText) main.findViewById(IdRes.searchInput)).setText(word);
        // The search filters away from the main looper, so this idles until exactly one row, the
        // typed word, is left. Tapping any earlier could open a different row.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 1);
        // getView builds a fresh row for position 0, and the click goes through the list's item
        // listener as a tap would. idle then runs the fragment change that the click starts.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppDriver.idle();
    }

    /**
     * Unchecked cast of the raw List that the data sources return, so entries can be read as
     * WordEntry2 without a cast at every use.
     */
    private static List<WordEntry2> words(List list) {
        return (List<WordEntry2>) list;
    }

    @Test
    public void meaningShowsThesaurusAndWritesRecentAndFavorites() {
        openMeaning("big");
        LinearLayout meanings = main.findViewById(IdRes.meaningsContainer);
        assertEquals("വലിയ", ((TextView) meanings.getChildAt(0).findViewById(IdRes.itemText)).getText().toString());
        assertEquals("small, little", AppDriver.textOf(main, IdRes.antonymsText));
        assertEquals("large, huge, great", AppDriver.textOf(main, IdRes.synonymsText));

        // Next goes to the following word, bold. Bold has no antonyms, so its whole antonyms
        // layout is GONE rather than shown empty.
        main.findViewById(IdRes.nextButton).performClick();
        assertEquals("bold", AppDriver.textOf(main, IdRes.wordText));
        assertEquals(View.GONE, main.findViewById(IdRes.antonymsLayout).getVisibility());
        assertEquals("brave", AppDriver.textOf(main, IdRes.synonymsText));
        main.findViewById(IdRes.addFavoriteIcon).performClick();

        // New data source instances read what the screen wrote. Recents come back as big then
        // bold, so the paged word is recorded as well as the one opened from search.
        RecentDataSource recent = new RecentDataSource(main);
        recent.open();
        FavoritesDataSource favorites = new FavoritesDataSource(main);
        favorites.open();
        List<WordEntry2> seen = words(recent.getEnglishRecents(0));
        assertEquals(2, seen.size());
        assertEquals("big", seen.get(0).getWord());
        assertEquals("bold", seen.get(1).getWord());
        List<WordEntry2> kept = words(favorites.getEnglishFavorites(0));
        assertEquals("bold", kept.get(0).getWord());
        // The stored meaning joins the word's meanings as lines that start with an asterisk,
        // separated by newlines.
        assertEquals("* ധീരമായ\n* ധൈര്യമുള്ള", kept.get(0).getMeaning());
        recent.close();
        favorites.close();
    }

    @Test
    public void antonymsItemOpensTheListOnTheWord() {
        openMeaning("big");
        // clickMenuItem sends the options item through the activity as a menu tap would, and idle
        // lets the switch to AntonymsFragment finish.
        shadowOf(main).clickMenuItem(IdRes.menuAntonyms);
        AppDriver.idle();
        assertEquals(AntonymsFragment.class, AppDriver.current(main).getClass());
        assertEquals("big", AppDriver.textOf(main, R.id.search));
        ListView list = main.findViewById(R.id.list);
        // "big" and "small", whose antonyms start with it.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 2);

        // A word opened there caches the antonym lists; back on the meaning, "big" keeps its own
        // lists, and the word paged to shows again after the next list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppDriver.idle();
        // The first Back leaves the word opened from the list, and the second returns to big's
        // meaning. Big must then show its own rows, not the cached lists of the word opened there.
        main.onBackPressed();
        AppDriver.idle();
        main.onBackPressed();
        AppDriver.idle();
        LinearLayout meanings = main.findViewById(IdRes.meaningsContainer);
        assertEquals("വലിയ", ((TextView) meanings.getChildAt(0).findViewById(IdRes.itemText)).getText().toString());
        // Paging to bold, then opening and leaving the synonyms list, must bring bold back, not
        // the word the screen first opened with.
        main.findViewById(IdRes.nextButton).performClick();
        shadowOf(main).clickMenuItem(IdRes.menuSynonyms);
        AppDriver.idle();
        main.onBackPressed();
        AppDriver.idle();
        assertEquals("bold", AppDriver.textOf(main, IdRes.wordText));
    }

    @Test
    public void sentencesFromTheServerAreListedElseItsMessage() {
        openMeaning("water");
        // The sentences are fetched when the button is pressed. waitFor idles until three rows
        // exist and the container is on screen.
        main.findViewById(IdRes.sentencesButton).performClick();
        LinearLayout sentences = main.findViewById(IdRes.sentencesContainer);
        AppDriver.waitFor(() -> sentences.getChildCount() == 3 && sentences.isShown());
        TextView first = sentences.getChildAt(0).findViewById(IdRes.itemText);
        assertEquals("The water in the river is cold.", first.getText().toString());
        // The word inside the sentence carries a red ForegroundColorSpan. Only the colour of the
        // first span is checked.
        ForegroundColorSpan[] marks = ((Spanned) first.getText()).getSpans(0, first.length(), ForegroundColorSpan.class);
        assertEquals(Color.RED, marks[0].getForegroundColor());
        assertEquals("നദിയിലെ വെള്ളം തണുത്തതാണ്.",
                ((TextView) sentences.getChildAt(0).findViewById(IdRes.translationText)).getText().toString());

        // Paging hides them; a word with none toasts the server's message.
        main.findViewById(IdRes.nextButton).performClick();
        // Paging to weak hides the container. Pressing the button again sends a request whose
        // server message appears as a toast instead of rows.
        main.findViewById(IdRes.sentencesButton).performClick();
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No example sentences found for \"weak\"", ShadowToast.getTextOfLatestToast());
        assertTrue(!sentences.isShown());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the app reports no connection. The toast is read right after
        // the click with no waiting, so the check happens before any request is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(IdRes.sentencesButton).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }
}

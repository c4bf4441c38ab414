/*
 * Tests the word search screen. Typing loads the list for the first letter and filters it,
 * clearing empties the box, and a tapped row opens WordDetailFragment2. The box can also be filled
 * from speech recognition results or from a quick-search broadcast. openSearch opens the screen
 * before every test and waits for the full 121-row list, so every test starts from the same
 * unfiltered state.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telmetor.AppDriver;
import com.telmetor.Main;
import com.telmetor.common.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.res.IdRes;
import app.res.StringRes2;

@RunWith(RobolectricTestRunner.class)
public class WordSearchFragmentTest {
    private Main main;

    @Before
    public void openSearch() {
        main = AppDriver.start().get();
        AppDriver.openFromMenu(main, main.getString(StringRes2.word_search));
        // The full list of raw ewords shows first.
        AppDriver.waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() == 121);
    }

    private ListView list() {
        return main.findViewById(IdRes.wordList);
    }

    private EditText input() {
        return main.findViewById(IdRes.searchInput);
    }

    private String firstWord() {
        // Rows are maps, and the word is under col1. The cast fails if the adapter's items are not
        // maps.
        return (String) ((java.util.Map) list().getAdapter().getItem(0)).get("col1");
    }

    @Test
    public void lettersLoadTheirListFilterAndOpenTheMeaning() {
        input().setText("b");
        AppDriver.idle();
        // One letter, b, leaves 8 rows in the list.
        assertEquals(8, list().getAdapter().getCount());
        main.findViewById(IdRes.clearButton).performClick();
        assertEquals("", input().getText().toString());

        // Longer text, after a clear, loads its letter's list (trimmed) once and keeps it.
        input().setText(" bi");
        // The leading space is trimmed before the letter is taken, so " bi" loads the b list and
        // filters it down to one row.
        AppDriver.waitFor(() -> list().getAdapter().getCount() == 1);
        ListAdapter loaded = list().getAdapter();
        input().setText(" big");
        // This waits on the first row rather than on the count, because both bi and big leave a
        // single row.
        AppDriver.waitFor(() -> "big".equals(firstWord()));
        // The same adapter object shows that the extra letter only filtered the list already
        // loaded and did not load it again.
        assertSame(loaded, list().getAdapter());

        list().performItemClick(loaded.getView(0, null, list()), 0, 0);
        AppDriver.idle();
        assertEquals(WordDetailFragment2.class, AppDriver.current(main).getClass());
        assertEquals("big", AppDriver.textOf(main, IdRes.wordText));
    }

    @Test
    public void voiceInputFromTheMenuFillsTheBox() {
        shadowOf(main).clickMenuItem(IdRes.speechInputMenu);
        // The menu item starts the recognizer for a result. The intent it sent is taken back here
        // so its action and extras can be checked.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        ListScreens.assertEnglishFreeForm(asked);
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("cat", "cut")));
        // Of the two results, only the first, cat, goes into the box, and the list filters down to
        // it.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, data);
        AppDriver.waitFor(() -> input().getText().toString().equals("cat")
                && list().getAdapter().getCount() == 1);
    }

    @Test
    public void quickSearchBroadcastFillsTheBox() {
        input().setText("night");
        AppDriver.waitFor(() -> list().getAdapter().getCount() == 1);
        // The broadcast word is filtered against its own letter's list.
        new AppPreferences(main).setSharedWord("good");
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("TEXT_QUICK_SEARCH"));
        AppDriver.waitFor(() -> input().getText().toString().equals("good")
                && list().getAdapter().getCount() == 1 && "good".equals(firstWord()));
    }
}

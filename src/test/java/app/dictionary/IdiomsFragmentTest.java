/*
 * Drives the idioms screen through its pager, search box, voice input and favourites. pageTitles
 * lays the pager out at a fixed size so it builds its page views, then reads each page's title.
 * confirm answers the latest alert dialog, and words maps stored entries to their text. One test
 * checks that typing, clearing and a recognizer result filter the pages. The other adds favourites
 * by searching and tapping, lists them on the favourites screen, and deletes one and then all,
 * checking both the pager and the stored rows.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.IdiomDao;
import app.model.FavoriteEntry;
import app.res.IdRes;
import app.res.R;
import app.res.StringRes2;

/** Idioms: random pages, search, voice search, favourites added, listed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class IdiomsFragmentTest {

    /** The words the pager's pages show. */
    static List<String> pageTitles(ViewPager pager) {
        // A measure and layout pass at 480 by 700 makes the pager create its page views. It holds
        // only the pages it has built, so when the adapter has more pages than that the result is
        // a subset, and callers test it with contains.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 700);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(IdRes.pageTitle)).getText().toString());
        }
        return titles;
    }

    /** Confirms the dialog shown last ("Yes" is its negative button). */
    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the click's work run before the caller checks the pager or the store.
        AppDriver.idle();
    }

    @Test
    public void randomPagesSearchAndVoice() {
        Main main = AppDriver.start().get();
        IdiomsFragment idioms = (IdiomsFragment) AppDriver.openFromMenu(main, main.getString(StringRes2.idioms));
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Five idiom pages exist before any search, and the first idiom held in the fragment's
        // list must be among the built pages.
        assertEquals(5, pager.getAdapter().getCount());
        String first = ((FavoriteEntry) idioms.idioms.get(0)).getWord();
        assertTrue(pageTitles(pager).contains(first));

        EditText search = main.findViewById(R.id.edit_search);
        search.setText("cake");
        AppDriver.idle();
        assertEquals(Arrays.asList("a piece of cake"), pageTitles(pager));

        main.findViewById(R.id.button_clear).performClick();
        AppDriver.idle();
        assertEquals(5, pager.getAdapter().getCount());

        main.findViewById(R.id.button_voice).performClick();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        ListScreens.assertEnglishFreeForm(asked);
        // Two candidates come back, and only the first, "spill the", goes into the box and filters
        // the pages down to one.
        Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("spill the", "spell the")));
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, answer);
        AppDriver.idle();
        assertEquals("spill the", search.getText().toString());
        assertEquals(Arrays.asList("spill the beans"), pageTitles(pager));
    }

    @Test
    public void favouriteAddedListedAndDeleted() {
        Main main = AppDriver.start().get();
        AppDriver.openFromMenu(main, main.getString(StringRes2.idioms));
        // Each query leaves one idiom shown, and the favourite button adds that idiom; the
        // repeated "cake" sets up the duplicate case asserted below.
        for (String query : new String[]{"cake", "ice", "cake"}) {
            ((EditText) main.findViewById(R.id.edit_search)).setText(query);
            AppDriver.idle();
            main.findViewById(R.id.button_favorite).performClick();
        }
        shadowOf(main).clickMenuItem(R.id.action_favorites);
        AppDriver.idle();
        FavoritesFragment2 favourites = (FavoritesFragment2) AppDriver.current(main);
        ViewPager pager = main.findViewById(R.id.pager);
        // Each idiom once.
        List<String> stored = words(favourites.favorites);
        assertEquals(2, stored.size());
        assertTrue(stored.containsAll(Arrays.asList("a piece of cake", "break the ice")));
        assertTrue(pageTitles(pager).containsAll(stored));
        assertEquals(View.GONE, main.findViewById(R.id.Search).getVisibility());

        main.findViewById(R.id.delete).performClick();
        confirm();
        // The idiom on the page shown goes.
        assertEquals(stored.subList(1, 2), pageTitles(pager));
        IdiomDao dao = new IdiomDao(main);
        dao.open();
        // A fresh IdiomDao reads the same storage, so the deletion must be stored and not only
        // taken off the pager.
        assertEquals(stored.subList(1, 2), words(dao.getAll()));

        shadowOf(main).clickMenuItem(R.id.itmDeleteAll);
        confirm();
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(0, dao.getAll().size());
    }

    /**
     * Casts each raw entry to FavoriteEntry, so a list holding anything else fails with a
     * ClassCastException.
     */
    static List<String> words(List entries) {
        List<String> words = new ArrayList<>();
        for (Object entry : entries) words.add(((FavoriteEntry) entry).getWord());
        return words;
    }
}

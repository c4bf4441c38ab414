/*
 * Checks that opening words on the English and Malayalam meaning screens records them in the
 * recent screen's two tabs. It also covers sorting, speaking, deleting one row, deleting all on a
 * tab, and the "Fix Recent" rewrite of stored meanings. Every check is made both on the shown
 * lists and through RecentDataSource. The helpers reset the back stack so each menu open starts
 * from the home screen, and they read rows by their "col1" and "col2" keys.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

import app.data.RecentDataSource;
import app.model.WordEntry2;
import app.res.IdRes;
import app.res.StringRes2;

/** Recent words: what the meaning screens saw, per tab, with delete, delete all, sort and fix. */
@RunWith(RobolectricTestRunner.class)
public class RecentFragmentTest {

    /** Opens row i of a word list screen's list, returns the word its meaning screen shows. */
    static String openWord(Main main, int menuTitle, int i, int titleId) {
        // Popping every entry inclusively returns to the home screen, so openFromMenu always finds
        // the menu no matter which screen the last call left open.
        main.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        AppDriver.idle();
        AppDriver.openFromMenu(main, main.getString(menuTitle));
        ListView list = main.findViewById(IdRes.wordList);
        // Clicking row i of wordList opens its meaning screen; the word is read from the view with
        // id titleId, which differs between the English and Malayalam screens.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        AppDriver.idle();
        return ((TextView) main.findViewById(titleId)).getText().toString();
    }

    static Main home(Main main) {
        main.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        AppDriver.idle();
        return main;
    }

    /** Column 1 of each row the list shows. */
    static List<String> words(ListView list) {
        List<String> words = new ArrayList<>();
        // A list with no adapter yet gives an empty list instead of a null dereference.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            words.add((String) ((java.util.Map) list.getAdapter().getItem(i)).get("col1"));
        return words;
    }

    static List<String> stored(List entries) {
        List<String> words = new ArrayList<>();
        for (Object e : entries) words.add(((WordEntry2) e).getWord());
        return words;
    }

    static void confirm() {
        // In these dialogs the negative button is the one that carries out the delete, as the
        // checks after each call show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
    }

    static void sortBy(Main main, int radio) {
        shadowOf(main).clickMenuItem(IdRes.sort);
        // The sort choice is a dialog: check the radio button, then OK applies it and idle lets
        // the list refresh.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        dialog.findViewById(IdRes.okButton).performClick();
        AppDriver.idle();
    }

    @Test
    public void wordsSeenAreListedSpokenSortedAndDeleted() {
        Main main = AppDriver.start().get();
        String first = openWord(main, StringRes2.word_search, 0, IdRes.wordText);
        String second = openWord(main, StringRes2.word_search, 1, IdRes.wordText);
        String malayalam = openWord(main, StringRes2.malayalam_main, 0, IdRes.wordTitle);
        home(main);
        AppDriver.openFromMenu(main, main.getString(StringRes2.recent));
        ListView english = main.findViewById(IdRes.englishList);
        ListView malayalamList = main.findViewById(IdRes.malayalamList);
        // English words come back in the order they were opened, and the Malayalam word goes only
        // to its own tab.
        assertEquals(List.of(first, second), words(english));
        assertEquals(List.of(malayalam), words(malayalamList));

        // Sorting by time puts the word opened later first, so the order flips to second, first.
        sortBy(main, IdRes.sortTimeRadio);
        assertEquals(List.of(second, first), words(english));

        View row = english.getAdapter().getView(0, null, english);
        // Play speaks the row's word through TextToSpeech and shows pause; pause shows play again.
        row.findViewById(IdRes.playButton).performClick();
        assertEquals(second, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals(View.VISIBLE, row.findViewById(IdRes.pauseButton).getVisibility());
        row.findViewById(IdRes.pauseButton).performClick();
        assertEquals(View.VISIBLE, row.findViewById(IdRes.playButton).getVisibility());

        // Row 0 is now the second word, so after the delete only the first word remains in both
        // the list and the table.
        row.findViewById(IdRes.deleteButton).performClick();
        confirm();
        RecentDataSource db = new RecentDataSource(main);
        db.open();
        assertEquals(List.of(first), words(english));
        assertEquals(List.of(first), stored(db.getEnglishRecents(0)));

        ((TabHost) main.findViewById(IdRes.tabHost)).setCurrentTab(1);
        shadowOf(main).clickMenuItem(IdRes.deleteAll);
        confirm();
        assertEquals(0, malayalamList.getAdapter().getCount());
        assertEquals(0, db.getMalayalamRecents(0).size());
        assertEquals(1, db.getEnglishRecents(0).size());
        db.close();
    }

    @Test
    public void fixRecentRewritesOldEntriesByTheReplacements() {
        Main main = AppDriver.start().get();
        RecentDataSource db = new RecentDataSource(main);
        db.open();
        db.addEnglish("cat", "പൂച്ച, മാര്\u200dജാരന്\u200d");
        AppDriver.openFromMenu(main, main.getString(StringRes2.recent));
        ListView english = main.findViewById(IdRes.englishList);
        // The context menu is opened on the list itself, not on a row, and it shows as a dialog.
        assertTrue(english.showContextMenu());
        AppDriver.idle();
        // The context menu shows as a dialog of its items; its one item is "Fix Recent".
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        menu.getListView().performItemClick(null, 0, 0);
        AppDriver.idle();
        // Both the stored entry and the shown row's "col2" must carry the rewritten meaning.
        assertEquals("പൂച്ച, മാർജാരൻ", ((WordEntry2) db.getEnglishRecents(0).get(0)).getMeaning());
        assertEquals("പൂച്ച, മാർജാരൻ", ((java.util.Map) english.getAdapter().getItem(0)).get("col2"));
        db.close();
    }
}

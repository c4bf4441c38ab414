/*
 * Opens the Malayalam meaning screen from a row of the search results and checks its paging,
 * speech, favourites, recents, copy, share, related words and example sentences. openRow reuses
 * the search test's key helper, clicks a freshly built row view, idles, and casts the current
 * fragment to MeaningFragment, so it fails if the click opens anything else. One test checks that
 * backing out restores the filtered results and the first keyboard page. The sentence test starts
 * a stub server and also covers a word without sentences and a lost network.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.data.FavoritesDataSource;
import app.data.RecentDataSource;
import app.model.WordEntry2;
import app.res.IdRes;

/** The Malayalam meaning screen, opened from a result row of the Malayalam search. */
@RunWith(RobolectricTestRunner.class)
public class MeaningFragmentTest {

    /** Types the letter, taps the result row at this position, and returns the meaning screen. */
    static MeaningFragment openRow(Main main, String letter, int position) {
        MalayalamMainFragmentTest.tap(main, letter);
        ListView list = main.findViewById(IdRes.wordList);
        // The row view is built by the adapter rather than taken from the list, and
        // performItemClick passes the position as both position and id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        AppDriver.idle();
        return (MeaningFragment) AppDriver.current(main);
    }

    static String title(Main main) {
        return AppDriver.textOf(main, IdRes.wordTitle);
    }

    @Test
    public void rowOpensNumberedMeaningsThatStepAndAreKept() {
        Main main = MalayalamMainFragmentTest.open();
        openRow(main, "ത", 1);  // തണുപ്പ്, തല, തവള, തീ, തേൻ
        assertEquals("തല", title(main));
        // Next and previous walk the same list, തല → തവള → തല → തണുപ്പ്, and previous turns
        // disabled at index 0.
        View next = main.findViewById(IdRes.nextButton);
        View previous = main.findViewById(IdRes.previousButton);
        next.performClick();
        assertEquals("തവള", title(main));
        previous.performClick();
        previous.performClick();
        assertEquals("തണുപ്പ്", title(main));
        assertFalse(previous.isEnabled());
        LinearLayout meanings = main.findViewById(IdRes.sentenceContainer);
        assertEquals(2, meanings.getChildCount());
        assertEquals("chill", ((TextView) meanings.getChildAt(1).findViewById(IdRes.wordText)).getText().toString());

        // Speak the word (its meanings, in English) and one meaning; stop first clears any speech.
        main.findViewById(IdRes.copyWordImage).performClick();
        main.findViewById(IdRes.speakWordImage).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Speaking the word reads its meanings joined with ", ", not the Malayalam word itself.
        assertEquals("cold, chill", tts.getLastSpokenText());
        main.findViewById(IdRes.copyWordImage).performClick();
        meanings.getChildAt(1).findViewById(IdRes.speakButton).performClick();
        assertEquals("chill", tts.getLastSpokenText());

        main.findViewById(IdRes.favoriteImage).performClick();
        assertEquals("Successfully added to favorites", ShadowToast.getTextOfLatestToast());
        FavoritesDataSource favorites = new FavoritesDataSource(main);
        favorites.open();
        WordEntry2 favorite = (WordEntry2) favorites.getMalayalamFavorites(2).get(0);
        // The stored meaning puts each meaning on its own line after "* ", so the word and meaning
        // joined by a space give this text.
        assertEquals("തണുപ്പ് * cold\n* chill", favorite.getWord() + " " + favorite.getMeaning());
        RecentDataSource recent = new RecentDataSource(main);
        recent.open();
        ArrayList<String> seen = new ArrayList<>();
        for (Object entry : recent.getMalayalamRecents(2)) seen.add(((WordEntry2) entry).getWord());
        // There are three distinct words though തല was shown twice, and the expected order is the
        // list's order, not the visit order തല, തവള, തണുപ്പ്.
        assertEquals("[തണുപ്പ്, തല, തവള]", seen.toString());
        favorites.close();
        recent.close();

        // Back from a screen of Main's menu, the word paged to shows again.
        shadowOf(main).clickMenuItem(IdRes.mainMoreApps);
        AppDriver.idle();
        main.onBackPressed();
        AppDriver.idle();
        // Returning restores the word paged to, തണുപ്പ്, rather than the row first opened.
        assertEquals("തണുപ്പ്", title(main));
        shadowOf(main).clickMenuItem(IdRes.copyWordMenu);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("തണുപ്പ്", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(main).clickMenuItem(IdRes.shareMenu);
        // Share starts a chooser; the text sent sits in the chooser's EXTRA_INTENT and numbers the
        // meanings 1. and 2.
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("തണുപ്പ്\n1. cold\n2. chill\n"));
        shadowOf(main).clickMenuItem(IdRes.relatedWordsMenu);
        AppDriver.idle();
        assertTrue(AppDriver.current(main) instanceof RelatedWordsFragment);
    }

    @Test
    public void backFromTheMeaningShowsTheFilteredResultsAgain() {
        Main main = MalayalamMainFragmentTest.open();
        MalayalamMainFragmentTest.tap(main, "ത");
        ((EditText) main.findViewById(IdRes.inputText)).append("ല");
        AppDriver.idle();
        assertEquals("[തല]", MalayalamMainFragmentTest.rows(main, 1).toString());
        // The sign page is shown before the row opens, so the check after returning shows that the
        // keyboard was reset.
        main.findViewById(IdRes.vowelSignToggle).performClick();
        ListView list = main.findViewById(IdRes.wordList);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppDriver.idle();
        // Back goes through the OnBackPressedDispatcher here, not Activity.onBackPressed.
        main.getOnBackPressedDispatcher().onBackPressed();
        AppDriver.idle();
        assertEquals("[തല]", MalayalamMainFragmentTest.rows(main, 1).toString());
        // The keyboard starts on its first page, and one press shows the vowel signs.
        main.findViewById(IdRes.inputText).performClick();
        AppDriver.idle();
        main.findViewById(IdRes.vowelSignToggle).performClick();
        assertTrue(main.findViewById(IdRes.vowelSignPanel).isShown());
    }

    @Test
    public void sentencesComeFromTheServerWithTheWordMarked() throws Exception {
        stubserver.StubServer.start();
        Main main = MalayalamMainFragmentTest.open();
        openRow(main, "മ", 2);  // മഴ
        main.findViewById(IdRes.loadSentencesButton).performClick();
        LinearLayout sentences = main.findViewById(IdRes.sentenceList);
        // The wait polls until rows exist and the list is shown, because the sentences arrive
        // after the click returns.
        AppDriver.waitFor(() -> sentences.getChildCount() > 0 && sentences.isShown());
        TextView translation = sentences.getChildAt(0).findViewById(IdRes.translationText);
        Spanned marked = (Spanned) translation.getText();
        // Exactly one coloured span in the first translation marks the word.
        assertEquals(1, marked.getSpans(0, marked.length(), ForegroundColorSpan.class).length);

        // The next word, മീൻ, has none: the server's message shows.
        main.findViewById(IdRes.nextButton).performClick();
        main.findViewById(IdRes.loadSentencesButton).performClick();
        // The wait ends when a toast naming മീൻ appears; String.valueOf turns a missing toast text
        // into "null" rather than failing before then.
        AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("മീൻ"));
        assertFalse(sentences.isShown());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(IdRes.loadSentencesButton).performClick();
        // This is checked with no wait, so the connection check must show its toast during the
        // click itself.
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }
}

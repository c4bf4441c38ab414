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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.res.IdRes;

/** The Malayalam meaning screen, opened from a result row of the Malayalam search. */
@RunWith(RobolectricTestRunner.class)
public class MeaningFragmentTest {

    /** Types the letter, taps the result row at this position, and returns the meaning screen. */
    static MeaningFragment openRow(Main main, String letter, int position) {
        MalayalamMainFragmentTest.tap(main, letter);
        ListView list = main.findViewById(IdRes.wordList);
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

        main.findViewById(IdRes.favoriteImage).performClick();
        assertEquals("Successfully added to favorites", ShadowToast.getTextOfLatestToast());
        // TODO after merge: favourites and recent rows through FavoritesDataSource/RecentDataSource.

        shadowOf(main).clickMenuItem(IdRes.copyWordMenu);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("തണുപ്പ്", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(main).clickMenuItem(IdRes.shareMenu);
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("തണുപ്പ്\n1. cold\n2. chill\n"));
        shadowOf(main).clickMenuItem(IdRes.relatedWordsMenu);
        AppDriver.idle();
        assertTrue(AppDriver.current(main) instanceof RelatedWordsFragment);
    }

    @Test
    public void sentencesComeFromTheServerWithTheWordMarked() throws Exception {
        stubserver.StubServer.start();
        Main main = MalayalamMainFragmentTest.open();
        openRow(main, "മ", 2);  // മഴ
        main.findViewById(IdRes.loadSentencesButton).performClick();
        LinearLayout sentences = main.findViewById(IdRes.sentenceList);
        AppDriver.waitFor(() -> sentences.getChildCount() > 0 && sentences.isShown());
        TextView translation = sentences.getChildAt(0).findViewById(IdRes.translationText);
        Spanned marked = (Spanned) translation.getText();
        assertEquals(1, marked.getSpans(0, marked.length(), ForegroundColorSpan.class).length);

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(IdRes.loadSentencesButton).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }
}

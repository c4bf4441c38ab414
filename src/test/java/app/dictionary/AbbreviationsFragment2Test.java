/*
 * Robolectric test of the verb-forms screen, opened from Main's menu. It runs the shared
 * ListScreens checks for searching, speaking a row and returning to the screen, passing the ids
 * this layout takes from R.
 */
package app.dictionary;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.R;
import app.res.StringRes2;

/** Verb forms: three forms a line, any of them matched by the search. */
@RunWith(RobolectricTestRunner.class)
public class AbbreviationsFragment2Test {

    @Test
    public void verbFormsListFilterSpeakAndComeBackOnce() {
        Main main = AppDriver.start().get();
        assertTrue(AppDriver.openFromMenu(main, main.getString(StringRes2.abbreviations2)) instanceof AbbreviationsFragment2);
        // The helpers take each screen's view ids as arguments, so the same checks run here and on
        // screens whose ids come from IdRes.
        ListScreens.search(main, R.id.search, R.id.clear, R.id.voice, R.id.list, 10, "w", 3);
        // The text spoken is a whole row, holding its three verb forms.
        ListScreens.speak(main.<ListView>findViewById(R.id.list), R.id.speakButton, R.id.stopButton, "be, was/were, been");
        main.findViewById(R.id.clear).performClick();
        ListScreens.awayAndBack(main, R.id.list, 10);
    }
}

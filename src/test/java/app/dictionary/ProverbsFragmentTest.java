/*
 * Opens the proverbs list, filters its six rows to the one that matches "gold", speaks that
 * proverb, clears the search, and checks that leaving the screen and coming back once shows all
 * six rows again.
 */
package app.dictionary;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;
import app.res.StringRes2;

@RunWith(RobolectricTestRunner.class)
public class ProverbsFragmentTest {

    @Test
    public void proverbsListFilterSpeakAndComeBackOnce() {
        Main main = AppDriver.start().get();
        assertTrue(AppDriver.openFromMenu(main, main.getString(StringRes2.proverbs)) instanceof ProverbsFragment);
        // Six rows before the search and one after it; the ids tell the shared helper which views
        // to use.
        ListScreens.search(main, IdRes.searchText, IdRes.clearButton, IdRes.speechButton, IdRes.listView, 6, "gold", 1);
        ListScreens.speak(main.<ListView>findViewById(IdRes.listView), IdRes.playButton, IdRes.pauseButton,
                "All that glitters is not gold");
        main.findViewById(IdRes.clearButton).performClick();
        ListScreens.awayAndBack(main, IdRes.listView, 6);
    }
}

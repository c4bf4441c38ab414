/*
 * Robolectric test of the abbreviations screen, opened from Main's menu. It runs the shared
 * ListScreens search, speech and return checks with this layout's IdRes ids. It speaks both
 * columns of a row.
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
public class AbbreviationsFragmentTest {

    @Test
    public void abbreviationsListFilterSpeakBothColumnsAndComeBackOnce() {
        Main main = AppDriver.start().get();
        assertTrue(AppDriver.openFromMenu(main, main.getString(StringRes2.abbreviations)) instanceof AbbreviationsFragment);
        ListScreens.search(main, IdRes.searchInput, IdRes.clearButton, IdRes.speakButton, IdRes.listView, 10, "a", 2);
        ListView rows = main.findViewById(IdRes.listView);
        // Each row has two speech controls, one for the abbreviation and one for its expansion;
        // both are checked in turn.
        ListScreens.speak(rows, IdRes.playButton, IdRes.pauseButton, "ASAP");
        ListScreens.speak(rows, IdRes.playButton2, IdRes.pauseButton2, "As Soon As Possible");
        // The search is cleared before leaving, so the return check sees the unfiltered list.
        main.findViewById(IdRes.clearButton).performClick();
        ListScreens.awayAndBack(main, IdRes.listView, 10);
    }
}

/*
 * Runs the homophones screen through the shared list checks: eight rows, two for "s", and the
 * first row's speech. A clear and a trip away and back must then still list the eight rows once
 * each.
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
public class HomophonesFragmentTest {

    @Test
    public void homophonesListFilterSpeakAndComeBackOnce() {
        Main main = AppDriver.start().get();
        assertTrue(AppDriver.openFromMenu(main, main.getString(StringRes2.homophones)) instanceof HomophonesFragment);
        // The speakButton id is passed as the voice button here, so on this screen that view must
        // hide while a query is typed and must start speech recognition.
        ListScreens.search(main, IdRes.searchInput, IdRes.clearButton, IdRes.speakButton, IdRes.listView, 8, "s", 2);
        ListScreens.speak(main.<ListView>findViewById(IdRes.listView), IdRes.speakButton, IdRes.stopButton,
                "sea (കടൽ) - see (കാണുക)");
        main.findViewById(IdRes.clearButton).performClick();
        ListScreens.awayAndBack(main, IdRes.listView, 8);
    }
}

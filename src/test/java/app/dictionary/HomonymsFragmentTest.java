/*
 * Runs the homonyms screen through the shared list checks. It opens from the feature menu and
 * shows seven rows. Typing "Ba", clearing it and speaking it each narrow the list to three rows.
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
public class HomonymsFragmentTest {

    @Test
    public void homonymsListFilterAndSpeak() {
        Main main = AppDriver.start().get();
        assertTrue(AppDriver.openFromMenu(main, main.getString(StringRes2.homonyms)) instanceof HomonymsFragment);
        ListScreens.search(main, IdRes.search_input, IdRes.btn_clear, IdRes.btn_voice, IdRes.list_view, 7, "Ba", 3);
        // After the search the box holds "Ba" again and the list shows its three matches, so row 0
        // is the first of those matches.
        ListScreens.speak(main.<ListView>findViewById(IdRes.list_view), IdRes.speakButton, IdRes.stopButton,
                "bank - the side of a river (നദീതീരം); a place where money is kept (ബാങ്ക്)");
    }
}

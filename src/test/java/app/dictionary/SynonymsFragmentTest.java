/*
 * Opens the synonyms list, checks the voice request, reads row 2, and opens its detail screen,
 * whose list holds that word's synonyms, each with a Malayalam meaning. Rows are read through
 * AntonymsFragmentTest's row helper.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;
import app.res.R;
import app.res.StringRes2;

@RunWith(RobolectricTestRunner.class)
public class SynonymsFragmentTest {

    @Test
    public void listShowsSynonymsAndOpensTheDetail() {
        Main main = AppDriver.start().get();
        AppDriver.openFromMenu(main, main.getString(StringRes2.synonyms));
        main.findViewById(IdRes.btn_voice).performClick();
        // Only the recognizer request is checked; no result is sent back, so the list stays whole.
        ListScreens.assertEnglishFreeForm(org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult().intent);
        ListView list = main.findViewById(IdRes.list_view);
        // Row 2 is "big", and its second column lists its synonyms as one comma-separated string.
        assertEquals("big", AntonymsFragmentTest.row(list, 2, "col1"));
        assertEquals("large, huge, great", AntonymsFragmentTest.row(list, 2, "col2"));

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        AppDriver.idle();
        assertEquals("Synonyms", main.getTitle().toString());
        assertEquals("big", AppDriver.textOf(main, R.id.txtAntonym));
        ListView synonyms = main.findViewById(R.id.list);
        // The three detail rows match the three synonyms listed in row 2; row 1 is "huge".
        assertEquals(3, synonyms.getAdapter().getCount());
        assertEquals("huge", AntonymsFragmentTest.row(synonyms, 1, "col1"));
        assertEquals("ഭീമമായ, വളരെ വലിയ", AntonymsFragmentTest.row(synonyms, 1, "col2"));
    }
}

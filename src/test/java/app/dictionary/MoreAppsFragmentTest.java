/*
 * Opens the more-apps list from Main's menu and checks its 22 rows and the title and price label
 * of row 1. Tapping row 1 must start a view intent for its store page, while row 0, this app,
 * starts nothing.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsFragmentTest {

    @Test
    public void appsAreListedAndATapOpensTheStorePage() {
        Main main = AppDriver.start().get();
        shadowOf(main).clickMenuItem(IdRes.mainMoreApps);
        AppDriver.idle();
        ListView list = main.findViewById(IdRes.moreAppsList);
        assertEquals(22, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Malayalam Dictionary Pro", ((TextView) row.findViewById(IdRes.itemTitle)).getText().toString());
        assertEquals("Paid", ((TextView) row.findViewById(IdRes.priceLabel)).getText().toString());

        // The click goes through the list's item listener with position and id both 1, using a row
        // view built by the adapter.
        list.performItemClick(row, 1, 1);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.malayalamdictionarypro", store.getDataString());

        // The first row is this app itself: a tap opens nothing.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // getNextStartedActivity already took the store intent above, so null here means the row 0
        // tap started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

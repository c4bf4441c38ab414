/*
 * Checks that Main, started by a text/plain ACTION_SEND intent carrying a word, shows
 * WordSearchFragment and ends with that word in its search input.
 */
package com.telmetor;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dictionary.WordSearchFragment;
import app.res.IdRes;

/** What Main joins at the start: incoming text opens the English search with it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void sharedWordReachesTheEnglishSearchBox() {
        // The word travels as EXTRA_TEXT, and the test passes only once exactly "apple" sits in
        // the search box.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "apple");
        Main main = AppDriver.start(share).get();
        assertTrue(AppDriver.current(main) instanceof WordSearchFragment);
        // The search loads its words in the background and then fills the box with the word.
        AppDriver.waitFor(() -> "apple".equals(AppDriver.textOf(main, IdRes.searchInput)));
    }
}

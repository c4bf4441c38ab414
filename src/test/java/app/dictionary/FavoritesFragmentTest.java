/*
 * Robolectric tests of the local favourites screen. Words are marked from the English and
 * Malayalam meaning screens and listed in per-language tabs. The tests sort and delete them, check
 * the saved state, and check against FavoritesDataSource that changes reach the database. Other
 * tests show that the screen reloads after a pause and resume, and that export leads to sign-in
 * and reveals the account menu items. A final test shows the fix action rewriting old Malayalam
 * entries. Helpers for opening words, confirming and reading lists come from RecentFragmentTest.
 */
package app.dictionary;

import static app.dictionary.RecentFragmentTest.confirm;
import static app.dictionary.RecentFragmentTest.home;
import static app.dictionary.RecentFragmentTest.openWord;
import static app.dictionary.RecentFragmentTest.sortBy;
import static app.dictionary.RecentFragmentTest.stored;
import static app.dictionary.RecentFragmentTest.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.StubServer;

import account.ui.LoginFragment;
import app.data.FavoritesDataSource;
import app.dictionary2.DictionaryUtils;
import app.favorites.ExportFavoritesFragment;
import app.res.IdRes;
import app.res.StringRes2;

/** Local favourite words: marked on the meaning screens, listed per tab, deleted, sorted, synced. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {

    @Test
    public void wordsMarkedAreListedSortedAndDeleted() {
        Main main = AppDriver.start().get();
        // The first two rows of the word search are marked in that order, so the default list
        // order is first, then second.
        String first = openWord(main, StringRes2.word_search, 0, IdRes.wordText);
        main.findViewById(IdRes.addFavoriteIcon).performClick();
        String second = openWord(main, StringRes2.word_search, 1, IdRes.wordText);
        main.findViewById(IdRes.addFavoriteIcon).performClick();
        String malayalam = openWord(main, StringRes2.malayalam_main, 0, IdRes.wordTitle);
        main.findViewById(IdRes.favoriteImage).performClick();
        home(main);
        AppDriver.openFromMenu(main, main.getString(StringRes2.favorites));
        ListView english = main.findViewById(IdRes.englishList);
        ListView malayalamList = main.findViewById(IdRes.malayalamList);
        assertEquals(List.of(first, second), words(english));
        assertEquals(List.of(malayalam), words(malayalamList));

        // Sorting by time reverses them, putting the later-marked word first.
        sortBy(main, IdRes.sortTimeRadio);
        assertEquals(List.of(second, first), words(english));
        // Below Nougat the list is saved with the screen, once per word after the sort's reload.
        DictionaryUtils.sdkInt = Build.VERSION_CODES.M;
        Bundle saved = new Bundle();
        AppDriver.current(main).onSaveInstanceState(saved);
        // sdkInt is restored at once, so the rest of the test runs at the real level.
        DictionaryUtils.sdkInt = Build.VERSION.SDK_INT;
        assertEquals(List.of(second, first), saved.getStringArrayList("Words"));

        // After the time sort, row 1 is the first word, so that word is the one deleted.
        english.getAdapter().getView(1, null, english).findViewById(IdRes.delete).performClick();
        // Deletion only happens once the confirm dialog is accepted.
        confirm();
        FavoritesDataSource db = new FavoritesDataSource(main);
        db.open();
        assertEquals(List.of(second), words(english));
        // The database matches the list, so the deletion was stored and not merely hidden.
        assertEquals(List.of(second), stored(db.getEnglishFavorites(0)));

        ((TabHost) main.findViewById(IdRes.tabHost)).setCurrentTab(1);
        malayalamList.getAdapter().getView(0, null, malayalamList).findViewById(IdRes.deleteButton).performClick();
        confirm();
        assertEquals(0, malayalamList.getAdapter().getCount());
        assertEquals(0, db.getMalayalamFavorites(0).size());

        ((TabHost) main.findViewById(IdRes.tabHost)).setCurrentTab(0);
        // Delete all acts on the tab that is current, here the English one.
        shadowOf(main).clickMenuItem(IdRes.deleteAll);
        confirm();
        assertEquals(0, english.getAdapter().getCount());
        assertEquals(0, db.getEnglishFavorites(0).size());
        db.close();
    }

    @Test
    public void reloadsWhenAnotherScreenChangedFavorites() {
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<Main> controller = AppDriver.start();
        Main main = controller.get();
        AppDriver.openFromMenu(main, main.getString(StringRes2.favorites));
        FavoritesDataSource db = new FavoritesDataSource(main);
        db.open();
        // The row is added straight to the database while the screen is open, so only a reload can
        // show it.
        db.addEnglish("cat", "പൂച്ച");
        db.close();
        // isTrial is set before resuming; the final assertion shows that resuming clears it.
        DictionaryUtils.isTrial = true;
        controller.pause().resume();
        AppDriver.idle();
        assertEquals(List.of("cat"), words(main.findViewById(IdRes.englishList)));
        assertFalse(DictionaryUtils.isTrial);
    }

    @Test
    public void exportLeadsToSignInAndAccountItemsShowOnlySignedIn() throws Exception {
        StubServer.start();
        Main main = AppDriver.start().get();
        FavoritesDataSource db = new FavoritesDataSource(main);
        db.open();
        db.addEnglish("cat", "പൂച്ച");
        db.close();
        Fragment screen = AppDriver.openFromMenu(main, main.getString(StringRes2.favorites));
        // The menu is built from the screen's own callbacks, so item visibility can be read
        // directly.
        Menu menu = new PopupMenu(main, null).getMenu();
        screen.onCreateOptionsMenu(menu, main.getMenuInflater());
        screen.onPrepareOptionsMenu(menu);
        // Signed out, the logout and feedback items are hidden.
        assertFalse(menu.findItem(IdRes.logout).isVisible());
        assertFalse(menu.findItem(IdRes.feedback).isVisible());

        shadowOf(main).clickMenuItem(IdRes.exportFavorites);
        confirm();
        LoginFragment login = (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) login.getView().findViewById(IdRes.email)).setText("user@example.com");
        ((EditText) login.getView().findViewById(IdRes.password)).setText("secret1");
        // Sign-in is not settled here; the wait for the export screen covers the request.
        login.getView().findViewById(IdRes.loginbutton).performClick();
        AppDriver.waitFor(() -> AppDriver.current(main) instanceof ExportFavoritesFragment);

        main.getSupportFragmentManager().popBackStackImmediate();
        // Preparing the same menu again after sign-in shows the account items.
        screen.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(IdRes.logout).isVisible());
        assertTrue(menu.findItem(IdRes.feedback).isVisible());
        shadowOf(main).clickMenuItem(IdRes.logout);
        // Logout clears the signed-in email.
        assertEquals("", DictionaryUtils.email);
    }

    @Test
    public void fixFavoritesRewritesOldEntriesByTheReplacements() {
        Main main = AppDriver.start().get();
        FavoritesDataSource db = new FavoritesDataSource(main);
        db.open();
        // The stored word uses an older spelling with a zero-width joiner; the fix should rewrite
        // it to the form in the assertions below.
        db.addMalayalam("അവന്\u200d", "* he");
        AppDriver.openFromMenu(main, main.getString(StringRes2.favorites));
        assertTrue(main.findViewById(IdRes.englishList).showContextMenu());
        AppDriver.idle();
        // The first item of the list's context menu runs the fix.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        AppDriver.idle();
        // Both the stored row and the Malayalam list show the rewritten word.
        assertEquals(List.of("അവൻ"), stored(db.getMalayalamFavorites(0)));
        assertEquals(List.of("അവൻ"), words(main.findViewById(IdRes.malayalamList)));
        db.close();
    }
}

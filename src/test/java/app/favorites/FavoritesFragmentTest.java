/*
 * Starts from a backup made by ExportFavoritesFragmentTest.exportAs, clears the local English
 * favourites and opens the single export date from the import screen. The date's word load is held
 * back until the activity has been recreated. The test then checks importing a selected word,
 * deleting a selected word from the server copy, and signing out and back in from this screen. The
 * FavoritesDataSource opened early stays open until the import has been checked.
 */
package app.favorites;

import static app.favorites.ExportFavoritesFragmentTest.check;
import static app.favorites.ExportFavoritesFragmentTest.rows;
import static app.favorites.ExportFavoritesFragmentTest.stored;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import account.ui.LoginFragment;
import account.ui.LoginFragmentTest;
import app.data.FavoritesDataSource;
import app.dictionary2.DictionaryUtils;
import app.res.IdRes;

/** One export date's words: import selected, delete selected on the server, logout and back in. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {

    @Before
    public void signedOut() throws Exception {
        stubserver.StubServer.start();
        // The email is static, so it is cleared to make each test start signed out.
        DictionaryUtils.email = "";
    }

    @Test
    public void importSelectedDeleteSelectedThenSignInAgain() {
        ActivityController<Main> app = ExportFavoritesFragmentTest.exportAs("mover@example.com", "keys4you");
        // Takes the export screen off the back stack before signing in again for the import.
        app.get().getSupportFragmentManager().popBackStackImmediate();
        FavoritesDataSource db = new FavoritesDataSource(app.get());
        db.open();
        // Only the English table is cleared, so it shows exactly what the import brings in.
        db.clearEnglish();
        ExportFavoritesFragmentTest.signedIn(app.get(), IdRes.importFavorites, "mover@example.com", "keys4you", ImportFavoritesFragment.class);
        ListView dates = app.get().findViewById(IdRes.favoritesList);
        AppDriver.waitFor(() -> dates.getAdapter() != null && dates.getAdapter().getCount() == 1);
        List<Runnable> loads = new ArrayList<>();
        // Tasks are kept in loads instead of being run, so the date's words are still loading when
        // the activity is recreated, as on a rotation. Afterwards the executor is restored and the
        // held tasks run, so their result has to reach the recreated screen.
        ShadowPausedAsyncTask.overrideExecutor(loads::add); // the date's words load until the phone turns
        dates.performItemClick(dates.getAdapter().getView(0, null, dates), 0, 0);
        AppDriver.idle();
        Main main = app.recreate().get();
        ShadowPausedAsyncTask.overrideExecutor(null);
        loads.forEach(Runnable::run);
        AppDriver.waitFor(() -> rows(main, IdRes.englishList) != null);

        main.findViewById(IdRes.importSelectedButton).performClick();
        assertEquals("Please select favorites to import", ShadowToast.getTextOfLatestToast());
        // Row 1 is dog. Importing it alone leaves only dog in the cleared English table.
        check(main, IdRes.englishList, 1);
        main.findViewById(IdRes.importSelectedButton).performClick();
        assertEquals("Selected favorites successfully imported", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("dog"), stored(db.getEnglishFavorites(0)));
        db.close();

        // Clears the selection left from the import, so the first delete finds nothing selected.
        shadowOf(main).clickMenuItem(IdRes.clearSelection);
        shadowOf(main).clickMenuItem(IdRes.deleteSelected);
        assertEquals("Please select favorites to delete", ShadowToast.getTextOfLatestToast());
        // Deleting cat, row 0, on the server leaves dog as the only English row.
        check(main, IdRes.englishList, 0);
        shadowOf(main).clickMenuItem(IdRes.deleteSelected);
        AppDriver.waitFor(() -> List.of("dog").equals(rows(main, IdRes.englishList)));
        assertEquals("Favorites successfully deleted", ShadowToast.getTextOfLatestToast());

        shadowOf(main).clickMenuItem(IdRes.logout);
        AppDriver.idle();
        assertEquals("", DictionaryUtils.email);
        // After logout the login screen is the current fragment. Signing in again sets the static
        // email.
        LoginFragmentTest.signIn((LoginFragment) AppDriver.current(main), "mover@example.com", "keys4you", false);
        assertEquals("mover@example.com", DictionaryUtils.email);
    }
}

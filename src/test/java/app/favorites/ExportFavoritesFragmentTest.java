/*
 * Round-trips favourites through the account backup on the stub server. exportAs adds two English
 * and two Malayalam favourites, signs in from the favourites screen, exports all of one tab and
 * one selected word of the other, and the test then clears the local tables, imports the single
 * export date and checks what comes back. The static helpers for signing in, exporting, and
 * reading list rows and checkboxes are also used by FavoritesFragmentTest in the same package, and
 * exportedMalayalam carries the chosen word from the export to the later checks.
 */
package app.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import account.ui.LoginFragmentTest;
import app.data.FavoritesDataSource;
import app.dictionary2.DictionaryUtils;
import app.model.WordEntry2;
import app.res.IdRes;
import app.res.StringRes2;

/** Exporting local favourites to the backup stand-in and importing them back. */
@RunWith(RobolectricTestRunner.class)
public class ExportFavoritesFragmentTest {

    @Before
    public void signedOut() throws Exception {
        // DictionaryUtils.email is static and outlives any one activity. Clearing it here makes
        // every test start signed out.
        stubserver.StubServer.start();
        DictionaryUtils.email = "";
    }

    /** Favourites screen, export or import item, signed in as email; returns once its screen shows. */
    static Main signedIn(Main main, int item, String email, String password, Class<?> screen) {
        // The login screen is opened from the given menu item and the credentials are submitted.
        // The wait lasts until the fragment in Main's container is of the requested class.
        LoginFragmentTest.signIn(LoginFragmentTest.openLogin(main, item), email, password, false);
        AppDriver.waitFor(() -> screen.isInstance(AppDriver.current(main)));
        return main;
    }

    /**
     * Read from the Malayalam list's first row rather than assumed from the order of adding. The
     * import later compares its Malayalam list against it.
     */
    static String exportedMalayalam;

    /** Exports the local favourites of both tabs, all of one and the first of the other. */
    static ActivityController<Main> exportAs(String email, String password) {
        ActivityController<Main> app = AppDriver.start();
        Main main = app.get();
        FavoritesDataSource db = new FavoritesDataSource(main);
        db.open();
        // Both tables are emptied first, so only the four words added here exist, whatever earlier
        // tests left behind.
        db.clearEnglish();
        db.clearMalayalam();
        db.addEnglish("cat", "പൂച്ച");
        db.addEnglish("dog", "നായ");
        db.addMalayalam("മരം", "tree");
        db.addMalayalam("വീട്", "house");
        db.close();
        AppDriver.openFromMenu(main, main.getString(StringRes2.favorites));
        signedIn(main, IdRes.exportFavorites, email, password, ExportFavoritesFragment.class);
        // rows returns null until a list has an adapter, so this waits for the Malayalam list. The
        // English list is then read without a wait.
        AppDriver.waitFor(() -> rows(main, IdRes.malayalamList) != null);
        assertEquals(List.of("cat", "dog"), rows(main, IdRes.favoritesList));
        // Export all on the first tab sends both English words. The success toast marks the end of
        // the request.
        main.findViewById(IdRes.buttonExportAll).performClick();
        AppDriver.waitFor(() -> "Favorites successfully exported".equals(ShadowToast.getTextOfLatestToast()));

        ((TabHost) main.findViewById(IdRes.tabHost)).setCurrentTab(1);
        // With the second tab current, select all and clear selection act on the Malayalam list,
        // as row 1's checkbox shows.
        shadowOf(main).clickMenuItem(IdRes.actionSelectAll);
        assertTrue(checked(main, IdRes.malayalamList, 1));
        shadowOf(main).clickMenuItem(IdRes.actionClearSelection);
        assertFalse(checked(main, IdRes.malayalamList, 1));
        // The reset drops the earlier success toast, so the check below sees only the toast for an
        // export with nothing selected.
        ShadowToast.reset();
        main.findViewById(IdRes.buttonExportSelected).performClick();
        assertEquals("Please select favorites to export", ShadowToast.getTextOfLatestToast());
        // Checking row 0 selects one Malayalam word. With both English words already exported, the
        // server then holds 2 + 1 = 3 words, the total the import screen reports.
        check(main, IdRes.malayalamList, 0);
        exportedMalayalam = rows(main, IdRes.malayalamList).get(0);
        main.findViewById(IdRes.buttonExportSelected).performClick();
        AppDriver.waitFor(() -> "Favorites successfully exported".equals(ShadowToast.getTextOfLatestToast()));
        return app;
    }

    /** Column 1 of the rows a list shows, null before it has an adapter. */
    static List<String> rows(Main main, int list) {
        ListView view = main.findViewById(list);
        // Returns null rather than an empty list, so callers can wait until the adapter has been
        // set.
        if (view.getAdapter() == null) return null;
        List<String> words = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++)
            words.add((String) ((Map) view.getAdapter().getItem(i)).get("col1"));
        return words;
    }

    static boolean checked(Main main, int list, int row) {
        ListView view = main.findViewById(list);
        return ((CheckBox) view.getAdapter().getView(row, null, view).findViewById(IdRes.checkBox)).isChecked();
    }

    /**
     * getView builds a row for the position, so this works on the checkbox the adapter binds, not
     * on a row on screen. The next button press shows whether the selection took effect.
     */
    static void check(Main main, int list, int row) {
        ListView view = main.findViewById(list);
        ((CheckBox) view.getAdapter().getView(row, null, view).findViewById(IdRes.checkBox)).setChecked(true);
    }

    @Test
    public void exportThenImportRoundTrip() {
        Main main = exportAs("backup@example.com", "books22").get();
        // Logout sets the static email back to empty.
        shadowOf(main).clickMenuItem(IdRes.actionLogout);
        AppDriver.idle();
        assertEquals("", DictionaryUtils.email);

        // The local favourites are wiped, so only the import can bring cat and dog back.
        FavoritesDataSource db = new FavoritesDataSource(main);
        db.open();
        db.clearEnglish();
        db.clearMalayalam();
        db.close();
        signedIn(main, IdRes.importFavorites, "backup@example.com", "books22", ImportFavoritesFragment.class);
        ListView dates = main.findViewById(IdRes.favoritesList);
        AppDriver.waitFor(() -> dates.getAdapter() != null && dates.getAdapter().getCount() == 1);
        android.view.View row = dates.getAdapter().getView(0, null, dates);
        // Three words, cat, dog and the single Malayalam word, all in the one export made today.
        assertEquals("Total Words: 3", ((TextView) row.findViewById(IdRes.firstText)).getText().toString());
        assertEquals("Export Date: " + LocalDate.now(), ((TextView) row.findViewById(IdRes.secondText)).getText().toString());

        dates.performItemClick(row, 0, 0);
        AppDriver.idle();
        assertTrue(AppDriver.current(main) instanceof FavoritesFragment);
        AppDriver.waitFor(() -> rows(main, IdRes.malayalamList) != null);
        // Tapping the date opens FavoritesFragment, which shows the exported English and Malayalam
        // words.
        assertEquals(List.of("cat", "dog"), rows(main, IdRes.englishList));
        assertEquals(List.of(exportedMalayalam), rows(main, IdRes.malayalamList));
        main.findViewById(IdRes.importAllButton).performClick();
        assertEquals("All favorites successfully imported", ShadowToast.getTextOfLatestToast());

        // Goes back to the dates screen. settle waits out its two reloads, and after them no
        // dialog may still be showing.
        main.getSupportFragmentManager().popBackStackImmediate();
        LoginFragmentTest.settle(); // the dates reload, once for the view and once for the resume
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // A second pop leaves the import screen. The stored English favourites and the shown ones
        // are then cat and dog again.
        main.getSupportFragmentManager().popBackStackImmediate();
        AppDriver.idle();
        db.open();
        assertEquals(List.of("cat", "dog"), stored(db.getEnglishFavorites(0)));
        db.close();
        assertEquals(List.of("cat", "dog"), rows(main, IdRes.englishList));
    }

    static List<String> stored(List entries) {
        List<String> words = new ArrayList<>();
        // The cast fails if an entry is not a WordEntry2.
        for (Object e : entries) words.add(((WordEntry2) e).getWord());
        return words;
    }
}

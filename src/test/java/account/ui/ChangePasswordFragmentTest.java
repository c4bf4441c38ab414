/*
 * Robolectric test that signs in against the stub server and opens the change-password dialog from
 * Main's menu. It then drives the dialog through each local validation message, a current password
 * the server rejects, and a successful change. The attempt helper fills the three fields, taps
 * change and returns the error line. For checks the server makes, LoginFragmentTest.settle waits
 * for the request before the outcome is read.
 */
package account.ui;

import static account.ui.LoginFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.telmetor.AppDriver;
import com.telmetor.Main;
import com.telmetor.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.dictionary2.DictionaryUtils;
import app.favorites.ImportFavoritesFragment;
import app.res.IdRes;
import app.res.StringRes2;

/** Change password from Main's menu, for the signed-in account, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    /**
     * The error text is read right after the tap. For a check the server makes, the caller must
     * settle and read it again, as the wrong-password case does. text asserts that the error line
     * is shown.
     */
    static String attempt(ChangePasswordFragment change, String current, String next, String confirm) {
        View v = change.requireView();
        ((EditText) v.findViewById(IdRes.password)).setText(current);
        ((EditText) v.findViewById(IdRes.new_password)).setText(next);
        ((EditText) v.findViewById(IdRes.confirm_password)).setText(confirm);
        v.findViewById(IdRes.button_change).performClick();
        return text(change, IdRes.login_error);
    }

    @Test
    public void checksFieldsThenChangesAndUpdatesTheSavedPassword() throws Exception {
        // The stub server starts before the app, so sign-in and change requests get answers.
        stubserver.StubServer.start();
        // An empty email means signed out, so the import item leads to the sign-in dialog.
        DictionaryUtils.email = "";
        Main main = AppDriver.start().get();
        AppDriver.openFromMenu(main, main.getString(StringRes2.favorites));
        // Remember me is on, so the credentials are saved; the last assertion expects their
        // password to be replaced.
        LoginFragmentTest.signIn(LoginFragmentTest.openLogin(main, IdRes.importFavorites), "reader@example.com", "pass1234", true);
        AppDriver.waitFor(() -> AppDriver.current(main) instanceof ImportFavoritesFragment);

        shadowOf(main).clickMenuItem(IdRes.mainChangePassword);
        AppDriver.idle();
        ChangePasswordFragment change = (ChangePasswordFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        View toggle = change.requireView().findViewById(IdRes.new_pass_toggle);
        // Tapping the toggle switches the new-password field to visible text input.
        toggle.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) change.requireView().findViewById(IdRes.new_password)).getInputType());

        assertEquals("Required field(s) is missing", attempt(change, "pass1234", "", ""));
        assertEquals("Minimum 4 characters required", attempt(change, "pass1234", "abc", "abc"));
        assertEquals("The passwords do not match", attempt(change, "pass1234", "newpass", "newpasz"));
        // A wrong current password passes the local checks and is refused by the server, so its
        // message only appears after settle.
        attempt(change, "wrong", "newpass", "newpass");
        LoginFragmentTest.settle();
        assertEquals("Current password is incorrect", text(change, IdRes.login_error));

        attempt(change, "pass1234", "newpass", "newpass");
        LoginFragmentTest.settle();
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // On success the dialog dismisses itself, a toast reports the change, and the saved
        // password becomes the new one.
        assertFalse(change.isAdded());
        assertEquals("newpass", new AppPreferences(main).getCredentials()[1]);
    }
}

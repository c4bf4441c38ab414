/*
 * Robolectric tests of the sign-in dialog reached from the favourites screen's import item. They
 * cover required fields and a wrong password against the stub server, and a right password that
 * opens the import screen. They also cover remembered credentials signing in by themselves,
 * remember off clearing them, the show/hide toggle, and the forgot and sign-up links. The static
 * helpers openLogin, signIn, settle and text are shared with the other account tests. signIn
 * always ends with settle, so callers can read results at once.
 */
package account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.telmetor.AppDriver;
import com.telmetor.Main;
import com.telmetor.common.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.dictionary.WebPageFragment;
import app.dictionary2.DictionaryUtils;
import app.favorites.ImportFavoritesFragment;
import app.res.IdRes;
import app.res.StringRes2;

/** Signing in from the favourites screen's import item, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Before
    public void signedOut() throws Exception {
        stubserver.StubServer.start();
        DictionaryUtils.email = "";
    }

    /** On the favourites screen: the export or import item, its confirm; the sign-in dialog. */
    public static LoginFragment openLogin(Main main, int item) {
        shadowOf(main).clickMenuItem(item);
        // The confirm dialog's negative button is the one that leads on to the sign-in dialog
        // here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        return (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** Fills in the dialog and taps sign in, with remember me as given. */
    public static void signIn(LoginFragment login, String email, String password, boolean remember) {
        View v = login.requireView();
        ((EditText) v.findViewById(IdRes.email)).setText(email);
        ((EditText) v.findViewById(IdRes.password)).setText(password);
        ((CheckBox) v.findViewById(IdRes.remember_checkbox)).setChecked(remember);
        v.findViewById(IdRes.loginbutton).performClick();
        settle();
    }

    /** Waits until the request's "Please wait" dialog is gone. */
    public static void settle() {
        // The latest dialog is taken when settle is called. It must therefore follow straight
        // after the tap that shows the progress dialog, or it may wait on some older dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        AppDriver.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void wrongThenRightOpensImportAndRemembersToSignInAtOnce() {
        Main main = AppDriver.start().get();
        AppDriver.openFromMenu(main, main.getString(StringRes2.favorites));
        LoginFragment login = openLogin(main, IdRes.importFavorites);
        // Tapping sign in with both fields empty is refused locally, without a request.
        login.requireView().findViewById(IdRes.loginbutton).performClick();
        assertEquals("Required field(s) is missing", text(login, IdRes.login_error));

        signIn(login, "user@example.com", "wrong", true);
        assertEquals("Invalid email or password", text(login, IdRes.login_error));
        // A refused sign-in leaves the app signed out.
        assertEquals("", DictionaryUtils.email);

        signIn(login, "user@example.com", "secret1", true);
        AppDriver.waitFor(() -> AppDriver.current(main) instanceof ImportFavoritesFragment);
        assertEquals("user@example.com", DictionaryUtils.email);
        // With remember on, the password is saved as the second element of the stored credentials.
        assertEquals("secret1", new AppPreferences(main).getCredentials()[1]);

        // Saved credentials: the next sign-in fills in and goes on by itself.
        DictionaryUtils.email = "";
        // Pops the import screen so the favourites item can be used again.
        main.getSupportFragmentManager().popBackStackImmediate();
        openLogin(main, IdRes.importFavorites);
        AppDriver.waitFor(() -> AppDriver.current(main) instanceof ImportFavoritesFragment);
        assertEquals("user@example.com", DictionaryUtils.email);
    }

    @Test
    public void rememberOffClearsShowRevealsSignUpAndForgotOpenTheirScreens() {
        Main main = AppDriver.start().get();
        // Credentials are saved beforehand, so the blank email checked below shows that a sign-in
        // with remember off clears them.
        new AppPreferences(main).saveCredentials("user@example.com", "old");
        AppDriver.openFromMenu(main, main.getString(StringRes2.favorites));
        LoginFragment login = openLogin(main, IdRes.importFavorites);
        signIn(login, "user@example.com", "secret1", false);
        AppDriver.waitFor(() -> AppDriver.current(main) instanceof ImportFavoritesFragment);
        assertEquals("", new AppPreferences(main).getCredentials()[0]);

        main.getSupportFragmentManager().popBackStackImmediate();
        // Nothing is saved now, so the dialog stays open instead of signing in by itself.
        login = openLogin(main, IdRes.importFavorites);
        EditText password = login.requireView().findViewById(IdRes.password);
        Button show = login.requireView().findViewById(IdRes.password_toggle);
        show.performClick();
        // The first tap shows the password as visible text and relabels the button hide; a second
        // tap brings back show.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertEquals(main.getString(StringRes2.hide), show.getText().toString());
        show.performClick();
        assertEquals(main.getString(StringRes2.show), show.getText().toString());

        login.requireView().findViewById(IdRes.forgot_link).performClick();
        AppDriver.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ForgotPasswordFragment);

        // The forgot dialog took the same tag, so the sign-in dialog is opened again before
        // tapping sign up.
        login = openLogin(main, IdRes.importFavorites);
        login.requireView().findViewById(IdRes.register_link).performClick();
        AppDriver.idle();
        Fragment shown = AppDriver.current(main);
        // Sign up opens a web page screen rather than a dialog.
        assertTrue(shown instanceof WebPageFragment);
    }

    /**
     * Asserts the view is shown before reading it, so a hidden error line fails the test instead
     * of yielding leftover text.
     */
    static String text(DialogFragment dialog, int id) {
        TextView view = dialog.requireView().findViewById(id);
        assertTrue(view.isShown());
        return view.getText().toString();
    }
}

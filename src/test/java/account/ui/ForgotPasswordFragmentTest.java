/*
 * Robolectric test of the forgot-password dialog, reached from the sign-in dialog's forgot link.
 * It submits an empty field, then an email the server does not know, then one it does. It also
 * checks that cancel closes the dialog. Each submission the server answers is followed by
 * LoginFragmentTest.settle before its message is read.
 */
package account.ui;

import static account.ui.LoginFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.dictionary2.DictionaryUtils;
import app.res.IdRes;
import app.res.StringRes2;

/** Forgot password, from the sign-in dialog, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordFragmentTest {

    @Test
    public void requiredUnknownThenKnownEmailAndCancel() throws Exception {
        stubserver.StubServer.start();
        // An empty email keeps the app signed out, so the import item opens the sign-in dialog.
        DictionaryUtils.email = "";
        Main main = AppDriver.start().get();
        AppDriver.openFromMenu(main, main.getString(StringRes2.favorites));
        LoginFragmentTest.openLogin(main, IdRes.importFavorites).requireView().findViewById(IdRes.forgot_link).performClick();
        AppDriver.idle();
        ForgotPasswordFragment forgot = (ForgotPasswordFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        EditText email = forgot.requireView().findViewById(IdRes.email);

        // An empty field is refused locally, before any request is made.
        forgot.requireView().findViewById(IdRes.button_submit_email).performClick();
        assertEquals("Required field(s) is missing", text(forgot, IdRes.login_error));
        email.setText("nobody@example.com");
        forgot.requireView().findViewById(IdRes.button_submit_email).performClick();
        // The server's reply comes back asynchronously, so the test waits for the progress dialog
        // to close before reading the error.
        LoginFragmentTest.settle();
        assertEquals("No account found for nobody@example.com", text(forgot, IdRes.login_error));

        email.setText("user@example.com");
        forgot.requireView().findViewById(IdRes.button_submit_email).performClick();
        LoginFragmentTest.settle();
        assertEquals("Password reset instructions have been sent to user@example.com", ShadowToast.getTextOfLatestToast());
        // A known email gets a toast naming it, and the dialog closes itself.
        assertFalse(forgot.isAdded());

        // The dialog is opened afresh through sign-in because the previous one has already been
        // removed.
        LoginFragmentTest.openLogin(main, IdRes.importFavorites).requireView().findViewById(IdRes.forgot_link).performClick();
        AppDriver.idle();
        forgot = (ForgotPasswordFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        forgot.requireView().findViewById(IdRes.button_cancel).performClick();
        AppDriver.idle();
        // Cancel removes the dialog, leaving nothing under the tag.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}

/*
 * Sends feedback twice against the local stub server, from two screens, and checks that each
 * server answer comes back to the dialog that asked. The first send comes from the export screen.
 * It is reached by saving credentials, storing one English favourite and confirming the export
 * prompt. There the dialog is prefilled with the saved email and closes after a thank-you toast.
 * The second send comes from the favourites screen through its own menu item, and a refused email
 * leaves the dialog open.
 */
package feedback;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.telmetor.AppDriver;
import com.telmetor.Main;
import com.telmetor.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.FavoritesDataSource;
import app.dictionary2.DictionaryUtils;
import app.favorites.ExportFavoritesFragment;
import app.res.IdRes;
import app.res.StringRes2;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {

    @Test
    public void serverAnswerReachesTheScreenThatAsked() throws Exception {
        stubserver.StubServer.start();
        Main main = AppDriver.start().get();
        // This saved email is the one the feedback dialog prefills later.
        new AppPreferences(main).saveCredentials("user@example.com", "secret1");
        FavoritesDataSource db = new FavoritesDataSource(main);
        db.open();
        db.addEnglish("cat", "പൂച്ച");
        db.close();
        AppDriver.openFromMenu(main, main.getString(StringRes2.favorites));
        shadowOf(main).clickMenuItem(IdRes.exportFavorites);
        // The export prompt's go-ahead is its negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The saved credentials sign in by themselves and open the export screen.
        AppDriver.waitFor(() -> AppDriver.current(main) instanceof ExportFavoritesFragment);

        shadowOf(main).clickMenuItem(IdRes.actionFeedback);
        AppDriver.idle();
        // Both menu items show the dialog under the tag "dialog", which is how it is found each
        // time.
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(shown instanceof FeedbackDialog);
        android.app.Dialog dialog = ((DialogFragment) shown).getDialog();
        assertTrue(((EditText) dialog.findViewById(IdRes.input_email)).getText().toString().equals("user@example.com"));
        ((EditText) dialog.findViewById(IdRes.input_name)).setText("Asha");
        ((EditText) dialog.findViewById(IdRes.input_message)).setText("Export works well.");
        dialog.findViewById(IdRes.btn_send).performClick();
        // Success is known only from the toast text, and the dialog then closes by itself; both
        // follow the server's reply, hence the waits.
        AppDriver.waitFor(() -> "Thank you for your feedback!".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.waitFor(() -> !dialog.isShowing());

        // From the favourites screen the answer shows too, a refusal with the dialog left open.
        main.getSupportFragmentManager().popBackStackImmediate();
        // The favourites screen has its own feedback item, IdRes.feedback, distinct from
        // actionFeedback above.
        shadowOf(main).clickMenuItem(IdRes.feedback);
        AppDriver.idle();
        android.app.Dialog again = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) again.findViewById(IdRes.input_email)).setText("meera@localhost");
        ((EditText) again.findViewById(IdRes.input_name)).setText("Asha");
        ((EditText) again.findViewById(IdRes.input_message)).setText("Sorting works well.");
        // This address has no dot in its domain, and the refusal arrives as a toast.
        again.findViewById(IdRes.btn_send).performClick();
        AppDriver.waitFor(() -> "Please enter a valid email id".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike the success case, a refusal does not dismiss the dialog.
        assertTrue(again.isShowing());
    }
}

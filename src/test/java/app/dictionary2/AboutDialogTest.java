/*
 * Opens About from Main's menu and checks that the message of the alert dialog it shows contains
 * the version string.
 */
package app.dictionary2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {

    @Test
    public void aboutShowsTheVersion() {
        Main main = AppDriver.start().get();
        shadowOf(main).clickMenuItem(IdRes.mainAbout);
        // The message is read from the platform's android.R.id.message view, so the check passes
        // only for a standard AlertDialog message.
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = about.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Version: 5.5.8"));
    }
}

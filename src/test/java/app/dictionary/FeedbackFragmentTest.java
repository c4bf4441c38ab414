/*
 * Robolectric test of the feedback form against the stub server. A missing email and a lost
 * connection are refused at once with toasts. An email the server thinks invalid is answered with
 * its message while the form stays. A valid one is thanked, and the app moves on to the related
 * words screen. Server replies arrive asynchronously, so the test polls for their toasts.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @Test
    public void feedbackIsCheckedThenSentAndAnsweredByTheServer() throws Exception {
        stubserver.StubServer.start();
        Main main = AppDriver.start().get();
        AppDriver.openFromMenu(main, "Feedback");
        EditText name = main.findViewById(IdRes.input_name);
        EditText email = main.findViewById(IdRes.input_email);
        EditText message = main.findViewById(IdRes.input_message);

        name.setText("Asha");
        main.findViewById(IdRes.btn_send).performClick();
        // With the email empty, the form is refused locally before any request.
        assertEquals("Please enter your email id", ShadowToast.getTextOfLatestToast());

        // The server checks the email and answers with its message; the form stays.
        email.setText("asha");
        message.setText("Please add more idioms.");
        main.findViewById(IdRes.btn_send).performClick();
        AppDriver.waitFor(() -> "Please enter a valid email id".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppDriver.current(main) instanceof FeedbackFragment);

        // The active network is kept so it can be restored after the offline check.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the send is refused at once with a toast, so no waiting is
        // needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(IdRes.btn_send).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        email.setText("asha@example.com");
        main.findViewById(IdRes.btn_send).performClick();
        AppDriver.waitFor(() -> "Thank you for your feedback!".equals(ShadowToast.getTextOfLatestToast()));
        // After the thank-you, the form is replaced by the related words screen.
        assertTrue(AppDriver.current(main) instanceof RelatedWordsFragment);
    }
}

/*
 * Opens the feature menu's "Help to Improve" row and checks the web screen it shows: the URL it
 * loads, the activity title, that a followed link stays in the same WebView, and that the Back key
 * goes to the view's key listener, which steps back through the view's history.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.dictionary2.DictionaryUtils;
import app.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class WebPageFragmentTest {

    @Test
    public void pageLoadsWithItsTitleAndLinksStayInside() {
        Main main = AppDriver.start().get();
        AppDriver.openFromMenu(main, "Help to Improve");
        WebView web = main.findViewById(IdRes.web_view);
        assertEquals(DictionaryUtils.feedbackUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals("Help to Improve", main.getTitle().toString());

        // A link loads in the same view, and Back returns through its history.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://mobile.vendor.example/next.html"));
        // A true return from shouldOverrideUrlLoading means the client handled the link itself.
        // The last loaded URL shows that it did so by loading the link into this same WebView.
        assertEquals("http://mobile.vendor.example/next.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView keeps no history of its own and hands no key to its listener, so
        // both are given here as a device's WebView has them.
        shadowOf(web).setCanGoBack(true);
        // View has no getter for its key listener, so it is read by reflection from the fields
        // mListenerInfo and mOnKeyListener. If no listener was set, onKey below throws a
        // NullPointerException.
        Object listeners = ReflectionHelpers.getField(web, "mListenerInfo");
        View.OnKeyListener onKey = ReflectionHelpers.getField(listeners, "mOnKeyListener");
        // Only ACTION_UP is sent. True means the listener used up Back instead of leaving it to
        // the activity, and because canGoBack is set, exactly one goBack call is counted.
        assertTrue(onKey.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}

/*
 * Checks Main's ad area when the banner fails to load here. The banner container is GONE, and a
 * WebView shows a page from the app's assets. The activity is then closed and the clock is run
 * past the one-minute retry to check that nothing shows the house ad again.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.res.IdRes;

/** Main's ad area: the banner can't load here, so a bundled house ad shows instead. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void failedBannerShowsAHouseAd() throws Exception {
        ActivityController<Main> controller = AppDriver.start();
        Main main = controller.get();
        WebView houseAd = main.findViewById(IdRes.customAdWebView);
        assertEquals(View.GONE, main.findViewById(IdRes.adContainer).getVisibility());
        assertEquals(View.VISIBLE, houseAd.getVisibility());
        String url = shadowOf(houseAd).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/ad_"));
        // Opening the asset proves that the loaded URL names a file that exists, since open throws
        // if the file is missing.
        main.getAssets().open(url.substring("file:///android_asset/".length())).close();

        // Once the app is closed, the retry a minute after the failed banner loads nothing more.
        controller.pause().stop().destroy();
        // Hidden by hand, so any later load that showed it would make it visible again. Idling 61
        // seconds goes past the one-minute retry.
        houseAd.setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, houseAd.getVisibility());
    }
}

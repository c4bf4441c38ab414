package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;

/** Main's ad area: the banner can't load here, so a bundled house ad shows instead. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void failedBannerShowsAHouseAd() throws Exception {
        Main main = AppDriver.start().get();
        WebView houseAd = main.findViewById(IdRes.customAdWebView);
        assertEquals(View.GONE, main.findViewById(IdRes.adContainer).getVisibility());
        assertEquals(View.VISIBLE, houseAd.getVisibility());
        String url = shadowOf(houseAd).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/ad_"));
        main.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }
}

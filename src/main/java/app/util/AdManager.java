/*
 * Shows an AdMob adaptive banner inside the activity's ad container. When a banner load fails, it
 * shows a randomly chosen local HTML page in a WebView instead. The constructor places and sizes
 * the banner, then starts a consent check. Once consent allows ads, requestAdsOnce builds the
 * shared AdRequest exactly one time. loadAd uses that request: a failure hides the container,
 * shows the fallback page and schedules another loadAd a minute later, while a success hides the
 * WebView and cancels that pending retry. adLoaded is static, so every instance reads and writes
 * the same flag.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.consent.ConsentError;
import app.consent.ConsentInfo;
import app.consent.ConsentProvider;
import app.consent.ConsentRequest;
import app.res.IdRes;
import app.res.StringRes2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdManager {

  private final String TAG = "AdManager";
  private final Handler handler = new Handler();
  /**
   * Holds the retry scheduled by the most recent load failure, so a later successful load or
   * destroyAd can remove it from the handler.
   */
  private Runnable retryRunnable;
  /**
   * One minute between a failed banner load and the next attempt.
   */
  private final int retryDelayMs = 60000;
  FrameLayout adContainer;
  /**
   * showCustomAd checks this flag, so while it is true the fallback page is not shown, whichever
   * instance set it.
   */
  public static boolean adLoaded;
  private final AppCompatActivity activity;
  private final AdView adView;
  AdRequest adRequest;
  private final WebView webView;
  private final String[] htmlAds =
      new String[] {
        "ad_hd1.html", "ad_hd2.html", "ad_sem1.html", "ad_sem2.html", "ad_website.html"
      };

  /**
   * Converts the screen width from pixels to dp, because the adaptive banner size is given in dp.
   * For example, 1080 px at density 2.625 is 411.43, truncated by the cast to 411 dp.
   */
  private AdSize getAdSize() {
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;

    int adWidth = (int) (widthPixels / density);
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
  }

  private void hideWebView() {
    if (webView != null) {
      webView.setVisibility(View.GONE);
    }
  }

  /**
   * Guards requestAdsOnce. getAndSet returns the old value, so only the first caller, whether the
   * immediate check or a consent callback, builds the request.
   */
  private final AtomicBoolean requested = new AtomicBoolean(false);

  private void requestAdsOnce() {
    if (requested.getAndSet(true)) return;
    buildAdRequest();
  }

  /**
   * Completion callback of the form step. It logs an error only when one is passed, then builds
   * the request if consent now allows it. It relies on consentInfo, which requestConsentInfo
   * assigns before the update starts.
   */
  private void onConsentFailed(ConsentError consentError) {
    if (consentError != null) {
      Log.w(
          TAG,
          String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
    }
    if (consentInfo.canRequestAds()) {
      requestAdsOnce();
    }
  }

  /**
   * Runs after the consent info update succeeds and hands onConsentFailed to ConsentProvider as
   * the callback for the form step.
   */
  private void onConsentUpdated() {
    ConsentProvider.loadAndShowFormIfRequired(
        activity,
        this::onConsentFailed);
  }

  /**
   * Failure callback of the consent info update. It only logs; ads may still be requested through
   * the immediate canRequestAds check in requestConsentInfo.
   */
  private void logConsentError(ConsentError consentError) {
    Log.w(
        TAG,
        String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
  }

  private ConsentInfo consentInfo;

  private void requestConsentInfo() {
    final ConsentRequest consentRequest;
    consentRequest =
        new ConsentRequest.Builder()
            .build();

    // Assigned before the update request so the callbacks, which read this field, never see it
    // unset.
    consentInfo = ConsentProvider.getConsentInfo(activity);

    consentInfo.requestConsentInfoUpdate(
        activity,
        consentRequest,
        this::onConsentUpdated,
        this::logConsentError);

    // If consent already allows ad requests, set up the ad request right away.
    if (consentInfo.canRequestAds()) {
      requestAdsOnce();
    }
  }

  /**
   * Does nothing while a banner is loaded. Every link the page opens is sent to an external
   * ACTION_VIEW activity, and returning true keeps the WebView on the asset page. Below API 24 (N)
   * the String overload is used; from API 24 the WebResourceRequest overload is used.
   */
  private void showCustomAd() {
    try {
      if (!adLoaded) {
        Random r = new Random();
        int adIndex = r.nextInt(htmlAds.length);
        webView.loadUrl("file:///android_asset/" + htmlAds[adIndex]);
        webView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
          webView.setWebViewClient(
              new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                  activity.startActivity(intent);
                  return true;
                }
              });
        } else {
          webView.setWebViewClient(
              new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                  Intent intent =
                      new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                  activity.startActivity(intent);
                  return true;
                }
              });
        }
        Log.i(TAG, "Showing Custom ad");
      }
    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  /**
   * The activity's layout must already contain both ids, since the container is used right away.
   * The size is set before any load, and the consent check runs last so its callbacks find the
   * banner ready.
   */
  public AdManager(AppCompatActivity activity) {
    this.activity = activity;
    adContainer = activity.findViewById(IdRes.adContainer);
    adView = new AdView(activity);
    adView.setAdUnitId(activity.getString(StringRes2.bannerAdUnitId));
    adContainer.addView(adView);
    webView = activity.findViewById(IdRes.customAdWebView);
    adView.setAdSize(getAdSize());
    requestConsentInfo();
  }

  /**
   * Clearing adLoaded lets the fallback page show again after a later failure.
   */
  public void destroyAd() {
    if (adView != null) {
      adView.destroy();
      // A retry still waiting would load into the destroyed banner, so it is dropped too.
      handler.removeCallbacks(retryRunnable);
      adLoaded = false;
    }
  }

  public void pauseAd() {
    if (adView != null) {
      adView.pause();
    }
  }

  /**
   * Sets the process-wide MobileAds request configuration with these device IDs, which applies to
   * every later ad request, then stores a plain AdRequest for loadAd. It is reached through
   * requestAdsOnce.
   */
  void buildAdRequest() {
    // Add test device IDs to the request configuration
    List<String> testDeviceIds = new ArrayList<>();

    testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
    testDeviceIds.add("69553D8BC42BB45AC6FF551723E3CA5A");


    // Set the test device IDs to the request configuration
    RequestConfiguration requestConfiguration =
        new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
    MobileAds.setRequestConfiguration(requestConfiguration);

    adRequest = new AdRequest.Builder().build();
  }

  /**
   * Needs adRequest from buildAdRequest. Each retry calls this method again and installs a fresh
   * listener, which replaces the previous one on the banner.
   */
  public void loadAd() {
    try {
      adView.loadAd(adRequest);
      adView.setAdListener(
          new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
              super.onAdFailedToLoad(loadAdError);
              // The banner container stays hidden while the fallback page is shown.
              adContainer.setVisibility(FrameLayout.GONE);
              adLoaded = false;
              Log.i(TAG, "onAdFailedToLoad");
              showCustomAd();
              retryRunnable =
                  new Runnable() {
                    @Override
                    public void run() {
                      loadAd();
                    }
                  };
              handler.postDelayed(retryRunnable, retryDelayMs);
            }

            @Override
            public void onAdLoaded() {
              adContainer.setVisibility(FrameLayout.VISIBLE);
              adLoaded = true;
              hideWebView();
              Log.i(TAG, "onAdLoaded");
              // Cancels the pending retry so a banner that is already showing is not reloaded a
              // minute later.
              handler.removeCallbacks(retryRunnable);
            }
          });
    } catch (Exception err) {
      err.printStackTrace();
    }
  }
}

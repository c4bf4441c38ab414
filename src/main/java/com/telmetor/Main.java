/*
 * Sets up the main activity. On a fresh start it counts a launch, puts RelatedWordsFragment in the
 * container and flags the launching intent; onStart then turns that intent into a word search for
 * shared text or into a notification screen. Theme, speech and ads are set up in onCreate; the ad
 * is paused in onPause and destroyed in onDestroy. AppPreferences is marked active only between
 * onResume and onPause. The options menu sends each item to a dialog, a replacement screen, or the
 * overlay permission and the quick-search broadcast.
 */
package com.telmetor;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import account.ui.ChangePasswordFragment;
import app.dictionary.MoreAppsFragment;
import app.dictionary.RelatedWordsFragment;
import app.dictionary.WordSearchFragment;
import app.dictionary2.DictionaryUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.util.AdManager;
import app.util.SpeechHelper;
import app.util.ThemePicker;

import com.telmetor.common.AppPreferences;
import com.telmetor.common.AppRatingAndUpdater;
import com.telmetor.common.InitApplication;
import com.telmetor.firebase.NotificationsFragment;
import com.telmetor.quick_search.QuickSearchReceiver;

import notification.NotificationFragment;

/**
 * The main screen: an action bar over the one fragment container that every screen is shown in,
 * with the ad area below it. It starts on the feature menu.
 */
public class Main extends AppCompatActivity {

    /**
     * Created in onCreate before anything else runs. handleIntent and the resume and pause
     * callbacks all read it.
     */
    AppPreferences preferences;
    AdManager adManager;
    /** True until the intent this activity was started with has been acted on. */
    boolean intentPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityMain);
        preferences = new AppPreferences(this);
        applyTheme();

        new SpeechHelper(this).initTextToSpeech();

        adManager = new AdManager(this);
        // An ad loads on every creation, recreations included. pauseAd and destroyAd in the later
        // callbacks act on this same instance.
        adManager.loadAd();

        // A recreated activity (a theme change, a rotation) keeps its screens and its launch count.
        if (savedInstanceState == null) {
            AppRatingAndUpdater.onAppLaunch(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(IdRes.fragmentContainer, new RelatedWordsFragment())
                    .commit();
            // The flag is not saved in the bundle. After a recreation it keeps its default of
            // false, so the launching intent is not handled a second time.
            intentPending = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The menu is up by now, so the screen the intent asks for goes on the back stack above it.
        if (intentPending) {
            // Cleared before handling, so a later onStart, when the screen returns from the
            // background, does not run the intent again.
            intentPending = false;
            handleIntent(getIntent());
        }
    }

    /** Opens the English search for shared text, or a tapped push notification. */
    void handleIntent(Intent intent) {
        // Read up front for the notification branch. It can be null for an intent with no extras,
        // and that branch checks for this.
        Bundle extras = intent.getExtras();
        // Both the action and the MIME type must match exactly. A share of any other type, for
        // example "text/html", falls through to the notification check.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            // A share with no text ends here, and the screen does not change.
            if (text == null)
                return;
            // QuickSearchService has saved its word already; text shared by another app is saved here.
            if (!"yes".equals(intent.getStringExtra("quick_search")))
                preferences.setSharedWord(text);
            // The shared word is stored in AppPreferences first, before the screen change.
            DictionaryUtils.replaceFragment(this, new WordSearchFragment());
        } else if (extras != null && extras.containsKey("title") && extras.containsKey("message")) {
            // The whole extras bundle is handed on, so the notification screen receives title,
            // message and any other extras. Both keys must be present; one alone does nothing.
            DictionaryUtils.addFragment(this, new NotificationFragment(), extras);
        }
    }

    /** Colours the action bar with the saved theme; the "dark" theme runs in night mode. */
    public void applyTheme() {
        // getNightMode is a boolean: true picks MODE_NIGHT_YES and false picks MODE_NIGHT_NO, so
        // the system setting is never followed.
        AppCompatDelegate.setDefaultNightMode(InitApplication.getInstance().getNightMode()
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        // A theme without an action bar leaves this null, and then only the night mode is applied.
        if (getSupportActionBar() != null)
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(ContextCompat.getColor(this, DictionaryUtils.getThemeColor(this))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marked active while the activity is in the foreground; onPause clears it first.
        preferences.setActive(true);
    }

    @Override
    protected void onPause() {
        preferences.setActive(false);
        // The ad is paused before the superclass pause, just as onDestroy destroys it before the
        // superclass teardown.
        adManager.pauseAd();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adManager.destroyAd();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.mainActivityMenu, menu);
        // Returns the superclass result, which decides whether the inflated menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items reach the final return true.
        int id = item.getItemId();
        if (id == IdRes.mainTheme) {
            new ThemePicker(this).showThemeDialog();
        } else if (id == IdRes.mainNotifications) {
            DictionaryUtils.replaceFragment(this, new NotificationsFragment());
        } else if (id == IdRes.mainMoreApps) {
            DictionaryUtils.replaceFragment(this, new MoreAppsFragment());
        } else if (id == IdRes.mainChangePassword) {
            // Shown as a dialog tagged "dialog" over the current screen, instead of replacing the
            // container's screen as the notification and more-apps items do.
            new ChangePasswordFragment().show(getSupportFragmentManager(), "dialog");
        } else if (id == IdRes.mainAbout) {
            DictionaryUtils.showAboutDialog(this);
        } else if (id == IdRes.mainQuickSearch) {
            // The bubble draws over other apps, which Android allows once the user has granted it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
            else
                sendBroadcast(new Intent(this, QuickSearchReceiver.class));
        } else {
            // Unmatched ids go to the superclass, and its answer is returned unchanged.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}

/*
 * Runs the quick-search overlay from the menu item that starts it to the close button that stops
 * it. The test grants the overlay permission through ShadowSettings and builds QuickSearchService
 * from the intent Main started. It then finds the panel among the views added to the WindowManager
 * and drives it directly: it submits words into the English search of a running or paused Main,
 * drags and taps the handle, and closes the panel. AppPreferences is checked along the way for the
 * on/off flag, the last submitted word and the panel position, and a final boot broadcast confirms
 * that the off flag holds.
 */
package com.telmetor.quick_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.telmetor.AppDriver;
import com.telmetor.Main;
import com.telmetor.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.res.IdRes;
import app.res.StringRes2;

@RunWith(RobolectricTestRunner.class)
public class QuickSearchServiceTest {

    /**
     * Sends one synthetic touch straight to the view, with down time and event time both set to
     * now and no meta state.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void panelSendsWordsToTheEnglishSearch() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Main> controller = AppDriver.start();
        Main main = controller.get();
        // The English word search is on screen first; submitted words are read back from its
        // searchInput.
        AppDriver.openFromMenu(main, main.getString(StringRes2.word_search));
        // Without the overlay permission the item asks for it; once granted it starts the service.
        shadowOf(main).clickMenuItem(IdRes.mainQuickSearch);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        // With the permission granted through the shadow, the second click takes the other branch
        // and starts the service.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).clickMenuItem(IdRes.mainQuickSearch);
        AppDriver.idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(QuickSearchService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records the started service, so it is created here and given a start
        // command with the very intent Main sent, start id 1.
        QuickSearchService service = Robolectric.buildService(QuickSearchService.class, start).create().startCommand(0, 1).get();
        // The start command must promote the service to the foreground with a channel_quick_search
        // notification whose tap opens Main, and must switch the quick-search preference on.
        Notification running = shadowOf(service).getLastForegroundNotification();
        assertEquals("channel_quick_search", running.getChannelId());
        assertEquals(Main.class.getName(), shadowOf(running.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(new AppPreferences(app).getQuickSearch());

        WindowManager windows = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        View overlay = null;
        // The panel is whichever added window contains searchContainer; if none does, overlay
        // stays null and the next line fails.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews())
            if (view.findViewById(IdRes.searchContainer) != null) overlay = view;
        // The panel's window takes typing.
        assertEquals(0, ((WindowManager.LayoutParams) overlay.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        EditText input = overlay.findViewById(IdRes.searchInput);
        input.setText("apple");
        overlay.findViewById(IdRes.submitButton).performClick();
        // waitFor is needed because Main's box fills after the click returns, not within it.
        AppDriver.waitFor(() -> "apple".equals(AppDriver.textOf(main, IdRes.searchInput)));
        // Enter submits once: the word stays saved and reaches the search.
        input.setText("valley");
        // Both down and up are sent, so a handler that reacted to each would submit the word
        // twice.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppDriver.waitFor(() -> "valley".equals(AppDriver.textOf(main, IdRes.searchInput)));
        assertEquals("valley", new AppPreferences(app).getSharedWord());

        // With the app in the background the word opens it.
        controller.pause();
        input.setText("book");
        overlay.findViewById(IdRes.submitButton).performClick();
        // With Main paused, submitting starts an activity, and a new Main built from that intent
        // must show "book" in its search box.
        Main opened = Robolectric.buildActivity(Main.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AppDriver.waitFor(() -> "book".equals(AppDriver.textOf(opened, IdRes.searchInput)));

        // Dragging the handle moves the panel with the finger (x counts from the right edge) and
        // saves where; a tap folds it into the bubble.
        View handle = overlay.findViewById(IdRes.dragHandle);
        // From (100,100) to (60,160) the finger moves 40 left and 60 down, and the saved position
        // reads 40, 160; since x counts from the right edge, a move to the left makes it larger.
        touch(handle, MotionEvent.ACTION_DOWN, 100, 100);
        touch(handle, MotionEvent.ACTION_MOVE, 60, 160);
        touch(handle, MotionEvent.ACTION_UP, 60, 160);
        assertEquals(40, new AppPreferences(app).getQuickSearchPosition()[0]);
        assertEquals(160, new AppPreferences(app).getQuickSearchPosition()[1]);
        touch(handle, MotionEvent.ACTION_DOWN, 60, 160);
        // Moving 2 px right and 1 px down between down and up counts as a tap, not a drag, so the
        // panel folds: the bubble shows and the search container goes.
        touch(handle, MotionEvent.ACTION_UP, 62, 161);
        assertEquals(View.VISIBLE, overlay.findViewById(IdRes.bubbleContainer).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(IdRes.searchContainer).getVisibility());
        overlay.findViewById(IdRes.openButton).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(IdRes.searchContainer).getVisibility());

        overlay.findViewById(IdRes.closeButton).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(new AppPreferences(app).getQuickSearch());
        // Switched off, it stays off after a restart.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, QuickSearchReceiver.class));
        AppDriver.idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}

/*
 * Starts the app the way Android does, SplashScreen first and then the Main it asks for. It gives
 * tests helpers to run the main looper, wait on background work, find the shown fragment, tap
 * feature menu rows and read shown text. Every helper runs on the test thread and moves the main
 * looper forward itself, so a test sees a UI change only after idle or waitFor.
 */
package com.telmetor;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telmetor.malayalam_dictionary.screens.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.res.IdRes;

/** Drives the app from its start, as a user does, for the tests of every screen. */
public final class AppDriver {

    private AppDriver() {
    }

    /** SplashScreen, then the Main it starts, set up and idle. */
    public static ActivityController<Main> start() {
        return start(null);
    }

    /** As {@link #start()}, with extras or an action on the intent SplashScreen hands to Main. */
    public static ActivityController<Main> start(Intent incoming) {
        // The intent SplashScreen started is the one Main is built with. The incoming action, type
        // and extras are added to it first, so Main already sees them in onCreate.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        if (incoming != null) {
            // Each part is copied only when it is set, so a null action or type keeps the one
            // SplashScreen set.
            if (incoming.getAction() != null) intent.setAction(incoming.getAction());
            if (incoming.getType() != null) intent.setType(incoming.getType());
            if (incoming.getExtras() != null) intent.putExtras(incoming.getExtras());
        }
        // setup takes Main through create, start and resume with its views visible, and the idle
        // after it runs what those steps posted.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, intent).setup();
        idle();
        return controller;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds from now, measured with nanoTime. Once it passes, the test
        // fails.
        long end = System.nanoTime() + 10_000_000_000L;
        // Idles once before the first check, so work that is already due counts.
        idle();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) fail("condition not reached in time");
            try {
                // The sleep gives other threads time to work. idleFor then moves the looper clock
                // 20 ms forward, running their posted results and any delayed messages now due.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again and the loop goes on until the condition holds
                // or the deadline passes.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The fragment shown in Main's container. */
    public static Fragment current(Main main) {
        return main.getSupportFragmentManager().findFragmentById(IdRes.fragmentContainer);
    }

    /** Taps the feature menu's row with this title and returns the screen it opened. */
    public static Fragment openFromMenu(Main main, String title) {
        ListView list = main.findViewById(IdRes.list_view);
        // Each row is built through the adapter and its title compared, so rows off screen are
        // found too. The first match is clicked, and idle lets its fragment change finish.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(IdRes.txt_title);
            if (text != null && title.contentEquals(text.getText())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                idle();
                return current(main);
            }
        }
        // fail throws, so the return below is never reached.
        fail("no menu row " + title);
        return null;
    }

    /** The text of a view found by id in the activity, asserting the view shows. */
    public static String textOf(Main main, int id) {
        TextView view = main.findViewById(id);
        // Fails if the view or any parent of it is hidden, so text left in a hidden view is never
        // read.
        assertTrue(view.isShown());
        return view.getText().toString();
    }
}

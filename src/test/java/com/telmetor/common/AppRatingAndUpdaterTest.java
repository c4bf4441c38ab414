/*
 * Drives Main's launch counter through AppPreferences. Each AppDriver.start() adds one to the
 * stored count, so each test seeds the count just below a threshold. One test follows the rate
 * dialog from its appearance to the negative button that switches it off. The other starts the
 * local stub server so that the update check on the 150th launch gets an answer and shows its
 * dialog.
 */
package com.telmetor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telmetor.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The launch count from Main's start: the rate dialog every 25th launch, the update check every 150th. */
@RunWith(RobolectricTestRunner.class)
public class AppRatingAndUpdaterTest {

    private final AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void the25thLaunchAsksToRateUntilDontShow() {
        // From 23, two starts give launch 24, which shows nothing, and launch 25, which shows the
        // rate dialog.
        preferences.setAppUsedCount(23);
        AppDriver.start();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        AppDriver.start();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Me", shadowOf(rate).getTitle().toString());
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertTrue(preferences.getAppRaterDontShow());

        preferences.setAppUsedCount(49);
        AppDriver.start();
        // The same dialog object as before means launch 50 opened no new one, although the count
        // still rose from 49 to 50.
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(50, preferences.getAppUsedCount());
    }

    @Test
    public void the150thLaunchOffersTheStandInsNewerVersion() throws Exception {
        StubServer.start();
        preferences.setAppUsedCount(149);
        AppDriver.start();
        // The update dialog comes after the server replies, not during start(), hence the wait.
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Update Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}

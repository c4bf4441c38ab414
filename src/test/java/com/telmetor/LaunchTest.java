/*
 * Launches SplashScreen and checks that it starts Main and finishes. Main's window is then laid
 * out and drawn at 480 by 800, its title and visible texts are printed, and the image is saved as
 * target/start.png. Finally it checks that the first screen is RelatedWordsFragment with its title
 * and 19 menu rows. Native graphics mode makes the draw produce a real image.
 */
package com.telmetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetor.malayalam_dictionary.screens.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.dictionary.RelatedWordsFragment;
import app.res.IdRes;
import app.res.StringRes2;

import java.io.File;
import java.io.FileOutputStream;

/** The start as Android makes it: SplashScreen, then the Main it starts. Also the README's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void splashStartsMainAndFinishes() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The next started activity must be Main, and the splash must be finishing so it leaves
        // the back stack.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Main main = Robolectric.buildActivity(Main.class, started).setup().get();
        // Runs what Main posted during setup before the window is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        // Measuring and laying out by hand gives the views real sizes, which the draw and the
        // printed texts depend on.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("Title: " + main.getTitle());
        printRows(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file lands in the working directory's target folder. If
        // that folder is missing, the stream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());

        // The start shows the feature menu, titled by its string, with a row for each of its 19 features.
        assertTrue(AppDriver.current(main) instanceof RelatedWordsFragment);
        assertEquals(main.getString(StringRes2.related_words), main.getTitle().toString());
        assertEquals(19, ((ListView) main.findViewById(IdRes.list_view)).getAdapter().getCount());
    }

    /** Prints the text of each visible text view under the given one. */
    private static void printRows(View view) {
        // Returns at any view that is not VISIBLE, skipping everything under it, so invisible and
        // GONE text is not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text views with empty text print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printRows(group.getChildAt(i));
        }
    }
}

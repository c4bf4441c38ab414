/*
 * Picks a theme from Main's menu and checks that the pick is saved in AppPreferences and colours
 * the action bar, both in the running Main and in one started afresh. Native graphics mode is
 * needed so that drawing the bar into a bitmap produces real pixels.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmetor.AppDriver;
import com.telmetor.Main;
import com.telmetor.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.res.IdRes;
import res.ColorRes;

/** The theme from Main's menu: the pick is saved and colours the action bar now and at the next start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemePickerTest {

    @Test
    public void pickedThemeIsSavedAndColoursMain() {
        Main main = AppDriver.start().get();
        shadowOf(main).clickMenuItem(IdRes.mainTheme);
        // The dialog has no id to look up, so its swatch grid is found by searching the dialog
        // window's views.
        GridLayout swatches = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // There are 21 swatches, and the first one carries a check mark as the current theme.
        // Tapping the second picks blue.
        assertEquals(21, swatches.getChildCount());
        assertEquals("\u2713", ((TextView) swatches.getChildAt(0)).getText().toString());
        swatches.getChildAt(1).performClick();
        AppDriver.idle();

        // The expected colour is the bluePrimary resource, compared exactly with the pixel drawn
        // in the bar.
        int blue = ContextCompat.getColor(main, ColorRes.bluePrimary);
        assertEquals("blue", new AppPreferences(main).getTheme());
        assertEquals(blue, actionBarColour(main));
        assertEquals(blue, actionBarColour(AppDriver.start().get()));
    }

    private static GridLayout find(View view) {
        // Searches depth first and returns the first GridLayout found, or null if there is none.
        if (view instanceof GridLayout) return (GridLayout) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridLayout found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The colour drawn at the top middle of the action bar. */
    private static int actionBarColour(Main main) {
        View root = main.getWindow().getDecorView();
        // Lays the window out at 480 by 800 so the bar has a size. Without this its width and
        // height are zero and createBitmap throws.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View bar = main.findViewById(androidx.appcompat.R.id.action_bar_container);
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        // Sampled at the horizontal middle, two pixels from the top, so the pixel comes from the
        // bar's background away from its sides.
        return bitmap.getPixel(bar.getWidth() / 2, 2);
    }
}

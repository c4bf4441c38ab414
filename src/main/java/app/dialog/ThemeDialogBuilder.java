/*
 * Wraps an AlertDialog.Builder: the setters configure the builder or store the current colour and
 * the listener. show() builds a five-column grid of 48dp swatches from the themeColors array,
 * attaches it and shows the dialog. The listener is read when a swatch is tapped or the dialog is
 * cancelled, not when show() runs, so it can still be set afterwards. dismiss() acts only on a
 * dialog that show() produced.
 */
package app.dialog;

import app.res.AttrRes;
import app.dictionary2.DictionaryUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

/**
 * The theme dialog: one colour swatch per themeColors entry, the one of the current theme marked.
 * A tap reports the swatch's index and colour to the listener; cancelling reports onCancel.
 */
public class ThemeDialogBuilder {

    public interface ThemeSelectedListener {
        void onCancel();

        void onThemeSelected(int themeTagIndex, int resourceColor);
    }

    private final Activity activity;
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Integer primaryColor;
    private ThemeSelectedListener listener;

    public ThemeDialogBuilder(Activity activity) {
        this.activity = activity;
        builder = new AlertDialog.Builder(activity);
    }

    public void setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    /**
     * The colour is stored boxed, so when it is unset (null) no swatch is marked.
     */
    public void setPrimaryColor(int color) {
        primaryColor = color;
    }

    public void setOnThemeSelectedListener(ThemeSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(5);
        int size = DictionaryUtils.dpToPx(activity, 48);
        int margin = DictionaryUtils.dpToPx(activity, 4);
        TypedArray colors = activity.getResources().obtainTypedArray(AttrRes.themeColors);
        for (int i = 0; i < colors.length(); i++) {
            final int index = i;
            // An entry that is not defined falls back to white.
            final int color = colors.getColor(i, Color.WHITE);
            TextView swatch = new TextView(activity);
            swatch.setBackgroundColor(color);
            swatch.setGravity(Gravity.CENTER);
            swatch.setTextSize(22);
            // The mark keeps to black on light colours and white on dark ones.
            swatch.setTextColor(ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE);
            // Only an exact ARGB match marks the swatch, so a colour that differs only in alpha
            // gets no tick.
            if (primaryColor != null && primaryColor == color)
                swatch.setText("\u2713");
            swatch.setOnClickListener(v -> {
                // Tapping a swatch does not close the dialog itself; closing is left to dismiss().
                if (listener != null)
                    listener.onThemeSelected(index, color);
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
        }
        // The TypedArray is recycled once every colour is read, because the click lambdas hold
        // only copied ints.
        colors.recycle();
        builder.setView(grid);
        builder.setOnCancelListener(d -> {
            if (listener != null)
                listener.onCancel();
        });
        // Each call to show() builds a new grid and dialog, and dialog keeps only the latest one.
        dialog = builder.show();
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}

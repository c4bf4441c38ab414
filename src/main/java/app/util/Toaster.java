/*
 * Wraps Toast.makeText and show. show uses Toast.LENGTH_SHORT, while showForDuration passes its
 * duration through, normally LENGTH_SHORT or LENGTH_LONG.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the user.
 */
public class Toaster {

    public static void show(Context context, String message) {
        showForDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showForDuration(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}

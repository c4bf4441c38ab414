/*
 * Holds the checks shared by the word-list screens; each screen's test calls them with its own
 * view ids and expected counts. search runs the filter three ways and leaves the list showing the
 * query's matches, so speak then acts on the first match. awayAndBack expects the full count, so a
 * caller clears the query before it. Counts are polled with AppDriver.waitFor after each change,
 * so a filter that settles later still passes.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;

import app.res.IdRes;

/** What every word-list screen shares: its search filter, clear, voice input and per-row speak/stop. */
final class ListScreens {

    private ListScreens() {
    }

    /** The list shows all rows; typing, clearing and speaking the query into the box filter it. */
    static void search(Main main, int edit, int clear, int voice, int list, int all, String query, int matches) {
        EditText box = main.findViewById(edit);
        ListView rows = main.findViewById(list);
        assertEquals(all, rows.getAdapter().getCount());
        box.setText(query);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == matches);
        assertEquals(View.VISIBLE, main.findViewById(clear).getVisibility());
        assertEquals(View.GONE, main.findViewById(voice).getVisibility());

        main.findViewById(clear).performClick();
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == all);
        assertEquals(View.VISIBLE, main.findViewById(voice).getVisibility());

        main.findViewById(voice).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEnglishFreeForm(asked.intent);
        // The recognizer result is the query itself, so the filtered count must equal the typed
        // search's count and the box must hold the exact words.
        ArrayList<String> heard = new ArrayList<>();
        heard.add(query);
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == matches);
        assertEquals(query, box.getText().toString());
    }

    /** A voice search asks the recognizer for free-form speech in US English. */
    static void assertEnglishFreeForm(Intent asked) {
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        assertEquals("en-US", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    /** The first shown row's speak button says the text, swaps to stop, and stop swaps back. */
    static void speak(ListView rows, int speak, int stop, String spoken) {
        // getView with a null convertView builds a new row view bound to row 0, so the clicks act
        // on that view, not on one attached to the list.
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(speak).performClick();
        // The text is read from the last TextToSpeech instance created, so this holds only if the
        // row speaks through the most recent instance.
        assertEquals(spoken, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals(View.VISIBLE, row.findViewById(stop).getVisibility());
        row.findViewById(stop).performClick();
        assertEquals(View.VISIBLE, row.findViewById(speak).getVisibility());
        assertEquals(View.GONE, row.findViewById(stop).getVisibility());
    }

    /** Away to the notifications from Main's menu and back again: each row is listed once. */
    static void awayAndBack(Main main, int list, int all) {
        shadowOf(main).clickMenuItem(IdRes.mainNotifications);
        AppDriver.idle();
        main.onBackPressed();
        AppDriver.idle();
        // The full count, and not a larger one, shows the rows were not added again when the
        // screen came back.
        assertEquals(all, ((ListView) main.findViewById(list)).getAdapter().getCount());
    }
}

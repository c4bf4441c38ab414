/*
 * Checks the Malayalam search screen's own keyboard and its search over word lists. open brings
 * the screen up, waits for the list adapter and taps the input so the key panel shows. tap finds a
 * visible key by its label and clicks it, and rows waits until the list holds the expected count
 * and reads each row's word. Keys on a hidden page are not found, so the tests press the page
 * toggles before tapping such a key. The three tests cover typing and keyboard settings, the
 * repeating backspace, and letter lists, voice input and a word shared in through preferences.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.telmetor.AppDriver;
import com.telmetor.Main;
import com.telmetor.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import app.res.IdRes;
import app.res.StringRes2;

/** The Malayalam search screen: its on-screen keyboard and the search over the raw word lists. */
@RunWith(RobolectricTestRunner.class)
public class MalayalamMainFragmentTest {

    /** Opens the screen from the feature menu, waits for the full list, and shows the keyboard. */
    static Main open() {
        Main main = AppDriver.start().get();
        assertTrue(AppDriver.openFromMenu(main, main.getString(StringRes2.malayalam_main))
                instanceof MalayalamMainFragment);
        ListView list = main.findViewById(IdRes.wordList);
        // Waiting for a non-null adapter keeps the later count checks from failing on a list that
        // has not been filled yet.
        AppDriver.waitFor(() -> list.getAdapter() != null);
        main.findViewById(IdRes.inputText).performClick();
        AppDriver.idle();
        return main;
    }

    /** Taps the shown key with this label. */
    static void tap(Main main, String label) {
        Button key = find(main.findViewById(IdRes.keyboardPanel), label);
        assertNotNull("no key " + label + " shows", key);
        key.performClick();
        AppDriver.idle();
    }

    private static Button find(View view, String label) {
        // The search is depth-first over the panel: only a Button that is shown and whose text
        // equals the label matches, and the first such button in child order is returned.
        if (view instanceof Button && view.isShown() && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String input(Main main) {
        return ((EditText) main.findViewById(IdRes.inputText)).getText().toString();
    }

    /** The words the list shows, once its filter has settled on the expected count. */
    static ArrayList<String> rows(Main main, int count) {
        ListView list = main.findViewById(IdRes.wordList);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        ArrayList<String> words = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each item is a HashMap row whose "col1" entry holds the word; the wait above polls
            // until the adapter holds exactly count rows before any item is read.
            words.add((String) ((HashMap) list.getAdapter().getItem(i)).get("col1"));
        }
        return words;
    }

    @Test
    public void keysTypeLettersConjunctsSignsAndChillu() {
        Main main = open();
        assertTrue(main.findViewById(IdRes.keyboardPanel).isShown());

        tap(main, "അ");
        assertEquals(6, rows(main, 6).size());
        main.findViewById(IdRes.secondaryToggle).performClick();
        // The conjunct key sits on the secondary page and adds its characters after അ, which
        // leaves one match.
        tap(main, "മ്മ");
        assertEquals("അമ്മ", input(main));
        assertEquals("[അമ്മ]", rows(main, 1).toString());
        main.findViewById(IdRes.spaceButton).performClick();
        assertEquals("അമ്മ ", input(main));
        main.findViewById(IdRes.clearButton).performClick();
        assertEquals("", input(main));

        // ഒ and the sign ാ merge into ഓ, whose own list loads.
        main.findViewById(IdRes.secondaryToggle).performClick();
        tap(main, "ഒ");
        main.findViewById(IdRes.vowelSignToggle).performClick();
        tap(main, "ാ");
        assertEquals("ഓ", input(main));
        assertTrue(rows(main, 4).contains("ഓണം"));
        // A two-character sign typed inside a word leaves the cursor after the whole sign.
        EditText box = main.findViewById(IdRes.inputText);
        box.setText("കടൽ");
        box.setSelection(1);
        // The input is "കടൽ" with the cursor after ക; the two-character sign goes in at index 1,
        // so the cursor lands at 1 + 2 = 3.
        tap(main, "്യ");
        assertEquals("ക്യടൽ", input(main));
        assertEquals(3, box.getSelectionStart());

        // A sign and a chillu letter: ഞാൻ.
        main.findViewById(IdRes.clearButton).performClick();
        // The toggle is pressed before each of ഞ, ാ and ൻ because tap finds a key only on the page
        // then shown.
        main.findViewById(IdRes.vowelSignToggle).performClick();
        tap(main, "ഞ");
        main.findViewById(IdRes.vowelSignToggle).performClick();
        tap(main, "ാ");
        main.findViewById(IdRes.vowelSignToggle).performClick();
        tap(main, "ൻ");
        assertEquals("ഞാൻ", input(main));
        assertEquals("[ഞാൻ]", rows(main, 1).toString());
        // ">" moves the keyboard on to a page holding ൺ, and "<" returns to the page before.
        tap(main, ">");
        assertNotNull(find(main.findViewById(IdRes.keyboardPanel), "ൺ"));
        tap(main, "<");

        // Alphabetical order relabels the keys and is kept; the system keyboard hides ours.
        main.findViewById(IdRes.uppercaseCheckBox).performClick();
        // letterKey2 then reads ആ, and a new AppPreferences reads the stored flag back.
        assertEquals("ആ", ((Button) main.findViewById(IdRes.letterKey2)).getText().toString());
        AppPreferences settings = new AppPreferences(main);
        assertTrue(settings.getKeyboardAlphaOrder());
        main.findViewById(IdRes.keyboardCheckBox).performClick();
        AppDriver.idle();
        assertTrue(settings.getSystemKeyboard());
        // Masking with TYPE_MASK_CLASS keeps only the input class, so text variation and flag bits
        // do not affect the check.
        assertEquals(InputType.TYPE_CLASS_TEXT, box.getInputType() & InputType.TYPE_MASK_CLASS);
        assertFalse(main.findViewById(IdRes.keyboardPanel).isShown());
    }

    @Test
    public void heldBackspaceRepeatsUntilReleased() {
        Main main = open();
        EditText input = main.findViewById(IdRes.inputText);
        // The text has eleven characters; the press's ACTION_DOWN removes one at once, leaving
        // ten, before any repeat.
        input.setText("അമ്മ ആന അരി");
        input.setSelection(input.length());
        View backspace = main.findViewById(IdRes.backspaceButton);
        long down = SystemClock.uptimeMillis();
        backspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("അമ്മ ആന അര", input(main));

        // Once the long press has started the repeat, one character goes every 300 ms.
        AppDriver.waitFor(() -> input.length() < 10);
        int start = input.length();
        // Counting from the deletion the wait just saw, 1450 ms at one deletion per 300 ms covers
        // ticks at 300, 600, 900 and 1200, so exactly four more characters go, and the fifth tick
        // at 1500 is not reached.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1450));
        assertEquals(start - 4, input.length());

        long up = SystemClock.uptimeMillis();
        backspace.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
        int released = input.length();
        // Two more seconds would cover six repeat ticks, so an unchanged length shows that
        // ACTION_UP stopped the repeat.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(released, input.length());
    }

    @Test
    public void searchLoadsEachLettersListAndTakesVoiceAndSharedWords() {
        // The word is set before open so the screen finds it when it starts.
        new AppPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .setSharedWord("മഴ");
        Main main = open();
        // The shared word fills the box once, from the letter's own list.
        assertEquals("മഴ", input(main));
        assertEquals("[മഴ]", rows(main, 1).toString());
        // The preference is emptied after use, so a later visit does not fill the box again.
        assertEquals("", new AppPreferences(main).getSharedWord());

        main.findViewById(IdRes.clearButton).performClick();
        // ബ is on the page reached with primaryNextButton, and its list has four words.
        main.findViewById(IdRes.primaryNextButton).performClick();
        tap(main, "ബ");
        assertEquals(4, rows(main, 4).size());
        main.findViewById(IdRes.clearButton).performClick();
        tap(main, "ള");  // a letter with no list clears the results
        // A null adapter, not an empty one, is how the list shows no results here.
        assertNull(((ListView) main.findViewById(IdRes.wordList)).getAdapter());

        // Voice input, from the button and from the menu, in Malayalam.
        main.findViewById(IdRes.clearButton).performClick();
        main.findViewById(IdRes.speechButton).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // Both voice entry points ask the recognizer for ml-IN, unlike the en-US of the English
        // list screens.
        assertEquals("ml-IN", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ArrayList<String> heard = new ArrayList<>();
        heard.add("വീട്");
        shadow.receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        AppDriver.idle();
        assertEquals("വീട്", input(main));
        assertEquals("[വീട്]", rows(main, 1).toString());

        shadow.clickMenuItem(IdRes.actionSpeech);
        assertEquals("ml-IN", shadow.getNextStartedActivityForResult().intent
                .getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // The speech panel toggle.
        View panel = main.findViewById(IdRes.speechLayout);
        shadow.clickMenuItem(IdRes.actionSpeechPanel);
        assertEquals(View.GONE, panel.getVisibility());
        shadow.clickMenuItem(IdRes.actionSpeechPanel);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }
}

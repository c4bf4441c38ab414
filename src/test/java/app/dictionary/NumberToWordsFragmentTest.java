/*
 * Checks the number-to-words screen. words sets the numbering system's radio, types a number and
 * reads the result text at once, so the conversion must update within that text change. open
 * stores Main in the field the helpers use, so it must run first in each test. The tests cover
 * Indian, international and European naming, signs and fractions, a reset to Indian on a new
 * visit, the digit count, speech, copy, share and clear.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telmetor.AppDriver;
import com.telmetor.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.res.R;
import app.res.StringRes2;

@RunWith(RobolectricTestRunner.class)
public class NumberToWordsFragmentTest {

    private Main main;

    private String words(int system, String number) {
        ((RadioGroup) main.findViewById(R.id.radio_group_system)).check(system);
        main.<EditText>findViewById(R.id.edit_number).setText(number);
        return AppDriver.textOf(main, R.id.text_words);
    }

    private void open() {
        main = AppDriver.start().get();
        assertTrue(AppDriver.openFromMenu(main, main.getString(StringRes2.number_to_words)) instanceof NumberToWordsFragment);
    }

    @Test
    public void convertsInEachSystem() {
        open();
        // Indian grouping splits 1234567 as 12,34,567, giving twelve lakhs, thirty-four thousand,
        // five hundred sixty-seven.
        assertEquals("Twelve Lakhs Thirty-Four Thousand Five Hundred Sixty-Seven", words(R.id.radio_indian, "1234567"));
        // 123456789012 is 12345 crores plus 67,89,012, and the five-digit crore count is read in
        // thousands.
        assertEquals("Twelve Thousand Three Hundred Forty-Five Crores Sixty-Seven Lakhs Eighty-Nine Thousand Twelve",
                words(R.id.radio_indian, "123456789012"));
        // Past 12 digits the crore count is read in lakhs and crores, keeping every digit.
        assertEquals("One Lakh Twenty-Three Thousand Four Hundred Fifty-Six Crores Seventy-Eight Lakhs"
                + " Ninety Thousand One Hundred Twenty-Three", words(R.id.radio_indian, "1234567890123"));
        // With sixteen digits the crore count 123456789 is itself read as 12 crores 34 lakhs 56
        // thousand 789, followed by the remaining 1234567.
        assertEquals("Twelve Crores Thirty-Four Lakhs Fifty-Six Thousand Seven Hundred Eighty-Nine Crores Twelve Lakhs"
                + " Thirty-Four Thousand Five Hundred Sixty-Seven", words(R.id.radio_indian, "1234567891234567"));
        assertEquals("One Trillion Two Hundred Thirty-Four Billion Five Hundred Sixty-Seven Million Eight Hundred"
                + " Ninety Thousand One Hundred Twenty-Three", words(R.id.radio_international, "1234567890123"));
        // European naming puts milliard at 10^9 and billion at 10^12, so 1234567890123 starts with
        // One Billion.
        assertEquals("One Billion Two Hundred Thirty-Four Milliard Five Hundred Sixty-Seven Million Eight Hundred"
                + " Ninety Thousand One Hundred Twenty-Three", words(R.id.radio_european, "1234567890123"));
        // The two fraction digits 05 are read as five hundredths, after "minus" for the sign.
        assertEquals("minus Twelve and Five Hundredth", words(R.id.radio_international, "-12.05"));
        assertEquals("Five Crores One Lakh Twenty-Three Thousand Four Hundred Fifty-Six", words(R.id.radio_indian, "50123456"));
        assertEquals("minus Twelve Lakhs Thirty-Four Thousand Five Hundred Sixty-Seven", words(R.id.radio_indian, "-1234567"));

        // A new visit starts again in the Indian system that its radio group shows.
        words(R.id.radio_european, "1");
        // Popping the back stack leaves the screen, and opening it again from the menu must show
        // the Indian radio checked even though European was chosen last.
        main.getSupportFragmentManager().popBackStackImmediate();
        AppDriver.openFromMenu(main, main.getString(StringRes2.number_to_words));
        assertEquals(R.id.radio_indian, main.<RadioGroup>findViewById(R.id.radio_group_system).getCheckedRadioButtonId());
        main.<EditText>findViewById(R.id.edit_number).setText("9876543210987");
        // With 13 digits the crore count 987654 reads as nine lakhs eighty-seven thousand six
        // hundred fifty-four.
        assertTrue(AppDriver.textOf(main, R.id.text_words).startsWith("Nine Lakhs Eighty-Seven Thousand"));
    }

    @Test
    public void countsDigitsClearsSpeaksCopiesAndShares() {
        open();
        assertEquals("Twelve Lakhs Thirty-Four Thousand Five Hundred Sixty-Seven and Five Tenth",
                words(R.id.radio_indian, "1234567.5"));
        // Only the seven digits before the point are counted; the fraction digit is left out.
        assertEquals("Digits: 7", AppDriver.textOf(main, R.id.text_digit_count));

        main.findViewById(R.id.image_speak).performClick();
        assertEquals(main.<TextView>findViewById(R.id.text_words).getText().toString(),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_stop).getVisibility());
        main.findViewById(R.id.image_stop).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_speak).getVisibility());

        shadowOf(main).clickMenuItem(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AppDriver.textOf(main, R.id.text_words), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text starts with the typed number, fraction included, then " - " and the
        // words.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("1234567.5 - Twelve Lakhs"));

        main.findViewById(R.id.button_clear).performClick();
        assertEquals("", main.<EditText>findViewById(R.id.edit_number).getText().toString());
        assertEquals("", main.<TextView>findViewById(R.id.text_words).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.button_clear).getVisibility());
    }
}

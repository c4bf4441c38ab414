package app.dictionary;

import app.res.R;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.dictionary2.DictionaryUtils;
import app.util.ScreenTracker;
import app.util.SpeechHelper;
import app.util.Toaster;

public class NumberToWordsFragment extends androidx.fragment.app.Fragment {
    EditText numberInput;
    TextView wordsText;
    TextView digitCountText;
    String logTag = "Error";
    Button clearButton;
    ImageView speakButton;
    ImageView stopButton;
    public static NumberConverter converter;
    String digitsLabel = "";
    private static final Scale[] scales;
    public static ScaleStyle scaleStyle = ScaleStyle.SHORT;
    public static String numberSystem = "Indian";

    /**
     * Both constants name powers the same way. The result depends only on the static numberSystem:
     * "European" picks a Scale's second name, and any other value picks the first.
     */
    public enum ScaleStyle {
        SHORT,
        LONG
        ;
        /**
         * Searches the scale table in order. A power that is not in the table, such as -27 for a
         * 27-digit fraction, gives an empty string.
         */
        public String getName(int power) {
            int i = 0;
            while (i < scales.length) {
                if (scales[i].getValue() == power) {
                    if (numberSystem.equals("European")) {
                        return scales[i].getName(1);
                    } else {
                        return scales[i].getName(0);
                    }
                }
                i++;
            }
            return "";
       
        }
    }

    /**
     * Converters take digit strings rather than numbers, so inputs longer than a long can be
     * spelled out. A non-digit character that reaches Integer.valueOf throws
     * NumberFormatException.
     */
    public static abstract class NumberConverter {
        
        public abstract String convert(String number);
        
        public String convertLong(long number) {
            return convert(Long.toString(number));
        }
    }
     
    /**
     * Spells one three-digit group and hands the rest down a chain. GroupConverter(63) builds
     * sizes 60, 57 and so on down to 3, and the size-3 level ends in a HundredsConverter. Each
     * level spells the digits above its size with the hundreds converter and the digits below it
     * with the next level.
     */
    public static class GroupConverter extends NumberConverter {
        private final NumberConverter nextConverter;
        private final int groupSize;
        private final HundredsConverter hundredsConverter = new HundredsConverter();
        
        public GroupConverter(int groupSize) {
            if (groupSize > 3) {
                nextConverter = new GroupConverter(groupSize - 3);
            } else {
                nextConverter = hundredsConverter;
            }
            this.groupSize = groupSize;
        }
        
        protected NumberConverter getBaseConverter() {
            return hundredsConverter;
        }
        
        public int getGroupSize() {
            return groupSize;
        }
        
        protected NumberConverter getNextConverter() {
            return nextConverter;
        }
        
        public String getScaleName() {
            return scaleStyle.getName(getGroupSize());
        }
        
        @Override
        public String convert(String number) {
            StringBuilder builder = new StringBuilder();
            // Digits above this group are spelled out and followed by the group's scale name
            String highDigits;
            // Example for "1234567": levels 63 to 9 find fewer digits than their size and pass the
            // string on unchanged. Level 6 splits it into "1" and "234567", giving "One Million".
            // Level 3 splits "234" from "567", so the result is "One Million Two Hundred
            // Thirty-Four Thousand Five Hundred Sixty-Seven".
            if (number.length() < getGroupSize()) {
                highDigits = "";
            } else {
                int split = number.length() - getGroupSize();
                highDigits = number.substring(0, split);
                number = number.substring(split);
            }
            // The hundreds converter reads only the last three digits, so the top level spells
            // integers of up to 66 digits in full.
            String highWords = getBaseConverter().convert(highDigits);
            String lowWords = getNextConverter().convert(number);
            // An all-zero group gives empty words, so neither its scale name nor a separating
            // space is added. "1000000" gives just "One Million".
            if (!highWords.isEmpty()) {
                builder.append(highWords).append(" ").append(getScaleName());
                if (!lowWords.isEmpty()) {
                    builder.append(" ");
                }
            } 
            if (!lowWords.isEmpty()) {
                builder.append(lowWords);
            }
            return builder.toString();
        }
    }

    /**
     * Spells 0 to 999. Only the last three digits count: up to four are parsed, then reduced
     * modulo 1000. An empty string counts as zero and gives an empty result.
     */
    public static class HundredsConverter extends NumberConverter {
        private final UnitsConverter units;
        private final TensConverter tens;
        private final int hundredPower;
        
        public HundredsConverter() {
            hundredPower = 2;
            units = new UnitsConverter();
            tens = new TensConverter();
        }
        
        @Override
        public String convert(String number) {
            StringBuilder builder = new StringBuilder();
            int value = 0;
            if (!number.isEmpty()) {
                String lastDigits;
                if (number.length() > 4) {
                    lastDigits = number.substring(number.length() - 4);
                } else {
                    lastDigits = number;
                }
                value = Integer.valueOf(lastDigits, 10);
            } 
            value %= 1000;
            // Example: 305 gives "Three Hundred Five". 300 gives "Three Hundred" with no trailing
            // space, because the tens part is empty.
            if (value >= 100) {
                String hundredsWords = units.convertLong(value / 100);
                builder.append(hundredsWords).append(" ").append(scaleStyle.getName(hundredPower));
            } 
            String tensWords = tens.convertLong(value % 100);
            if (!tensWords.isEmpty() && value >= 100) {
                builder.append(" ");
            }
            builder.append(tensWords);
            return builder.toString();
        }
    } 

    /**
     * Spells 0 to 99 from the last two digits, and zero gives an empty string. An empty input
     * would throw, but the hundreds converter always passes at least "0".
     */
    public static class TensConverter extends NumberConverter {
        private static final String[] TENS = {"Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};
        private final UnitsConverter units;
        
        public TensConverter() {
            units = new UnitsConverter();
        }
        
        @Override
        public String convert(String number) {
            StringBuilder builder = new StringBuilder();
            if (number.length() > 3) {
                number = number.substring(number.length() - 3);
            }
            int value = Integer.valueOf(number, 10);
            value %= 100;
            boolean hyphenate;
            // Example: 47 gives TENS[47 / 10 - 2] = "Forty", then 7 is added after a hyphen:
            // "Forty-Seven". Values below 20 go straight to the units table.
            if (value >= 20) {
                builder.append(TENS[value / 10 - 2]);
                value %= 10;
                hyphenate = true;
            } else {
                value %= 20;
                hyphenate = false;
            }
            if (value != 0) {
                if (hyphenate) {
                    builder.append("-");
                }
                String unitsWords = units.convertLong(value);
                builder.append(unitsWords);
            } 
            return builder.toString();
        }
    }
    
    /**
     * Spells 1 to 19 from the last two digits. Zero and anything from 20 up map to index -1 and
     * give an empty string.
     */
    public static class UnitsConverter extends NumberConverter {
        private static final String[] UNITS = {"One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};

        public UnitsConverter() {
        }

        @Override
        public String convert(String number) {
            StringBuilder builder = new StringBuilder();
            int length = number.length();
            if (length > 3) {
                number = number.substring(number.length() - 3);
            }
            int value = Integer.valueOf(number, 10) % 100;
            int index;
            if (value >= 10) {
                if (value < 20) {
                    // For 10 to 19, value % 20 is the value itself, so 13 maps to index 12,
                    // "Thirteen".
                    index = value % 20 - 1;
                } else {
                    index = -1;
                }
            } else {
                index = value % 10 - 1;
            }
            if (index != -1 && index < UNITS.length) {
                builder.append(UNITS[index]);
            } 
            return builder.toString();
        }
    }
    
    /**
     * One named power of ten. names[0] serves the Indian and International systems, and names[1]
     * serves the European one.
     */
    private static class Scale {
        private final int value;
        private final String[] names;
        
        private Scale(int value, String... names) {
            this.value = value;
            this.names = names;
        }
        
        public int getValue() {
            return value;
        }
        
        public String getName(int index) {
            return names[index];
        }
    }
    
    static {
        // Powers run from 63 down to 3 in steps of 3, then 2 for hundreds, then -1 to -26 for
        // decimal places. A group size, or a negated fraction length, needs an entry here to get a
        // name.
        scales = new Scale[] { new Scale(63, new String[] { "Vigintillion", "Decilliard" }), new Scale(60, new String[] { "Novemdecillion", "Decillion" }), new Scale(57, new String[] { "Octodecillion", "Nonilliard" }), new Scale(54, new String[] { "Septendecillion", "Nonillion" }), new Scale(51, new String[] { "Sexdecillion", "Octilliard" }), new Scale(48, new String[] { "Quindecillion", "Octillion" }), new Scale(45, new String[] { "Quattuordecillion", "Septilliard" }), new Scale(42, new String[] { "Tredecillion", "Septillion" }), new Scale(39, new String[] { "Duodecillion", "Sextilliard" }), new Scale(36, new String[] { "Undecillion", "Sextillion" }), new Scale(33, new String[] { "Decillion", "Quintilliard" }), new Scale(30, new String[] { "Nonillion", "Quintillion" }), new Scale(27, new String[] { "Octillion", "Quadrilliard" }), new Scale(24, new String[] { "Septillion", "Quadrillion" }), new Scale(21, new String[] { "Sextillion", "Trilliard" }), new Scale(18, new String[] { "Quintillion", "Trillion" }), new Scale(15, new String[] { "Quadrillion", "Billiard" }), new Scale(12, new String[] { "Trillion", "Billion" }), new Scale(9, new String[] { "Billion", "Milliard" }), new Scale(6, new String[] { "Million", "Million" }), new Scale(3, new String[] { "Thousand", "Thousand" }), new Scale(2, new String[] { "Hundred", "Hundred" }), new Scale(-1, new String[] { "Tenth", "Tenth" }), new Scale(-2, new String[] { "Hundredth", "Hundredth" }), new Scale(-3, new String[] { "Thousandth", "Thousandth" }), new Scale(-4, new String[] { "Ten-thousandth", "Ten-thousandth" }), new Scale(-5, new String[] { "Hundred-thousandth", "Hundred-thousandth" }), new Scale(-6, new String[] { "Millionth", "Millionth" }), new Scale(-7, new String[] { "Ten-millionth", "Ten-millionth" }), new Scale(-8, new String[] { "Hundred-millionth", "Hundred-millionth" }), new Scale(-9, new String[] { "Billionth", "Milliardth" }), new Scale(-10, new String[] { "Ten-billionth", "Ten-milliardth" }), new Scale(-11, new String[] { "Hundred-billionth", "Hundred-milliardth" }), new Scale(-12, new String[] { "Trillionth", "Billionth" }), new Scale(-13, new String[] { "Ten-trillionth", "Ten-billionth" }), new Scale(-14, new String[] { "Hundred-trillionth", "Hundred-billionth" }), new Scale(-15, new String[] { "Quadrillionth", "Billiardth" }), new Scale(-16, new String[] { "Ten-quadrillionth", "Ten-billiardth" }), new Scale(-17, new String[] { "Hundred-quadrillionth", "Hundred-billiardth" }), new Scale(-18, new String[] { "Quintillionth", "Trillionth" }), new Scale(-19, new String[] { "Ten-quintillionth", "Ten-trillionth" }), new Scale(-20, new String[] { "Hundred-quintillionth", "Hundred-trillionth" }), new Scale(-21, new String[] { "Sextillionth", "Trilliardth" }), new Scale(-22, new String[] { "Ten-sextillionth", "Ten-trilliardth" }), new Scale(-23, new String[] { "Hundred-sextillionth", "Hundred-trilliardth" }), new Scale(-24, new String[] { "Septillionth", "Quadrillionth" }), new Scale(-25, new String[] { "Ten-septillionth", "Ten-quadrillionth" }), new Scale(-26, new String[] { "Hundred-septillionth", "Hundred-quadrillionth" }) };
    }

    /**
     * Accepts an optional leading "-". The integer part is spelled by groups. Digits after the
     * first "." are spelled as a whole number and followed by the place name for their count.
     */
    private static class LongScaleConverter extends NumberConverter {
        private final NumberConverter groups = new GroupConverter(63);

        @Override
        public String convert(String number) {
            boolean negative;
            if (number.startsWith("-")) {
                negative = true;
                number = number.substring(1);
            } else {
                negative = false;
            }
            int dot = number.indexOf(".");
            String fraction = null;
            String integerPart = number;
            if (dot >= 0) {
                fraction = number.substring(dot + 1);
                integerPart = number.substring(0, dot);
            }
            String words = groups.convert(integerPart);
            // A zero or empty integer part gives empty words, so "-0.5" gets no "minus".
            if (!words.isEmpty()) {
                if (negative) {
                    words = "minus".concat(" ").concat(words);
                }
            } 
            String result = words;
            // Example: "1.25" gives "One and Twenty-Five Hundredth". A trailing "." with no digits
            // after it adds nothing.
            if (fraction != null) {
                if (!fraction.isEmpty()) {
                    String fractionWords = groups.convert(fraction);
                    result = words.concat(" ").concat("and").concat(" ").concat(fractionWords).concat(" ").concat(scaleStyle.getName(-fraction.length()));
                } 
            } 
            return result;
        }
        
        private LongScaleConverter() {
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_number, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * numberSystem is set before converting because scale names are read from it during
     * conversion. European and International share one converter and differ only in the names
     * chosen.
     */
    private void onSystemChanged(RadioGroup group, int checkedId) {
        try {
            if (checkedId == R.id.radio_indian) {
                numberSystem = "Indian";
                wordsText.setText(toIndianWords(numberInput.getText().toString()));
            } else if (checkedId == R.id.radio_european) {
                numberSystem = "European";
                wordsText.setText(converter.convert(numberInput.getText().toString()));
            } else {
                numberSystem = "International";
                wordsText.setText(converter.convert(numberInput.getText().toString()));
            } 
        } catch (Exception exception) {
            exception.printStackTrace();
        } 
    }

    /**
     * Runs on every keystroke. The words are set before the digit count, so if conversion throws,
     * neither one is updated.
     */
    private void onNumberChanged(CharSequence text) {
        try {
            if (text.toString().trim().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            } 
            if (numberSystem.equals("Indian")) {
                wordsText.setText(toIndianWords(numberInput.getText().toString()));
            } else {
                wordsText.setText(converter.convert(numberInput.getText().toString()));
            } 
            String str = text.toString();
            if (str.contains(".")) {
                // Count only the digits before the decimal point
                String[] parts = text.toString().split("\\.");
                digitCountText.setText(digitsLabel.concat( String.valueOf(parts[0].length())));
                return;
            } 
            // Counts every character, so a leading "-" is included in the count.
            digitCountText.setText(digitsLabel.concat(String.valueOf(text.length())));
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        } 
    }

    private void clearInput(View view) {
        numberInput.setText("");
    }

    
    private void speak(View view) {
        try {
            // Nothing is spoken when there are no words.
            if (wordsText.getText().length() != 0)
                SpeechHelper.speakWithToggle(speakButton, stopButton, wordsText.getText().toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        } 
    }

    
    private void stopSpeech(View view) {
        try {
            SpeechHelper.resetSpeechViews(speakButton, stopButton);
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        } 
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.title_number_words);
        // The label ends with a space so the count can be appended directly.
        digitsLabel = getActivity().getResources().getString(R.string.label_digits).concat(" ");
        numberInput = view.findViewById(R.id.edit_number);
        wordsText = view.findViewById(R.id.text_words);
        digitCountText = view.findViewById(R.id.text_digit_count);
        clearButton = view.findViewById(R.id.button_clear);

        numberInput.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void afterTextChanged(Editable editable) {
            }

            
            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) {
            }

            
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before,
                                      int count) {
                NumberToWordsFragment.this.onNumberChanged(sequence);
            }
        });

        clearButton.setOnClickListener(this::clearInput);
        speakButton = view.findViewById(R.id.image_speak);
        stopButton = view.findViewById(R.id.image_stop);

        speakButton.setOnClickListener(this::speak);
        stopButton.setOnClickListener(this::stopSpeech);

        ((RadioGroup) view.findViewById(R.id.radio_group_system)).setOnCheckedChangeListener(this::onSystemChanged);
        // converter is static and is read by the text and radio listeners, so it must be set
        // before either of them first runs.
        converter = new LongScaleConverter();
        // A new view's radio group shows Indian, so the static system starts there too; a choice
        // restored with the view comes back through the radio listener.
        numberSystem = "Indian";
        new ScreenTracker(getActivity()).logScreenView("Number to Words");
    }
    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        inflater.inflate(R.menu.menu_numbers, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_copy) {
            // Copies the words only; share below sends "digits - words". Blank input shows a toast
            // instead, and every menu item is reported as handled.
            if (numberInput.getText().toString().trim().length() != 0) {
                DictionaryUtils.copyToClipboard(getActivity(), wordsText.getText()
                        .toString());
                return true;
            }
            Toaster.show(getActivity(), "Please enter number");
            return true;
        }
        if (item.getItemId() == R.id.action_share) {
            if (numberInput.getText().toString().trim().length() != 0) {
                DictionaryUtils.shareText(getActivity(), numberInput.getText() + " - " + wordsText.getText());
                return true;
            }
            Toaster.show(getActivity(), "Please enter number");
            return true;
        }
        DictionaryUtils.handleMenuItem(getActivity(), item);
        return true;
    }

	
    @Override
    public void onDestroy() {
        SpeechHelper.stopSpeaking();
        super.onDestroy();
    }

    // Indian grouping: the last five digits as usual, then lakhs, then crores
    private String toIndianWords(String number) {
        int dot = number.indexOf(".");
        String fraction;
        if (dot >= 0) {
            fraction = number.substring(dot + 1);
            number = number.substring(0, dot);
        } else {
            fraction = null;
        }
        // The minus is read once, before the words, so the digit groups below hold digits only.
        boolean negative = number.startsWith("-");
        if (negative) number = number.substring(1);
        String prefix;
        // Example: "1234567" splits into "34567" and "12", giving "Twelve Lakhs " followed by
        // "Thirty-Four Thousand Five Hundred Sixty-Seven".
        if (number.length() > 5) {
            String lastFive = number.substring(number.length() - 5);
				Log.v(logTag,"Last 5:"+lastFive);
            String remaining = number.substring(0, number.length() - 5);
				Log.v(logTag,"remain:"+remaining);
				if(remaining.length()<=2){
					prefix=toLakhCountWords(remaining);
				}else{
            // Example: for "123456789" the remaining digits are "1234", so lakhs is "34" and
            // crores is "12". This gives "Twelve Crores Thirty-Four Lakhs " before the words for
            // the last five digits.
            String lakhs = remaining.substring(remaining.length() - 2);
				Log.v(logTag,"lakh:"+lakhs);
				String crores;
				if(remaining.length()>2){
            crores = number.substring(0, number.length() - 7);
					}else{
						crores="";
						}
				// Every crore digit is kept: the crore count is itself read in the Indian system.
				prefix = toCroreCountWords(crores) + toLakhCountWords(lakhs);
				}
            number = lastFive;
        } else {
            prefix = "";
        } 
        String fractionWords = "";
        if (fraction != null && !fraction.isEmpty()) {
            // Digits after the first "." are spelled as a whole number and named by their count,
            // so ".05" gives " and Five Hundredth".
            fractionWords = "".concat(" and ").concat(converter.convert(fraction)).concat(" ").concat(scaleStyle.getName(-fraction.length()));
        } 
		String words = prefix.concat(converter.convert(number));
		// As in the converter, a zero integer part gets no "minus".
		return (negative && !words.isEmpty() ? "minus ".concat(words) : words).concat(fractionWords);
    }

    /**
     * Uses the singular only for exactly "1", and "0" gives nothing. Each result ends with a space
     * so the next words can be appended directly. A count past five digits is read in lakhs and
     * crores too: "123456" gives "One Lakh Twenty-Three Thousand Four Hundred Fifty-Six Crores ".
     */
    private String toCroreCountWords(String number) {
        if (number.equals("0"))
            return "";
        if (number.equals("1")) {
            number = converter.convert(number).concat(" Crore ");
        } else {
            number = toIndianWords(number).trim().concat(" Crores ");
        } 
        return number;
    }

    /**
     * Works like toCroreCountWords, except that "0" and "00" both give nothing, so a zero lakh
     * pair is left out, and "01" is one lakh as "1" is.
     */
    private String toLakhCountWords(String number) {
        if (number.equals("0") || number.equals("00"))
            return "";
        if (number.equals("1") || number.equals("01")) {
            number = converter.convert(number).concat(" Lakh ");
        } else {
            number = converter.convert(number).concat(" Lakhs ");
        }
        return number;
    }
}

/*
 * Shows a fixed, searchable list of word categories, each row pairing an English name with a
 * second-column label, and opens a word list for the tapped category. onViewCreated builds the
 * rows as maps keyed by columnKeys, hands them to a MapListAdapter and wires the search box, whose
 * text changes drive the adapter's filter and swap the clear and speech buttons. A tap reads the
 * row's first-column text and passes it under the "category" key to a new WordListFragment added
 * through DictionaryUtils. Voice search starts a recognizer activity whose result comes back in
 * onActivityResult and is written into the search box, which then refilters through the same text
 * watcher.
 */
package app.dictionary;

import app.res.IdRes;
import app.res.StringRes2;

import app.adapters.MapListAdapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dictionary2.DictionaryUtils;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.util.ScreenTracker;
import app.util.SpeechHelper;
import app.util.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CategoryFragment extends Fragment {

    // Views
    EditText searchBox;
    Button clearButton;
    Button speechButton;

    // Data, Adapters
    MapListAdapter adapter;
    /**
     * One map per list row, rebuilt in onViewCreated; it is cleared before refilling so a second
     * onViewCreated call on the same instance does not append a second copy of every category.
     */
    ArrayList<Map<String, String>> categories = new ArrayList<>();
    /**
     * Map keys for the two columns: index i of each catArray row is stored under columnKeys[i], so
     * every row needs at least two entries; WordListFragment builds its rows with the same literal
     * keys.
     */
    String[] columnKeys = {"col1", "col2"};

    // Speech Request code
    private static final int SPEECH_REQUEST_CODE = 200;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so the shared options menu would not show on this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.searchList, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any exception during setup is only printed, so a failure leaves the screen partly wired
        // instead of ending the app.
        try {
            // Set Title
            getActivity().setTitle(StringRes2.usefulWordsTitle);

            // Initialize UI Elements. They are looked up in this screen's own view: on the way back
            // from a word list, whose layout has the same ids, that list's view is still attached.
            ListView listView = view.findViewById(IdRes.wordList);
            searchBox = view.findViewById(IdRes.searchInput);
            clearButton = view.findViewById(IdRes.clearButton);
            speechButton = view.findViewById(IdRes.speechButton);

            // Load Categories
            String[][] catArray = {{"Agriculture", "\u0d15\u0d43\u0d37\u0d3f\u0d2a\u0d4d\u0d2a\u0d23\u0d3f"}, {"Ailments", "\u0d30\u0d4b\u0d17\u0d19\u0d4d\u0d19\u0d33\u0d4d\u200d"}, {"Animals", "\u0d2e\u0d43\u0d17\u0d19\u0d4d\u0d19\u0d33\u0d4d\u200d"}, {"Birds", "\u0d2a\u0d15\u0d4d\u0d37\u0d3f\u0d15\u0d33\u0d4d\u200d"}, {"Buildings", "\u0d15\u0d46\u0d1f\u0d4d\u0d1f\u0d3f\u0d1f\u0d19\u0d4d\u0d19\u0d33\u0d4d\u200d"}, {"Flowers & Plants", "\u0d2a\u0d41\u0d37\u0d4d\u0d2a\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d02 \u0d1a\u0d46\u0d1f\u0d3f\u0d15\u0d33\u0d41\u0d02"}, {"Food & Drinks", "\u0d2d\u0d15\u0d4d\u0d37\u0d23\u0d2a\u0d3e\u0d28\u0d40\u0d2f\u0d19\u0d4d\u0d19\u0d33\u0d4d\u200d"}, {"Fruits", "\u0d2a\u0d34\u0d19\u0d4d\u0d19\u0d33\u0d4d\u200d"}, {"Household Articles", "\u0d17\u0d43\u0d39\u0d4b\u0d2a\u0d15\u0d30\u0d23\u0d19\u0d4d\u0d19\u0d33\u0d4d\u200d"}, {"Human Body", "\u0d2e\u0d28\u0d41\u0d37\u0d4d\u0d2f\u0d36\u0d30\u0d40\u0d30\u0d02"}, {"Jewels & Ornaments", "\u0d30\u0d24\u0d4d\u200c\u0d28\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d02 \u0d06\u0d2d\u0d30\u0d23\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d02"}, {"Minerals", "\u0d27\u0d3e\u0d24\u0d41\u0d2a\u0d26\u0d3e\u0d30\u0d4d\u200d\u0d24\u0d4d\u0d25\u0d19\u0d4d\u0d19\u0d33\u0d4d\u200d"}, {"Musical Instruments", "\u0d38\u0d02\u0d17\u0d40\u0d24\u0d4b\u0d2a\u0d15\u0d30\u0d23\u0d19\u0d4d\u0d19\u0d33\u0d4d\u200d"}, {"Occupations", "\u0d24\u0d4a\u0d34\u0d3f\u0d32\u0d41\u0d15\u0d33\u0d4d\u200d"}, {"Relations", "\u0d2c\u0d28\u0d4d\u0d27\u0d19\u0d4d\u0d19\u0d33\u0d4d\u200d"}, {"Spices & Herbs", "\u0d38\u0d41\u0d17\u0d28\u0d4d\u0d27\u0d35\u0d4d\u0d2f\u0d1e\u0d4d\u0d1c\u0d28\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d02 \u0d14\u0d37\u0d27\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d02"}, {"Stationery", "\u0d32\u0d47\u0d16\u0d28\u0d38\u0d3e\u0d2e\u0d17\u0d4d\u0d30\u0d3f\u0d15\u0d33\u0d4d\u200d"}, {"Tools", "\u0d2a\u0d23\u0d3f\u0d2f\u0d3e\u0d2f\u0d41\u0d27\u0d19\u0d4d\u0d19\u0d33\u0d4d\u200d"}, {"Trees", "\u0d2e\u0d30\u0d19\u0d4d\u0d19\u0d33\u0d4d\u200d"}, {"Vegetables", "\u0d2a\u0d1a\u0d4d\u0d1a\u0d15\u0d4d\u0d15\u0d31\u0d3f\u0d15\u0d33\u0d4d\u200d"}, {"Worms & Reptiles", "\u0d2a\u0d41\u0d34\u0d41\u0d15\u0d4d\u0d15\u0d33\u0d41\u0d02 \u0d07\u0d34\u0d1c\u0d28\u0d4d\u0d24\u0d41\u0d15\u0d4d\u0d15\u0d33\u0d41\u0d02"}};
            Map<String, String> row_data;
            categories.clear();
            // Each pair becomes one row map, e.g. {"Agriculture", label} turns into
            // {col1=Agriculture, col2=label}; list order follows the array order.
            for (String[] row : catArray) {
                row_data = new HashMap<>();
                for (int i = 0; i < columnKeys.length; i++) {
                    row_data.put(columnKeys[i], row[i]);
                }
                categories.add(row_data);
            }

            // Display List
            adapter = new MapListAdapter(getActivity(), categories);
            listView.setAdapter(adapter);

            // Search functionality
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Trimmed and lowercased with a fixed locale so the filter text does not
                    // depend on the device language, e.g. "  Fruits " is filtered as "fruits".
                    String inText = s.toString().trim().toLowerCase(Locale.ENGLISH);
                    adapter.getFilter().filter(inText);

                    // Any non-blank text shows the clear button in place of the speech button;
                    // empty or whitespace-only text restores the speech button.
                    if (inText.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                        speechButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                        speechButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Set click listener on the categories list
            listView.setOnItemClickListener(this::onCategoryClick);

            // Set clear button listener
            Button b = view.findViewById(IdRes.clearButton);
            b.setOnClickListener(this::clearSearch);

            // Set speech button listener
            speechButton.setOnClickListener(this::startVoiceSearch);

            // Logging Analytics
            ScreenTracker tracker = new ScreenTracker(getActivity());
            tracker.logScreenView("Main - Useful Words");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the category name from the clicked row's first-column TextView rather than indexing
     * categories by position, so the name stays right when filtering has shifted positions; the
     * English name must match one of the names WordListFragment compares against.
     */
    private void onCategoryClick(AdapterView<?> parent, View view, int position, long id) {
        TextView col1 = (TextView) view.findViewById(IdRes.firstColumnText);
        String category = col1.getText().toString();

        Bundle b = new Bundle();
        b.putString("category", category);
        Fragment frag = new WordListFragment();
        // The name travels in the arguments bundle, which WordListFragment reads in its own
        // onViewCreated.
        DictionaryUtils.addFragment(getActivity(), frag, b);
    }

    private void clearSearch(View view) {
        // Setting empty text fires the text watcher, which clears the filter and brings the speech
        // button back.
        searchBox.setText("");
    }

    private void startVoiceSearch(View view) {
        Intent intent;
        try {
            intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            // The recognized text comes back asynchronously in onActivityResult under
            // SPEECH_REQUEST_CODE; the box is emptied right after the launch so the old query is
            // gone when the result arrives.
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
            searchBox.setText("");
        } catch (ActivityNotFoundException e) {
            // Thrown when no activity on the device handles the speech recognition intent; the
            // user gets a short message instead.
            Toaster.show(getActivity(), "Speech to Text not installed on this device");
        }
    }

    /**
     * Handle speech recognition response
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this fragment's own request code with a non-null intent is
        // used; cancelled or unrelated results are ignored.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // The first recognized phrase is written in two steps, first its first character and
            // then that character followed by the rest; each setText fires the text watcher, so
            // "fruits" filters on "f" and then on "fruits".
            searchBox.setText(String.valueOf(((String) result.get(0)).charAt(0)));
            searchBox.setText(String.format("%s%s", searchBox.getText(), ((String) result.get(0)).substring(1)));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menu shared with the other fragments in this package.
        inflater.inflate(StyleRes.optionsMenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DictionaryUtils.handleMenuItem(getActivity(), item);
        // Returns true for every item, so each selection counts as handled here after
        // DictionaryUtils has acted on it.
        return true;
    }

    @Override
    public void onDestroy() {
        Debug.stopMethodTracing();
        // Stops any speech output started through SpeechHelper so it does not continue after this
        // screen is destroyed.
        SpeechHelper.stopSpeaking();
        super.onDestroy();
    }
}

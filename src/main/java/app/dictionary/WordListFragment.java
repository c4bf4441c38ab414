/*
 * Shows the English words of one category beside their paired second-language lines, with the same
 * search and voice-search behaviour as the category list. The category arrives in the fragment
 * arguments under "category"; onViewCreated maps it to a lesson number, reads two raw resource
 * files named from that number, and joins them line by line into col1/col2 maps for a
 * MapListAdapter. Search text feeds the adapter's filter, and the clear and speech buttons swap
 * visibility as the box fills or empties. Voice results come back through onActivityResult and are
 * written into the search box, which refilters through the same watcher.
 */
package app.dictionary;

import app.res.IdRes;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.dictionary2.DictionaryUtils;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.util.ScreenTracker;
import app.util.Toaster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WordListFragment extends Fragment {

    // UI Elements
    ListView listView;
    MapListAdapter adapter;
    EditText searchBox;
    Button clearButton;
    Button speechButton;

    // Data
    String category;
    /**
     * Line i of the English file pairs with line i of the second-language file, so the second list
     * must have at least as many lines as the first.
     */
    ArrayList<String> englishWords;
    ArrayList<String> malayalamWords;

    // Speech Request code
    private static final int SPEECH_REQUEST_CODE = 200;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the options menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.searchList, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Initialize UI Elements
            searchBox = view.findViewById(IdRes.searchInput);
            listView = view.findViewById(IdRes.wordList);
            clearButton = view.findViewById(IdRes.clearButton);
            speechButton = view.findViewById(IdRes.speechButton);

            // Initialize Data
            englishWords = new ArrayList<>();
            malayalamWords = new ArrayList<>();
            final ArrayList<Map<String, String>> list = new ArrayList<>();

            // Get data from the Bundle
            Bundle b = getArguments();
            // The title is set only when arguments exist; the category is then the English name
            // CategoryFragment read from the tapped row.
            if (b != null) {
                category = b.getString("category");
                getActivity().setTitle(category);
            }

            // Decide the lesson to be loaded, based on the clicked category
            int lesson = 1;
            // Comparison ignores case, but otherwise the text must match the English names
            // CategoryFragment puts in col1.
            if (category.equalsIgnoreCase("Ailments")) {
                lesson = 1;
            } else if (category.equalsIgnoreCase("Animals")) {
                lesson = 2;
            } else if (category.equalsIgnoreCase("Birds")) {
                lesson = 3;
            } else if (category.equalsIgnoreCase("Buildings")) {
                lesson = 4;
            } else if (category.equalsIgnoreCase("Flowers & Plants")) {
                lesson = 5;
            } else if (category.equalsIgnoreCase("Food & Drinks")) {
                lesson = 6;
            } else if (category.equalsIgnoreCase("Fruits")) {
                lesson = 7;
            } else if (category.equalsIgnoreCase("Household Articles")) {
                lesson = 8;
            } else if (category.equalsIgnoreCase("Human Body")) {
                lesson = 9;
            } else if (category.equalsIgnoreCase("Jewels & Ornaments")) {
                lesson = 10;
            } else if (category.equalsIgnoreCase("Minerals")) {
                lesson = 11;
            } else if (category.equalsIgnoreCase("Musical Instruments")) {
                lesson = 12;
            } else if (category.equalsIgnoreCase("Occupations")) {
                lesson = 13;
            } else if (category.equalsIgnoreCase("Relations")) {
                lesson = 14;
            } else if (category.equalsIgnoreCase("Spices & Herbs")) {
                lesson = 15;
            } else if (category.equalsIgnoreCase("Stationery")) {
                lesson = 16;
            } else if (category.equalsIgnoreCase("Tools")) {
                lesson = 17;
            } else if (category.equalsIgnoreCase("Trees")) {
                lesson = 18;
            } else if (category.equalsIgnoreCase("Vegetables")) {
                lesson = 19;
            } else if (category.equalsIgnoreCase("Worms & Reptiles")) {
                lesson = 20;
            } else if (category.equalsIgnoreCase("Agriculture")) {
                // Agriculture gets the last number although it comes first in the category list;
                // the numbers follow the lesson files, not the list order.
                lesson = 21;
            }

            // Read words
            int resIdEN = getResources().getIdentifier("uw_lesson" + lesson + "_en", "raw", getActivity().getPackageName());
            int resIdML = getResources().getIdentifier("uw_lesson" + lesson + "_ml", "raw", getActivity().getPackageName());
            // Each file is read into a list of lines; a read failure throws IOException, which
            // skips the rest of the setup.
            englishWords = DictionaryUtils.readLinesFromRaw(getActivity(), resIdEN);
            malayalamWords = DictionaryUtils.readLinesFromRaw(getActivity(), resIdML);
            Map<String, String> row_data;
            // The English list sets the row count; e.g. 30 English lines make 30 rows, each
            // pairing line i of both files under col1 and col2.
            for (int i = 0; i < englishWords.size(); i++) {
                row_data = new HashMap<>();
                row_data.put("col1", englishWords.get(i));
                row_data.put("col2", malayalamWords.get(i));
                list.add(row_data);
            }

            // Show list
            adapter = new MapListAdapter(getActivity(), list);
            listView.setAdapter(adapter);

            // Search functionality
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Trimmed and lowercased with a fixed locale so the filter text does not
                    // depend on the device language.
                    String inText = s.toString().trim().toLowerCase(Locale.ENGLISH);
                    adapter.getFilter().filter(inText);

                    // Non-blank text shows the clear button in place of the speech button; empty
                    // text restores the speech button.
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

            // Set clear button listener
            clearButton.setOnClickListener(this::clearSearch);

            // Set speech button listener
            speechButton.setOnClickListener(this::startVoiceSearch);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Logging Analytics
        ScreenTracker tracker = new ScreenTracker(getActivity());
        // Logged outside the try block, so it runs whether or not the words loaded.
        tracker.logScreenView("Useful Contents - " + category);
    }

    private void clearSearch(View view) {
        // Setting empty text fires the text watcher, clearing the filter and showing the speech
        // button again.
        searchBox.setText("");
    }

    private void startVoiceSearch(View view) {
        Intent intent;
        try {
            intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            // The recognized text arrives later in onActivityResult under SPEECH_REQUEST_CODE; the
            // box is emptied right after the launch.
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
            searchBox.setText("");
        } catch (ActivityNotFoundException e) {
            // Thrown when no activity on the device handles speech recognition; the user is told
            // instead of the app failing.
            Toaster.show(getActivity(), "Speech to Text not installed on this device");
        }
    }

    /**
     * Handle speech recognition response
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code with a non-null intent is used; cancelled
        // or unrelated results are ignored.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // Writes the first recognized phrase as its first character, then as that character
            // plus the rest; both setText calls fire the watcher, so the list filters twice.
            searchBox.setText(String.valueOf(((String) result.get(0)).charAt(0)));
            searchBox.setText(String.format("%s%s", searchBox.getText(), ((String) result.get(0)).substring(1)));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(StyleRes.optionsMenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DictionaryUtils.handleMenuItem(getActivity(), item);
        // Returns true for every item, marking each selection as handled after DictionaryUtils has
        // acted on it.
        return true;
    }

    @Override
    public void onDestroy() {
        Debug.stopMethodTracing();
        super.onDestroy();
    }
}

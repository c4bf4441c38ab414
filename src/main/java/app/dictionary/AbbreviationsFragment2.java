/*
 * Lists abbreviation rows read from a raw text resource and narrows them as the user types or
 * speaks a search term. onViewCreated finds the controls and calls loadVerbs, which parses each
 * line into a three-column row for a WordListAdapter. It then wires the search watcher and the
 * buttons. Typing runs the adapter's filter and swaps the clear and voice buttons. A spoken term
 * comes back through onActivityResult into the same field, so it is filtered the same way.
 */
package app.dictionary;

import app.res.R;

import app.adapters.WordListAdapter;

import app.dictionary2.DictionaryUtils;

import app.util.ScreenTracker;

import app.util.Toaster;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AbbreviationsFragment2 extends Fragment {
    /**
     * Rows given to the adapter, each a map with keys col1, col2 and col3; the same list object is
     * passed to every adapter built from it.
     */
    ArrayList verbRows = new ArrayList<>();
    WordListAdapter verbAdapter;
    EditText searchField;
    Button clearButton, voiceButton;
    /**
     * Scratch array for the line being split in loadVerbs; afterwards it holds only the last
     * line's fields.
     */
    String[] parts;
    private ListView verbList;


    private void loadVerbs() throws IOException {
        // The resource is looked up by name at runtime; getIdentifier returns 0 when no raw
        // resource named verbs exists.
        int resId = getResources().getIdentifier("verbs", "raw", getActivity().getPackageName());
        ArrayList words = DictionaryUtils.readLinesFromRaw(getActivity(), resId);

        // With no lines, no adapter is set here, so on a first view verbAdapter stays null and the
        // watcher's filter call ends in its catch.
        if (words.size() > 0) {
            // verbRows outlives the view: emptied first so a recreated view lists each line once.
            verbRows.clear();
            for (int i = 0; i < words.size(); i++) {
                // Each line needs at least three colon-separated fields, or parts[2] throws out to
                // onViewCreated's catch; extra fields are dropped, so "a:b:c:d" gives col1 a, col2
                // b, col3 c.
                parts = ((String) words.get(i)).split(":");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("col1", parts[0]);
                map.put("col2", parts[1]);
                map.put("col3", parts[2]);
                verbRows.add(map);
            }

            verbAdapter = new WordListAdapter(getActivity(), verbRows);
            verbList.setAdapter(verbAdapter);
        }
    }


    private void clearSearch(View v) {
        searchField.setText("");
    }


    private void startVoiceInput(View v) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            // Request code 200 is the value onActivityResult checks to pick out the recognizer's
            // reply.
            startActivityForResult(intent, 200);
            // The field is emptied once the recognizer launches, so the list is unfiltered until a
            // result arrives.
            searchField.setText("");
        } catch (ActivityNotFoundException anf) {
            Toaster.show(getActivity(), "Speech to Text not installed on this device");
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DictionaryUtils.handleMenuItem(getActivity(), item);
        // Every item counts as consumed once DictionaryUtils has acted on it.
        return true;
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All steps share one catch, so a failure at any step, such as a short resource line in
        // loadVerbs, leaves the later listeners and the screen log unset.
        try {
            getActivity().setTitle(R.string.title_abbreviations);

            //get controls from page
            verbList = view.findViewById(R.id.list);
            searchField = view.findViewById(R.id.search);
            clearButton = view.findViewById(R.id.clear);
            voiceButton = view.findViewById(R.id.voice);

            // load list and add rows to it
            loadVerbs();

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    try {
                        // The term is trimmed and lower-cased with a fixed locale, so "  ABC "
                        // filters by "abc" on any device.
                        String text = s.toString().trim().toLowerCase(Locale.ENGLISH);
                        verbAdapter.getFilter().filter(text);

                        //show clear search only if search term is entered
                        if (text.length() > 0) {
                            clearButton.setVisibility(View.VISIBLE);
                            voiceButton.setVisibility(View.GONE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                            voiceButton.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // register for click events
            Button b = getActivity().findViewById(R.id.clear);
            // The clear button is found through the activity, not this fragment's view. Emptying
            // the field lets the watcher restore the full list and the voice button.
            b.setOnClickListener(this::clearSearch);

            voiceButton.setOnClickListener(this::startVoiceInput);

            ScreenTracker tracker = new ScreenTracker(getActivity());

            tracker.logScreenView("Abbreviations");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                ArrayList result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // The first result must be non-empty, since charAt(0) and substring(1) are taken
                // from it. The two setText calls leave the whole first result in the field, and
                // each call fires the watcher.
                searchField.setText(String.valueOf(((String) result.get(0)).charAt(0)));
                searchField.setText(String.format("%s%s", searchField.getText(), ((String) result.get(0)).substring(1)));
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dictionary, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_abbreviations2, container, false);
    }
}

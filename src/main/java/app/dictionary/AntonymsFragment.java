/*
 * Shows every word and its antonym from the thesaurus database in a two-column list that the
 * search bar filters as text is typed or spoken. onCreate loads the data once through loadWords,
 * building parallel words and antonyms lists alongside the display rows. onViewCreated binds the
 * rows to a DualColumnWordAdapter and wires the search watcher, buttons and item clicks. A tapped
 * row hands both lists to DictionaryUtils and opens WordDetailFragment. A word passed in the
 * arguments is put back in the search field once.
 */
package app.dictionary;

import app.res.R;

import app.adapters.DualColumnWordAdapter;

import app.data.ThesaurusDao;

import app.model.WordEntry;

import app.dictionary2.DictionaryUtils;

import app.util.ScreenTracker;

import app.util.SpeechHelper;

import app.util.Toaster;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AntonymsFragment extends Fragment {
    /**
     * Maps with keys col1 and col2, one per entry, built in onCreate and reused by every view this
     * fragment creates.
     */
    ArrayList rows;
    /**
     * Parallel lists: index i of words and of antonyms come from the same entry, and
     * WordDetailFragment reads both at one index.
     */
    ArrayList words, antonyms;
    ListView wordList;
    EditText searchField;
    Button clearButton, voiceButton;
    private DualColumnWordAdapter wordAdapter;


    private void restoreSearch() {
        Bundle b = getArguments();
        // Clearing the arguments makes the word restore only once; setting the text also filters
        // the list through the watcher.
        if (b != null) {
            searchField.setText(b.getString("word"));
            setArguments(null);
            showSearchBar();
        }
    }


    private void clearSearch(View v) {
        searchField.setText("");
    }


    /**
     * The full words and antonyms lists go through DictionaryUtils; the bundle carries only the
     * tapped word and the title. WordDetailFragment finds the word with indexOf, so the text1
     * text must equal an entry of words exactly.
     */
    private void openAntonymDetail(AdapterView parent, View v, int position, long id) {
        // The keyboard is hidden before the detail screen is added.
        DictionaryUtils.hideKeyboard(getActivity());

        //goto detail page for the selected word
        TextView wordView = v.findViewById(R.id.text1);
        String word = wordView.getText().toString();
        DictionaryUtils.setWordsCache(words);
        DictionaryUtils.setMeaningsCache(antonyms);
        Bundle bundle = new Bundle();
        bundle.putString("word", word);
        bundle.putString("title", "Antonyms");
        final WordDetailFragment detailFragment = new WordDetailFragment();

        DictionaryUtils.addFragment(getActivity(), detailFragment, bundle);
    }


    private void startVoiceInput(View v) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            startActivityForResult(intent, 200);
            searchField.setText("");
        } catch (ActivityNotFoundException anf) {
            Toaster.show(getActivity(), "Speech to Text not installed on this device");
        }
    }


    /**
     * Reads all antonym entries in one pass. On an exception the lists keep what was added so far,
     * or stay null if it came before they were created.
     */
    private void loadWords() {
        ThesaurusDao dao = null;
        try {
            dao = new ThesaurusDao(getActivity());
            dao.open();
            List entries = dao.getAllAntonyms();

            words = new ArrayList();
            antonyms = new ArrayList();
            rows = new ArrayList();

            for (int i = 0; i < entries.size(); i++) {
                words.add(((WordEntry) entries.get(i)).getWord());
                antonyms.add(((WordEntry) entries.get(i)).getAntonym());
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("col1", ((WordEntry) entries.get(i)).getWord());
                map.put("col2", ((WordEntry) entries.get(i)).getAntonym());
                rows.add(map);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The dao is closed whether reading succeeded or not; it is null only if its
            // constructor threw.
            if (dao != null)
                dao.close();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.itmSearch) {
            //show or hide search bar (if shown, move focus to search bar)
            final LinearLayout layoutSearch = getActivity().findViewById(R.id.Search);

            if (layoutSearch.getVisibility() == View.VISIBLE) {
                // Hiding the bar also empties the field, which through the watcher restores the
                // full list and the voice button.
                layoutSearch.setVisibility(View.GONE);
                DictionaryUtils.hideKeyboard(getActivity());
                searchField.setText("");
            } else {
                showSearchBar();
                //when shown focus to search field
                searchField.requestFocus();
            }
        } else {
            DictionaryUtils.handleMenuItem(getActivity(), item);
        }

        return true;
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            getActivity().setTitle(R.string.title_antonyms);

            //get controls from page
            wordList = view.findViewById(R.id.list);
            searchField = view.findViewById(R.id.search);
            clearButton = view.findViewById(R.id.clear);
            voiceButton = view.findViewById(R.id.voice);

            //set adapter with rows to list
            wordAdapter = new DualColumnWordAdapter(getActivity(), rows);
            // rows comes from onCreate; if loadWords threw before creating it, the adapter is
            // given null.
            wordList.setAdapter(wordAdapter);

            //when a word character is entered, search words that start with it
            searchField.addTextChangedListener(new TextWatcher() {
                // Runs after onTextChanged for the same edit, so the filter has already been
                // requested when the buttons swap.
                public void afterTextChanged(Editable s) {
                    //show clear search only if search term is entered
                    if (s.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                        voiceButton.setVisibility(View.GONE);
                        // Text put back into a view made again on the way back filters the list,
                        // so the bar that holds it shows too.
                        showSearchBar();
                    } else {
                        clearButton.setVisibility(View.GONE);
                        voiceButton.setVisibility(View.VISIBLE);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    try {
                        // Same normalisation as elsewhere: trimmed and lower-cased in a fixed
                        // English locale.
                        wordAdapter.getFilter().filter(s.toString().trim().toLowerCase(Locale.ENGLISH));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            //get controls from page
            clearButton = getActivity().findViewById(R.id.clear);
            // clearButton now holds the activity's lookup, and the watcher reads the field when it
            // runs, so both the watcher and the click use this button.
            clearButton.setOnClickListener(this::clearSearch);

            wordList.setOnItemClickListener((parent, v, pos,
                                             id) -> openAntonymDetail(parent, v, pos, id));
            // restoreSearch below runs after the watcher is attached, so a restored word filters
            // the list and shows the bar.
            voiceButton.setOnClickListener(this::startVoiceInput);

            restoreSearch();

            ScreenTracker tracker = new ScreenTracker(getActivity());

            tracker.logScreenView("Antonyms Main");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    void showSearchBar() {
        // The bar is looked up in the activity's layout, not this fragment's view, so the activity
        // must hold a view with id Search.
        final LinearLayout layoutSearch = getActivity().findViewById(R.id.Search);
        layoutSearch.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                ArrayList result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // The first result must be non-empty; the two setText calls leave that whole
                // result in the field, and the watcher filters on it.
                searchField.setText(String.valueOf(((String) result.get(0)).charAt(0)));
                searchField.setText(String.format("%s%s", searchField.getText(), ((String) result.get(0)).substring(1)));
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        try {
            // loadWords catches its own exceptions, so this catch only sees ones raised by
            // dao.close in its finally block.
            loadWords();
        } catch (Exception ex) {
            Toaster.show(getActivity(), ex.getMessage());
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dictionary, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_antonyms, container, false);
    }


    @Override
    public void onDestroy() {
        // Speech is stopped when the fragment is destroyed, not when only its view is.
        Debug.stopMethodTracing();
        SpeechHelper.stopSpeaking();
        super.onDestroy();
    }
}

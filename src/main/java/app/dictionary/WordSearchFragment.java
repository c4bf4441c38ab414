/*
 * Runs the English word search screen: a list of words with meanings that the text box filters.
 * onCreate reads the full word and meaning lists once, keeps them in DictionaryUtils, and builds
 * list rows in the background with WordLoadTask, which then restores a word stored in preferences.
 * As the user types, the list is rebuilt from a per-letter raw resource pair and then
 * prefix-filtered; the wordsLoaded flag marks whether that letter's list is current. A tapped word
 * opens a detail fragment, with the current lists handed over through the DictionaryUtils caches.
 * Speech recognition results and "TEXT_QUICK_SEARCH" broadcasts both feed words into the search
 * box.
 */
package app.dictionary;

import app.adapters.PrefixWordAdapter;
import app.dictionary2.DictionaryUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.RawRes;
import app.res.StringRes;
import app.util.ScreenTracker;
import app.util.SpeechHelper;
import app.util.Toaster;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import androidx.fragment.app.Fragment;

import com.telmetor.common.AppPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class WordSearchFragment extends Fragment {
    /**
     * Parallel lists: at first the full lists from onCreate, later replaced by the current
     * letter's lists in loadWords.
     */
    private ArrayList words = new ArrayList<>();
    private ArrayList meanings = new ArrayList<>();

    private ListView wordListView;
    PrefixWordAdapter wordAdapter;
    private EditText searchInput;
    private Button clearButton, speechButton;
    LinearLayout speechLayout;
    AppPreferences pendingWordStore;
    String pendingWord;
    String selectedWord;

    /**
     * Rows for the full list, built by WordLoadTask. Each map holds the word under "col1" and its
     * meaning under "col2".
     */
    final ArrayList loadedRows = new ArrayList();
    /**
     * Rows for the current letter's list, cleared and rebuilt by each loadWords call.
     */
    final ArrayList filteredRows = new ArrayList();
    /**
     * True once the first letter's list is in the adapter. Setting it false makes the next
     * multi-letter change reload the list before filtering.
     */
    boolean wordsLoaded = false;

    private final BroadcastReceiver quickSearchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String word = pendingWordStore.getSharedWord();
            // An empty stored word leaves the input alone; any other word goes through the text
            // watcher like typed text, which loads the word's own letter list first.
            if (!word.equals("")) {
                wordsLoaded = false;
                searchInput.setText(word);
            }
        }
    };

    /**
     * Builds loadedRows from the full lists in doInBackground, then shows them in onPostExecute
     * and applies any pending word.
     */
    private class WordLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                int numWords = words.size();
                for (int i = 0; i < numWords; i++) {
                    HashMap<String, String> element = new HashMap<>();
                    element.put("col1", (String) words.get(i));
                    element.put("col2", (String) meanings.get(i));
                    loadedRows.add(element);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("Error", "taskLoadingWords: onPreExecute");
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                // Installs the full-list adapter and then sets the pending word. That setText goes
                // through the text watcher, which swaps in the word's letter list.
                getActivity().runOnUiThread(this::updateListOnUi);
                restorePendingWord();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(v);
        }

        private void updateListOnUi() {
            Log.i("Error", "runOnUiThread");
            // A new adapter is made over loadedRows instead of updating an existing one.
            wordAdapter = new PrefixWordAdapter(getActivity(), loadedRows);
            wordListView.setAdapter(wordAdapter);
        }
    }

    private void onWordClicked(AdapterView<?> parent, View view, int position, long id) {
        DictionaryUtils.hideKeyboard(getActivity());
        selectedWord = ((TextView) view.findViewById(IdRes.text1)).getText().toString();
        Bundle args = new Bundle();
        args.putString("word", selectedWord);

        // Hands the current lists, usually one letter's pair, to the detail screen, which finds
        // the tapped word's index in them.
        DictionaryUtils.setWordsCache(words);
        DictionaryUtils.setMeaningsCache(meanings);
        // Forces a reload on the next multi-letter search when the user comes back.
        wordsLoaded = false;
        DictionaryUtils.addFragment(getActivity(), new WordDetailFragment2(), args);
    }

    private void clearSearch(View view) {
        searchInput.setText("");
        wordsLoaded = false;
    }

    private void startSpeechInput(View view) {
        try {
            // Request code 200 is matched in onActivityResult, which places the recognized text in
            // the search box.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            this.startActivityForResult(intent, 200);
            // The box is cleared only after the launch succeeds; a missing recognizer goes
            // straight to the toast.
            searchInput.setText("");
        } catch (ActivityNotFoundException a) {
            Toaster.show(getActivity(), "Speech to Text not installed on this device");
        }
    }

    // words and meanings are stored in one raw resource pair per first letter
    private void loadWords(CharSequence text) throws IOException {
        // Empty text falls back to "a" and clears wordsLoaded. A first character outside a to z,
        // for example "1", also falls back to "a".
        if (text.equals("")) {
            text = "a";
            wordsLoaded = false;
        } else {
            if (text.charAt(0) < 'a' || text.charAt(0) > 'z') {
                text = "a";
            }
        }
        // "b" resolves the raw resources ewords_b and emeanings_b, which must have matching line
        // counts because rows pair them by index.
        int wordsId = getResources().getIdentifier("ewords_" + text, "raw", getActivity().getPackageName());
        int meaningsId = getResources().getIdentifier("emeanings_" + text, "raw", getActivity().getPackageName());
        words = DictionaryUtils.readLinesFromRaw(getActivity(), wordsId);
        meanings = DictionaryUtils.readLinesFromRaw(getActivity(), meaningsId);
        filteredRows.clear();

        int numWords = words.size();
        for (int i = 0; i < numWords; i++) {
            HashMap<String, String> element = new HashMap<>();
            element.put("col1", (String) words.get(i));
            element.put("col2", (String) meanings.get(i));
            filteredRows.add(element);
        }
        // Replaces the adapter, which drops any filter that was active on the previous one.
        wordAdapter = new PrefixWordAdapter(getActivity(), filteredRows);
        wordListView.setAdapter(wordAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.speechInputMenu) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            try {
                startActivityForResult(intent, 200);
                searchInput.setText("");
            } catch (ActivityNotFoundException a) {
                Toaster.show(getActivity(), "Speech to Text not installed on this device");
            }
        } else if (item.getItemId() == IdRes.speakMenu) {
            // With an empty box, speech is not started. The speech layout is shown and a toast
            // asks for text.
            if (searchInput.getText().length() == 0) {
                speechLayout.setVisibility(View.VISIBLE);
                Toaster.show(getActivity(), "Please enter some text to speak");
                return true;
            }
            SpeechHelper.speak(searchInput.getText().toString());
        } else if (item.getItemId() == IdRes.toggleSpeechMenu) {
            toggleSpeechLayout();
        } else {
            DictionaryUtils.handleMenuItem(getActivity(), item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(StringRes.searchTitle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(StringRes.searchTitle);
            wordListView = view.findViewById(IdRes.wordList);
            searchInput = view.findViewById(IdRes.searchInput);
            clearButton = view.findViewById(IdRes.clearButton);
            speechButton = view.findViewById(IdRes.voiceInputButton);
            speechLayout = view.findViewById(IdRes.speechLayout);
            speechButton.setVisibility(View.VISIBLE);

            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence cs, int start, int before, int count) {
                    try {
                        // Trimmed and lower-cased in Locale.ENGLISH, so "  Bad " becomes "bad" and
                        // the letter list is always looked up in lower case.
                        CharSequence text = cs.toString().trim().toLowerCase(Locale.ENGLISH);
                        // Zero or one character reloads the list for that letter, with "" falling
                        // back to "a" in loadWords. Longer text loads only when wordsLoaded is
                        // false and then filters.
                        if (text.length() <= 1) {
                            loadWords(text);
                            wordsLoaded = true;
                        } else {
                            if (!wordsLoaded) {
                                // Only the first character picks the list. Typing "bat" loads the
                                // "b" pair once, and later changes only filter.
                                loadWords(String.valueOf(text.charAt(0)));
                                wordsLoaded = true;
                            }
                            wordAdapter.getFilter().filter(text);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Shows the clear button in place of the voice button while the box holds
                    // text.
                    if (editable.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                        speechButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                        speechButton.setVisibility(View.VISIBLE);
                    }
                }
            });

            wordListView.setOnItemClickListener(this::onWordClicked);

            clearButton.setOnClickListener(this::clearSearch);

            speechButton.setOnClickListener(this::startSpeechInput);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("TEXT_QUICK_SEARCH");
            // The same receiver is passed to unregisterReceiver in onDestroy.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(quickSearchReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.show(getActivity(), e.getMessage());
        }
    }

    void toggleSpeechLayout() {
        if (speechLayout.getVisibility() == View.VISIBLE) {
            speechLayout.setVisibility(View.GONE);
            DictionaryUtils.hideKeyboard(getActivity());
        } else {
            speechLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                // Handles only request code 200, and takes the first and best recognition result.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> texts = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String searchText = texts.get(0);
                    int length = searchText.length();
                    if (length > 0) {
                        // the first character is set now, the rest is appended after a short delay
                        searchInput.setText(searchText.substring(0, 1));
                        Handler handler = new Handler();
                        // Appends the rest 10 ms later on the main thread.
                        handler.postDelayed(() -> appendSpeechChar(searchText, length), 10);
                    } else {
                        searchInput.setText(searchText);
                    }
                    speechLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        pendingWordStore = new AppPreferences(getActivity());
        pendingWord = pendingWordStore.getSharedWord();
        // The raw lists are read only on the first creation. Later instances reuse the copies kept
        // in DictionaryUtils.
        if (DictionaryUtils.englishWords == null) {
            try {
                words = DictionaryUtils.readLinesFromRaw(getActivity(), RawRes.ewords);
                meanings = DictionaryUtils.readLinesFromRaw(getActivity(), RawRes.emeanings);
                DictionaryUtils.setEnglishWords(words);
                DictionaryUtils.setEnglishMeanings(meanings);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            words = DictionaryUtils.getEnglishWords();
            meanings = DictionaryUtils.getEnglishMeanings();
        }
        // Started before the view exists. Its onPostExecute uses wordListView and searchInput,
        // which onViewCreated has set by then.
        new WordLoadTask().execute();
        new ScreenTracker(getActivity()).logScreenView("Main - English");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuRes.word_search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.word_search_layout, container, false);
    }

    @Override
    public void onDestroy() {
        DictionaryUtils.hideKeyboard(getActivity());
        // Removes the receiver registered in onViewCreated, so broadcasts stop reaching this
        // fragment's views.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(quickSearchReceiver);
        SpeechHelper.stopSpeaking();
        super.onDestroy();
    }

    /**
     * Applies the word read into pendingWord in onCreate, then clears the stored copy so that word
     * is applied only once.
     */
    private void restorePendingWord() {
        try {
            if (!pendingWord.equals("")) {
                searchInput.setText(pendingWord);
                pendingWordStore.setSharedWord("");
            }
        } catch (Exception e) {
            Toaster.show(getActivity(), e.getMessage());
        }
    }

    private void appendSpeechChar(String text, int length) {
        // Joins the one letter already in the box to the rest of the recognized text. For "hello"
        // with length 5, this adds substring(1, 5), "ello".
        searchInput.setText(String.format("%s%s", searchInput.getText(), text.substring(1, length)));
    }
}

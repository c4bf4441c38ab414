/*
 * Shows one word at a time from lists handed over by the list screen: the word, its meaning, and
 * its antonyms, each with its own meaning. Next and previous buttons step through the lists. The
 * words and antonyms lists come from the DictionaryUtils cache, or from saved state on older SDKs.
 * Every meaning is found by scanning rows, which fillRows loads from ThesaurusDao. showCurrentWord
 * renders the entry at index and reruns on each step; taps on the word or meaning collapse or
 * expand the meaning.
 */
package app.dictionary;

import app.res.R;

import app.adapters.EllipsizedWordAdapter;

import app.data.ThesaurusDao;

import app.model.WordEntry;

import app.dictionary2.DictionaryUtils;

import app.util.ScreenTracker;

import app.util.SpeechHelper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WordDetailFragment extends Fragment {
    TextView wordView, meaningView;
    String title;
    private ThesaurusDao dbHelper;
    List entries;
    EllipsizedWordAdapter adapter;
    /**
     * detailItems backs the antonym list and is refilled for each word; rows holds every word with
     * its meaning under col1 and col2.
     */
    ArrayList detailItems, rows;
    ListView listView;
    /**
     * Position of the shown entry; words and antonyms are both read at this index.
     */
    int index = 0;
    String antonymText = "";
    private ArrayList words;
    private ArrayList antonyms;


    private void limitToSingleLine() {
        //if meaning is too long, disable multi line
        int lines = meaningView.getLineCount();
        // Acts as a toggle: a meaning wrapped over several lines collapses to one ellipsized line,
        // then reports one line, so the next tap turns single-line off and it wraps again.
        if (lines > 1) {
            meaningView.setSingleLine(true);
            meaningView.setEllipsize(TextUtils.TruncateAt.END);
            meaningView.setLines(1);
        } else {
            meaningView.setSingleLine(false);
        }
    }


    /**
     * Appends to rows, which must already exist; onCreate creates it.
     */
    private void fillRows() {
        // Every meaning in the database is added, so lookupMeaning can answer for any word or
        // antonym.
        entries = dbHelper.getAllMeanings();
        if (entries.size() > 0) {
            for (int i = 0; i < entries.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("col1", ((WordEntry) entries.get(i)).getWord());
                map.put("col2", ((WordEntry) entries.get(i)).getMeaning());
                rows.add(map);
            }
        }
    }


    private String lookupMeaning(String name) {
        for (int r = 0; r < rows.size(); r++) {
            // First row whose word equals name exactly wins, so rows appended by a later fillRows
            // never change the answer; no match gives an empty string.
            if (((HashMap) rows.get(r)).get("col1").equals(name))
                return (String) ((HashMap) rows.get(r)).get("col2");
        }
        return "";
    }


    private void onNextClicked(Button btnNext, Button btnPrevious, View v) {
        try {
            //move to next word
            if (index < words.size() - 1) {
                // With 5 words at index 3: index becomes 4, next is disabled since 4 >= 4, and
                // previous is enabled.
                index++;
                showCurrentWord();
            }
            if (index >= words.size() - 1)
                btnNext.setEnabled(false);
            if (index > 0)
                btnPrevious.setEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void onPreviousClicked(Button btnPrevious, Button btnNext, View v) {
        try {
            //move to previous word
            if (index > 0) {
                // At index 1: index becomes 0, previous is disabled, and next is enabled when
                // there are at least two words.
                index--;
                showCurrentWord();
            }
            if (index <= 0)
                btnPrevious.setEnabled(false);
            if (index < words.size() - 1)
                btnNext.setEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void onMeaningClicked(View v) {
        limitToSingleLine();
    }


    private void onWordClicked(View v) {
        limitToSingleLine();
    }


    private void onWordSpeakClicked(Button btnWordSpeak, Button btnWordStop, View v) {
        SpeechHelper.speakWithToggle(btnWordSpeak, btnWordStop, wordView.getText().toString());
    }


    private static void onWordStopClicked(Button btnWordSpeak, Button btnWordStop, View v) {
        SpeechHelper.resetSpeechViews(btnWordSpeak, btnWordStop);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DictionaryUtils.handleMenuItem(getActivity(), item);
        return true;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is written, and super called, only below nougatSdk; on newer SDKs the words must
        // come from the DictionaryUtils cache.
        if (DictionaryUtils.sdkInt < DictionaryUtils.nougatSdk) {
            super.onSaveInstanceState(outState);
            outState.putStringArrayList("Words", words);
            outState.putStringArrayList("Antonyms", antonyms);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            //pick controls from word detail page
            listView = view.findViewById(R.id.list);
            Button btnNext = view.findViewById(R.id.btnNext);
            Button btnPrevious = view.findViewById(R.id.btnPrevious);

            detailItems = new ArrayList<HashMap<String, String>>();
            words = new ArrayList<>();
            antonyms = new ArrayList<>();

            // The cache set by the list screen takes priority; the saved bundle is read only when
            // the cache is null.
            words = DictionaryUtils.getWordsCache();
            antonyms = DictionaryUtils.getMeaningsCache();

            if (words == null) {
                // savedInstanceState is null on a first creation, so this path needs a bundle
                // written by onSaveInstanceState.
                words = savedInstanceState.getStringArrayList("Words");
                antonyms = savedInstanceState.getStringArrayList("Antonyms");
            }

            //open db and fill rows
            dbHelper = new ThesaurusDao(getActivity());
            // The db opens with each view and fillRows must run before showCurrentWord, which
            // looks up every meaning in rows.
            dbHelper.open();
            fillRows();

            Bundle extras = getArguments();
            String startWord = extras.getString("word");
            // A view made again on the way back shows the word this screen had paged to.
            if (wordView != null)
                startWord = wordView.getText().toString();
            title = extras.getString("title");
            getActivity().setTitle(title);
            // indexOf gives -1 when startWord is absent; showCurrentWord needs a match, since it
            // reads words.get(index).
            index = words.indexOf(startWord);

            // These views are found through the activity, not this fragment's view.
            wordView = getActivity().findViewById(R.id.txtAntonym);
            meaningView = getActivity().findViewById(R.id.txtAntonymM);

            meaningView.setTypeface(DictionaryUtils.loadMeeraTypeface(getActivity()));

            showCurrentWord();

            //enable / disable next and previous button based on word selection
            if (index > 0)
                btnPrevious.setEnabled(true);
            else
                btnPrevious.setEnabled(false);

            // Next stays enabled only while a later word exists; a one-word list leaves both
            // buttons disabled.
            if (index < words.size() - 1)
                btnNext.setEnabled(true);
            else
                btnNext.setEnabled(false);

            //next and previous button click
            btnNext.setOnClickListener(v -> onNextClicked(btnNext, btnPrevious, v));
            btnPrevious.setOnClickListener(v -> onPreviousClicked(btnPrevious, btnNext, v));

            meaningView.setOnClickListener(this::onMeaningClicked);
            wordView.setOnClickListener(this::onWordClicked);

            Button btnWordSpeak = getActivity().findViewById(R.id.btnWordSpeak);
            Button btnWordStop = getActivity().findViewById(R.id.btnAntonymSpeak);

            btnWordSpeak.setOnClickListener(v -> onWordSpeakClicked(btnWordSpeak, btnWordStop, v));
            btnWordStop.setOnClickListener(v -> onWordStopClicked(btnWordSpeak, btnWordStop, v));

            ScreenTracker tracker = new ScreenTracker(getActivity());

            tracker.logScreenView(title + " Meaning");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showCurrentWord() throws Exception {
        try {
            wordView.setText((CharSequence) words.get(index));
            meaningView.setText(lookupMeaning(wordView.getText().toString()));

            // antonyms must run parallel to words: the entry at the same index holds this word's
            // antonyms.
            antonymText = (String) antonyms.get(index);

            // Split on comma plus space exactly: "big, large" gives two rows, while "big,large"
            // stays one.
            String[] antonymWords = antonymText.split(", ");
            detailItems.clear();

            for (String antonym : antonymWords) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("col1", antonym);
                map.put("col2", lookupMeaning(antonym));
                detailItems.add(map);
            }

            // A new adapter for each word; detailItems was cleared above, so the previous word's
            // rows do not carry over.
            adapter = new EllipsizedWordAdapter(getActivity(), detailItems);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            // Any failure is rethrown wrapped in a checked Exception, which onViewCreated and the
            // button handlers catch and print.
            throw new Exception(e);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created once per fragment, while fillRows appends to it on every view creation.
        rows = new ArrayList<HashMap<String, String>>();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dictionary, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_word_detail, container, false);
    }


    @Override
    public void onDestroy() {
        // Speech is stopped when the fragment is destroyed; the db is closed earlier, in
        // onDestroyView.
        SpeechHelper.stopSpeaking();

        super.onDestroy();
    }


    /**
     * The db is opened with the view, so it closes with it. dbHelper is null if onViewCreated
     * failed before creating it.
     */
    @Override
    public void onDestroyView() {
        //close db
        if (dbHelper != null)
            dbHelper.close();

        super.onDestroyView();
    }
}

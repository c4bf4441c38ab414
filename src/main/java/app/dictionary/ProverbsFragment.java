/*
 * Lists proverbs with their meanings and filters them as the user types or speaks. onViewCreated
 * reads two line lists from raw resources through loadProverbs, pairs them index by index into row
 * maps held in rows, and gives those to a MapListAdapter. The text watcher passes the trimmed,
 * lower-cased query to the adapter's filter and swaps the clear and speech buttons. The speech
 * button launches the platform recognizer, whose answer comes back through onActivityResult into
 * the search box, which in turn triggers the filter.
 */
package app.dictionary;

import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;
import app.res.StyleRes;

import app.adapters.MapListAdapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.dictionary2.DictionaryUtils;
import app.util.SpeechHelper;
import app.util.ScreenTracker;
import app.util.Toaster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ProverbsFragment extends Fragment {

    EditText searchBox;
    ListView listView;
    Button clearButton, speechButton;
    MapListAdapter adapter;
    /**
     * Row maps with the proverb in col1 and its meaning in col2. The same list object is handed to
     * the adapter.
     */
    ArrayList rows = new ArrayList();

    /**
     * Both lists are replaced by loadProverbs, so these initial empty lists matter only before it
     * runs.
     */
    ArrayList proverbs = new ArrayList();
    ArrayList meanings = new ArrayList();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delegates every option item to DictionaryUtils and returns true, so each item counts as
        // handled.
        DictionaryUtils.handleMenuItem(getActivity(), item);
        return true;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle b) {
        View v = inflater.inflate(LayoutRes.fragmentList, c, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(StringRes2.proverbsTitle);
            searchBox = view.findViewById(IdRes.searchText);
            listView = view.findViewById(IdRes.listView);
            clearButton = view.findViewById(IdRes.clearButton);
            speechButton = view.findViewById(IdRes.speechButton);

            // Must run before the loop below, which indexes both lists.
            loadProverbs();

            // Pairs line i of each resource, so the meanings resource needs at least as many lines
            // as the proverbs one. A shorter one throws here, the outer catch swallows it, and the
            // watcher and buttons below are never wired. rows outlives the view, so it is emptied
            // first and a recreated view lists each proverb once.
            rows.clear();
            for (int i = 0; i < proverbs.size(); i++){
                HashMap<String, String> h = new HashMap<String, String>();
                h.put("col1", (String)proverbs.get(i));
                h.put("col2", (String)meanings.get(i));
                rows.add(h);
            }

            adapter = new MapListAdapter(getActivity(), rows);
            listView.setAdapter(adapter);

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String text = s.toString().trim().toLowerCase(Locale.ENGLISH);
                    adapter.getFilter().filter(text);
                    // Only one of the two buttons shows at a time: clear while there is text after
                    // trimming, speech while the box is empty. A query of only spaces counts as
                    // empty.
                    if (text.length() > 0){
                        clearButton.setVisibility(View.VISIBLE);
                        speechButton.setVisibility(View.GONE);
                    }
                    else{
                        clearButton.setVisibility(View.GONE);
                        speechButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            clearButton.setOnClickListener(this::clearSearch);

            speechButton.setOnClickListener(this::startSpeech);

            ScreenTracker screenTracker = new ScreenTracker(getActivity());
            screenTracker.logScreenView("Proverbs");
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void clearSearch(View view) {
        searchBox.setText("");
    }

    private void startSpeech(View view) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            // Request code 200 is the value onActivityResult checks to recognise this result. The
            // box is emptied at once, so the list is unfiltered until a result arrives.
            startActivityForResult(intent, 200);
            searchBox.setText("");
        } catch (ActivityNotFoundException a) {
            Toaster.show(getActivity(), "Speech to Text not installed on this device");
        }
    }

    /**
     * Any exception from reading the resources propagates to onViewCreated, whose catch ends setup
     * before the list gets an adapter.
     */
    public void loadProverbs() throws IOException {
        Log.i("Error", "loadProverbs()");
        proverbs = DictionaryUtils.readLinesFromRaw(getActivity(), ColorRes.proverbs);
        meanings = DictionaryUtils.readLinesFromRaw(getActivity(), ColorRes.proverbMeanings);
        Log.i("Error", "end loadProverbs()");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 200 that carries data is used.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> speechResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // Writes the first recognized phrase in two steps, first its first character and then
            // that character plus the rest, so stone becomes s and then stone. Each write fires
            // the text watcher, so the filter runs twice and the buttons update.
            searchBox.setText(String.valueOf(((String)speechResults.get(0)).charAt(0)));
            searchBox.setText(String.format("%s%s", searchBox.getText(), ((String)speechResults.get(0)).substring(1)));
        }
    }

    @Override
    public void onDestroy() {
        Debug.stopMethodTracing();
        SpeechHelper.stopSpeaking();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Called because onCreate enabled the options menu.
        inflater.inflate(StyleRes.optionsMenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}

/*
 * Shows a searchable list of homonyms, read line by line from a raw resource, with a voice-input
 * shortcut. onViewCreated creates the rows list, fills it through loadHomonyms and binds the
 * adapter. It then attaches a text watcher that filters the adapter and swaps the clear and voice
 * buttons as the query changes. Voice search launches the speech recognizer with request code 200,
 * and onActivityResult writes the recognized text back into the search box, which fires the
 * watcher again and refilters the list.
 */
package app.dictionary;

import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;
import app.res.StyleRes;

import app.adapters.SimpleListAdapter;
import app.util.ScreenTracker;
import app.util.SpeechHelper;
import app.util.Toaster;
import app.dictionary2.DictionaryUtils;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class HomonymsFragment extends Fragment {

	private ListView wordList;
	private EditText searchInput;
	private SimpleListAdapter homonymAdapter;
	/**
	 * Holds one map per list row; it must exist before loadHomonyms appends to it, which is why
	 * onViewCreated creates it just before that call.
	 */
	private ArrayList rows;

	Button clearButton;
	Button voiceButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.fragment_word_list, container, false);
		return view;
	}
	
	private void loadHomonyms() throws IOException
	{

        // Each line of the resource becomes one row; an empty resource gives an empty list and an
        // empty adapter.
        ArrayList<String> lines = DictionaryUtils.readLinesFromRaw(getActivity(), ColorRes.homonyms);

        int size = lines.size();

        for (int i = 0; i < size; ++i) {

            HashMap<String, String> map = new HashMap<>();
            // The line is stored under "col1"; no second column is set.
            map.put("col1", lines.get(i));
            rows.add(map);
        }

		// The adapter is built once, after every line has been added.
		homonymAdapter = new SimpleListAdapter(getActivity(), rows);
		wordList.setAdapter(homonymAdapter);
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);

        try {
            getActivity().setTitle(StringRes2.homonyms);
			wordList = (ListView) view.findViewById(IdRes.list_view);
            searchInput = (EditText) view.findViewById(IdRes.search_input);
            clearButton = (Button) view.findViewById(IdRes.btn_clear);
            voiceButton = (Button) view.findViewById(IdRes.btn_voice);
            rows = new ArrayList();

            // An IOException from reading the resource lands in the catch below, leaving the
            // search box and buttons without listeners.
            loadHomonyms();

	        searchInput.addTextChangedListener(new TextWatcher() {
	    	    
	    	    @Override
	    	    public void  afterTextChanged (Editable s){
	    	    }


				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }					
	    	    

				@Override
				public void  onTextChanged (CharSequence s, int start, int before, int count){
					try{
                        // The query is trimmed and lowercased with the English locale before
                        // filtering, so " Bear" and "bear" run the same filter.
                        String txt = s.toString().trim().toLowerCase(Locale.ENGLISH);
                        HomonymsFragment.this.homonymAdapter.getFilter().filter(txt);

                        // This uses the trimmed text, so a query of only spaces still shows the
                        // voice button and hides the clear button.
                        if(txt.length() > 0){
                            clearButton.setVisibility(View.VISIBLE);
                            voiceButton.setVisibility(View.GONE);
                        }else{
                            clearButton.setVisibility(View.GONE);
                            voiceButton.setVisibility(View.VISIBLE);
                        }

					}catch(Exception e){
						e.printStackTrace();
					}
				}
	    	});
	        
	        ((Button) getActivity().findViewById(IdRes.btn_clear)).setOnClickListener(this::clearSearch);
			voiceButton.setOnClickListener(this::startVoiceSearch);

            new ScreenTracker(getActivity()).logScreenView("Homonyms Main");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void clearSearch(View view) {
		searchInput.setText("");
		
	}
	
	private void startVoiceSearch(View view) {

		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// Recognition is requested in US English whatever the device locale.
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");

			// Request code 200 must match the check in onActivityResult.
			startActivityForResult(intent, 200);

			// The box is cleared right away, so the old query is gone while the recognizer is
			// open.
			searchInput.setText("");

		}catch (ActivityNotFoundException e) {
			Toaster.show(getActivity(), "Speech to Text not installed on this device");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results for this request code that come back with RESULT_OK and data are used; a
		// cancelled recognition leaves the box empty.
		if(requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {

			ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			// The first character and the rest are written in two steps, which together put the
			// top recognition result into the box; each setText fires the watcher and refilters
			// the list.
			searchInput.setText(String.valueOf(result.get(0).charAt(0)));
			searchInput.setText(String.format("%s%s", searchInput.getText(), result.get(0).substring(1)));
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
		inflater.inflate(StyleRes.options_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item goes to the shared handler and is reported as consumed.
        DictionaryUtils.handleMenuItem(getActivity(), item);
        return true;
    }

    
}

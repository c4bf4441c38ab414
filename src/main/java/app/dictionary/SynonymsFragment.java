/*
 * Lists word-and-synonym pairs from the thesaurus database in a filterable two-column list and
 * opens a word detail screen for a tapped row. onCreate loads all entries once into three parallel
 * lists (words, synonyms and the row maps), so they exist before onViewCreated hands the rows to
 * the adapter. The text watcher filters the adapter and toggles the clear and voice buttons. Voice
 * search refills the search box through onActivityResult, and a word passed in the arguments
 * pre-fills the search once. A row tap publishes the word and synonym lists to shared caches
 * before opening the detail fragment.
 */
package app.dictionary;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;
import app.res.StyleRes;

import app.data.ThesaurusDao;
import app.model.WordEntry;
import app.adapters.DualColumnWordAdapter;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SynonymsFragment extends Fragment {

	/**
	 * words and synonyms are parallel lists: index i in each comes from the same database entry.
	 */
	ArrayList words;
	ArrayList synonyms;
	ListView wordList;
	EditText searchInput;
	DualColumnWordAdapter wordAdapter;
	/**
	 * Holds one map per entry, with the word under "col1" and the synonym under "col2", in the
	 * same order as words and synonyms.
	 */
	ArrayList rows;
	Button clearButton;
	Button voiceButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

		// Runs before any view exists, so the data is ready for onViewCreated; loading happens
		// once per fragment instance, not on each view recreation.
		loadSynonyms();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.fragment_word_list, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view,savedInstanceState);

		try {
			getActivity().setTitle(StringRes2.synonyms);
				
			wordList = view.findViewById(IdRes.list_view);
			searchInput = view.findViewById(IdRes.search_input);
			clearButton = view.findViewById(IdRes.btn_clear);
			voiceButton = view.findViewById(IdRes.btn_voice);
			wordAdapter = new DualColumnWordAdapter(getActivity(), rows);
			wordList.setAdapter(wordAdapter);
			
	        searchInput.addTextChangedListener(new TextWatcher() {
	    	    
	    	    @Override
	    	    public void  afterTextChanged (Editable s){
	    	    	// This checks the raw length after the edit, so unlike the filter, spaces
	    	    	// alone count as text and show the clear button.
	    	    	if(s.length() > 0){
	    	    		clearButton.setVisibility(View.VISIBLE);
	    				voiceButton.setVisibility(View.GONE);
	    	    	}else{
	    	    		clearButton.setVisibility(View.GONE);
	    	    		voiceButton.setVisibility(View.VISIBLE);
	    	    	}
	    	    }
	    	   
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }					
	    	    

				@Override
				public void  onTextChanged (CharSequence s, int start, int before, int count){
					try{
			    		// The query is trimmed and lowercased in English, so case and surrounding
			    		// spaces don't change the match.
			    		String txt = s.toString().trim().toLowerCase(Locale.ENGLISH);
			    		
			    	  	SynonymsFragment.this.wordAdapter.getFilter().filter(txt);

					}catch(Exception e){
						e.printStackTrace();
					}
				}
	    	});


	        wordList.setOnItemClickListener((parent, itemView, position, id) -> SynonymsFragment.this.onWordClick(parent, itemView, position, id));	        
	        
	        clearButton = view.findViewById(IdRes.btn_clear);
	        clearButton.setOnClickListener(this::clearSearch);
			voiceButton.setOnClickListener(this::startVoiceSearch);
	        // Runs after the watcher is attached, so a restored word filters the list straight
	        // away.
	        restoreSearchWord();
	        
	        new ScreenTracker(getActivity()).logScreenView("Synonyms Main");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void onWordClick(AdapterView<?> parent, View itemView, int position, long id) {
		DictionaryUtils.hideKeyboard(getActivity());
		
		// The detail screen receives the visible word text rather than the row position, so a tap
		// opens the same word whether or not the list is filtered.
		String word = ((TextView) itemView.findViewById(IdRes.txt_word)).getText().toString();
		
		Fragment wordDetailsFragment = new WordDetailFragment();	
		
		// Both caches receive the full, unfiltered lists and are set before the detail fragment is
		// added.
		DictionaryUtils.setWordsCache(words);
		DictionaryUtils.setMeaningsCache(synonyms);

		Bundle bundle = new Bundle();
		bundle.putString("word", word);
		bundle.putString("title", "Synonyms");		 
		DictionaryUtils.addFragment(getActivity(), wordDetailsFragment, bundle);

	}
	
	private void restoreSearchWord() {
		Bundle bundle = getArguments();
		
    	if (bundle != null) {  		
    		searchInput.setText(bundle.getString("word"));
    		// The arguments are cleared after use, so a later view creation does not pre-fill the
    		// word again.
    		setArguments(null);
    		// Reveals results_layout, which is looked up in the host activity rather than in this
    		// view.
    		showResultsLayout();
    	}
		
	}

	private void clearSearch(View view) {
		searchInput.setText("");
		
	}
	
	private void startVoiceSearch(View view) {

		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");

			// Request code 200 must match the check in onActivityResult; the box is cleared while
			// the recognizer is open.
			startActivityForResult(intent, 200);

			searchInput.setText("");

		}catch (ActivityNotFoundException e) {
			Toaster.show(getActivity(), "Speech to Text not installed on this device");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {

			ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			// Together the two setText calls put the top recognition result into the box, and each
			// one refilters the list through the watcher.
			searchInput.setText(String.valueOf(result.get(0).charAt(0)));
			searchInput.setText(String.format("%s%s", searchInput.getText(), result.get(0).substring(1)));
		}
	}


	void showResultsLayout()
	{
		LinearLayout linearLayout = getActivity().findViewById(IdRes.results_layout);
		linearLayout.setVisibility(View.VISIBLE);
	}
	
	private void loadSynonyms() {

		ThesaurusDao dao = null;
		try {
			dao = new ThesaurusDao(getActivity());			
			dao.open();
			// Every entry is read in one call, and the DAO is closed in the finally block whether
			// or not loading succeeds.
			List<WordEntry> entries = dao.getAllSynonyms();
			words = new ArrayList();
			synonyms = new ArrayList();
			rows = new ArrayList();

			
			for(int i = 0;i< entries.size(); i++){
				words.add(entries.get(i).getWord());
				synonyms.add(entries.get(i).getSynonym());

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("col1", entries.get(i).getWord());
				map.put("col2", entries.get(i).getSynonym());
				rows.add(map);
			}
			
		}catch(Exception e) {
			// A failure shows its message as a toast instead of propagating; the lists keep
			// whatever state they had reached.
			Toaster.show(getActivity(), e.getMessage());
		} finally {
			if (dao != null)
				dao.close();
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

        // Every item goes to the shared handler and is reported as consumed.
        DictionaryUtils.handleMenuItem(getActivity(), item);
        return true;
    }

    
}

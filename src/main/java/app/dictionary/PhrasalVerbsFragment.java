/*
 * Shows phrasal verbs one per page in a ViewPager. It starts from a random set read from
 * PhrasalVerbDataSource and swaps in search results as the user types. The data source and the
 * favorites store are opened in onViewCreated and closed in onDestroyView. The field verbs is
 * reassigned together with each new adapter, so the pager's current position indexes it directly
 * when saving a favorite. Speech input leaves through a recognizer intent with request code 200
 * and returns through onActivityResult into the search box, which then runs the same search path
 * as typing.
 */
package app.dictionary;

import app.res.IdRes;

import app.res.LayoutRes;

import res.MenuRes;

import app.adapters.WordPagerAdapter;

import app.data.PhrasalVerbDataSource;

import app.data.PhrasalVerbDao;

import app.model.FavoriteEntry;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhrasalVerbsFragment extends Fragment {
    LinearLayout bottomLayout;
    Button clearButton;
    EditText searchInput;
    Button speechButton;
    private PhrasalVerbDataSource verbDatabase;
    WordPagerAdapter adapter;
    PhrasalVerbDao favoritesStore;
    List verbs;
    ViewPager pager;

    private void onNextClicked(View view) {
        // ViewPager clamps the requested index to the adapter's range, so pressing next on the
        // last page, or previous on the first, leaves the page unchanged.
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
    }

    private void onPreviousClicked(View view) {
        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
    }

    private void onFavoriteClicked(View view) {
        try {
            // Each field is read from the entry at the current pager position. An empty list or a
            // non-FavoriteEntry element throws here, and the catch below only prints it, so no
            // toast appears.
            String verb = ((FavoriteEntry) verbs.get(pager.getCurrentItem())).getWord();
            String meaning = ((FavoriteEntry) verbs.get(pager.getCurrentItem())).getMeaning();
            String examples = ((FavoriteEntry) verbs.get(pager.getCurrentItem())).getSentence();
            favoritesStore.insert(verb, meaning, examples);
            Toaster.show(getActivity(), "Successfully added to favorites");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClearClicked(View view) {
        searchInput.setText("");
    }

    private void onSpeechClicked(View view) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            // Request code 200 must match the check in onActivityResult, or the recognized text is
            // ignored.
            startActivityForResult(intent, 200);
            // Clearing the box triggers onTextChanged with an empty query, so the pager resets to
            // a random list while the recognizer runs.
            searchInput.setText("");
        } catch (ActivityNotFoundException e) {
            Toaster.show(getActivity(), "Speech to Text not installed on this device");
        }
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The favorites item swaps to FavoritePhrasalVerbsFragment. Every other item is passed to
        // DictionaryUtils, and both paths return true, so the framework treats every item as
        // handled here.
        if (menuItem.getItemId() == IdRes.menuFavorites) {
            DictionaryUtils.replaceFragment(requireActivity(), new FavoritePhrasalVerbsFragment());
            return true;
        }
        DictionaryUtils.handleMenuItem(getActivity(), menuItem);
        return true;
    }

    @Override 
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        getActivity().setTitle("Phrasal Verbs");
        try {
            // The data source must be opened before getRandomPhrasalVerbs reads from it. The text
            // watcher below also relies on it staying open until onDestroyView.
            verbDatabase = new PhrasalVerbDataSource(getActivity());
            verbDatabase.open();
            verbs = new ArrayList();
            verbs = verbDatabase.getRandomPhrasalVerbs();
            adapter = new WordPagerAdapter(verbs, getActivity());
            favoritesStore = new PhrasalVerbDao(getActivity());
            favoritesStore.open();
            pager = (ViewPager) view.findViewById(IdRes.viewPager);
            pager.setAdapter(adapter);
            pager.setPadding(50, 0, 50, 0);
            Button nextButton = (Button) view.findViewById(IdRes.nextButton);
            Button previousButton = (Button) view.findViewById(IdRes.previousButton);
            nextButton.setOnClickListener(v -> onNextClicked(v));
            previousButton.setOnClickListener(v -> onPreviousClicked(v));
            view.findViewById(IdRes.favoriteButton).setOnClickListener(v -> onFavoriteClicked(v));
            bottomLayout = (LinearLayout) view.findViewById(IdRes.bottomLayout);
            searchInput = (EditText) view.findViewById(IdRes.searchInput);
            clearButton = view.findViewById(IdRes.clearButton);
            speechButton = view.findViewById(IdRes.speechButton);
            // Exactly one of clear and speech is shown: clear while there is text, speech while
            // the box is empty.
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override 
                public void afterTextChanged(Editable editable) {
                    if (editable.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                        speechButton.setVisibility(View.GONE);
                        return;
                    }
                    clearButton.setVisibility(View.GONE);
                    speechButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    try {
                        // Lowercasing uses Locale.ENGLISH so the device locale cannot change
                        // letters, such as the dotless i in Turkish. Trimming means input of two
                        // spaces still shows the clear button (length 2) but searches with "" and
                        // gets a random list.
                        String query = charSequence.toString().trim().toLowerCase(Locale.ENGLISH);
                        verbs.clear();
                        if (query.length() == 0) {
                            verbs = verbDatabase.getRandomPhrasalVerbs();
                        } else {
                            verbs = verbDatabase.searchPhrasalVerbs(query);
                        }
                        // A fresh adapter is built instead of notifying the old one.
                        // ViewPager.setAdapter also returns the pager to the first page.
                        adapter = new WordPagerAdapter(verbs, getActivity());
                        pager.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            clearButton.setOnClickListener(v -> onClearClicked(v));
            speechButton.setOnClickListener(v -> onSpeechClicked(v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recognizer's first result goes into the search box, which runs the search.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            searchInput.setText(results.get(0));
        }
    }

    @Override 
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call the framework never invokes onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override 
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(MenuRes.phrasalVerbsMenu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override 
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // SOFT_INPUT_ADJUST_PAN pans the window when the keyboard opens instead of resizing it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return layoutInflater.inflate(LayoutRes.fragmentPhrasalVerbs, viewGroup, false);
    }

    @Override 
    public void onDestroy() {
        Debug.stopMethodTracing();
        // Stops any speech still playing through SpeechHelper when the fragment goes away.
        SpeechHelper.stopSpeaking();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Both databases are opened with the view, so they close with it.
        // verbDatabase stays null if onViewCreated failed before opening it, and favoritesStore
        // if it failed before that.
        if (verbDatabase != null) {
            verbDatabase.close();
        }
        if (favoritesStore != null) {
            favoritesStore.close();
        }
        super.onDestroyView();
    }
}

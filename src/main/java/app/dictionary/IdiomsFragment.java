package app.dictionary;

import app.adapters.WordPagerAdapter;
import app.data.IdiomDao;
import app.data.IdiomDataSource;
import app.dictionary2.DictionaryUtils;
import app.model.FavoriteEntry;
import app.res.R;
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
import android.util.Log;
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

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IdiomsFragment extends androidx.fragment.app.Fragment {
    EditText searchInput;
    Button clearButton;
    Button voiceButton;
    ViewPager viewPager;
    List idioms;
    LinearLayout searchLayout;
    WordPagerAdapter adapter;
    IdiomDao favoritesDao;
    private IdiomDataSource repository;


    /**
     * ViewPager keeps the index within its page range, so on the last page this does nothing.
     */
    private void showNext(View view) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Pan mode shifts the window instead of resizing it, so the pager keeps its size when the
        // keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return inflater.inflate(R.layout.fragment_idioms, container, false);
    }

    @Override
    public void onDestroy() {
        Debug.stopMethodTracing();
        SpeechHelper.stopSpeaking();
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        // Both databases are opened with the view, so they close with it. repository stays null
        // if setup failed before it was created, and favoritesDao if it failed before that.
        if (repository != null) {
            repository.close();
        }
        if (favoritesDao != null) {
            favoritesDao.close();
        }
        super.onDestroyView();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Idioms");
        // One catch covers all setup, so a failure at any step leaves every later view unbound and
        // without listeners.
        try {
            repository = new IdiomDataSource(getActivity());
            repository.open();
            idioms=new ArrayList();
            idioms=repository.getRandomIdioms();
            adapter = new WordPagerAdapter(idioms, getActivity());
            favoritesDao = new IdiomDao(getActivity());
            favoritesDao.open();
            viewPager = view.findViewById(R.id.view_pager);
            viewPager.setAdapter(adapter);
            viewPager.setPadding(10, 0, 10, 0);
            Button nextButton = view.findViewById(R.id.button_next);
            Button previousButton = view.findViewById(R.id.button_previous);
            nextButton.setOnClickListener(this::showNext);


            previousButton.setOnClickListener(this::showPrevious);
            view.findViewById(R.id.button_favorite).setOnClickListener(this::addToFavorites);
            // Find the views
            searchLayout = view.findViewById(R.id.layout_search);
            searchInput = view.findViewById(R.id.edit_search);
            clearButton = view.findViewById(R.id.button_clear);
            voiceButton = view.findViewById(R.id.button_voice);

            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    try {
                        // Lowercased with a fixed locale so matching does not change with the
                        // device language.
                        String query = sequence.toString().trim().toLowerCase(Locale.ENGLISH);
                        // The old list, still held by the current adapter, is emptied before the
                        // new one is fetched.
                        idioms.clear();
                        if (query.length() == 0) {
                            idioms = repository.getRandomIdioms();

                        } else {
                            idioms = repository.searchIdioms(query);
                        }
                        // A new adapter is set each time, so idioms always matches the pager's
                        // pages, which addToFavorites relies on. The pager starts over at the
                        // first page.
                        adapter = new WordPagerAdapter(idioms, getActivity());
                        viewPager.setAdapter(adapter);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Exactly one of the clear and voice buttons is shown: clear while there is
                    // text, voice when the box is empty.
                    if (editable.length() > 0) {
                        IdiomsFragment.this.clearButton.setVisibility(View.VISIBLE);
                        IdiomsFragment.this.voiceButton.setVisibility(View.GONE);
                    } else {
                        IdiomsFragment.this.clearButton.setVisibility(View.GONE);
                        IdiomsFragment.this.voiceButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            clearButton.setOnClickListener(v -> clearSearch(v));
            voiceButton.setOnClickListener(v -> startVoiceInput(v));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    private void clearSearch(View view) {
        searchInput.setText("");
    }
    private void startVoiceInput(View view) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            // Request code 200 identifies this request when the result comes back. The search box
            // is cleared as soon as the recognizer is launched.
            startActivityForResult(intent, 200);
            searchInput.setText("");
            return;
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toaster.show(getActivity(), "Speech to Text not installed on this device");
            return;
        }
    }
    private void addToFavorites(View view) {
        Log.i("Error", "Hello");
        try {
            // Takes the entry on the visible page. An empty list or an element that is not a
            // FavoriteEntry throws here; the error is only printed, and no toast is shown.
            FavoriteEntry entry = (FavoriteEntry) idioms.get(viewPager.getCurrentItem());
            String idiom = entry.getWord();
            String meaning = entry.getMeaning();
            String example = entry.getSentence();
            favoritesDao.insert(idiom, meaning, example);
            Toaster.show(getActivity(), "Successfully added to favorites");
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }
    private void showPrevious(View view) {
        this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1, true);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        inflater.inflate(R.menu.menu_idioms, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Favorites opens another fragment. Every other item goes to the shared handler and is
        // reported as handled.
        if (item.getItemId() == R.id.action_favorites) {
            DictionaryUtils.replaceFragment(requireActivity(), new FavoritesFragment2());
            return true;
        }
        DictionaryUtils.handleMenuItem(getActivity(), item);
        return true;
    }
}

/*
 * Hosts three tabs of quotes, a random set, a list of authors and the user's favorites, all read
 * from one QuoteDataSource. onViewCreated sets up the tabs, opens the data source and fills each
 * list; the data source stays open until onDestroyView, and every loader and addToFavorites relies
 * on that. Search filters only the authors list, tapping an author opens AuthorQuotesFragment for
 * that author, and the refresh button re-queries the random set. Long-pressing a random quote
 * offers favorite, copy and share. Favorites added here reload the list at once, while those added
 * in AuthorQuotesFragment are picked up in onResume through the DictionaryUtils.isTrial flag.
 */
package app.dictionary;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;
import app.res.StyleRes;

import app.adapters.FavoritesAdapter2;
import app.adapters.SimpleListAdapter2;

import app.data.QuoteDataSource;

import app.model.QuoteEntry;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.dictionary2.DictionaryUtils;
import app.util.SpeechHelper;
import app.util.ScreenTracker;
import app.util.Toaster;

public class QuotesTabFragment extends Fragment {

    ListView randomList, authorsList, favoritesList;
    SimpleListAdapter2 authorsAdapter;
    FavoritesAdapter2 randomAdapter, favoritesAdapter;
    QuoteDataSource dbHelper;
    EditText searchBox;
    Button refreshButton, clearButton, speechButton;
    /**
     * Reused across refreshes: loadRandomQuotes clears and refills it, then wraps it in a new
     * adapter.
     */
    ArrayList randomQuotes = new ArrayList();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DictionaryUtils.handleMenuItem(getActivity(), item);
        return true;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // AuthorQuotesFragment.addToFavorites sets this flag and loadFavorites clears it, so
            // favorites are rebuilt once per change made elsewhere. On the first resume after
            // onViewCreated it is false, because loadFavorites has just run.
            if (DictionaryUtils.isTrial) {
                loadFavorites();
                favoritesAdapter.refresh();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle b) {
        View v = inflater.inflate(LayoutRes.fragmentQuotes, c, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(StringRes2.quotesTitle);

            randomList = view.findViewById(IdRes.randomList);
            // Only the random list is registered, and onCreateContextMenu checks for this id.
            registerForContextMenu(randomList);
            authorsList = view.findViewById(IdRes.authorsList);
            favoritesList = view.findViewById(IdRes.favoritesList);
            searchBox = view.findViewById(IdRes.searchText);
            clearButton = view.findViewById(IdRes.clearButton);
            speechButton = view.findViewById(IdRes.speechButton);

            // Runs before the loaders. getView already returns this view here because onCreateView
            // has returned.
            setupTabs();

            dbHelper = new QuoteDataSource(getActivity());
            // Opened once for the view's lifetime and closed in onDestroyView.
            dbHelper.open();

            loadRandomQuotes();

            loadAuthors();
            loadFavorites();

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        String text = s.toString().trim().toLowerCase(Locale.ENGLISH);
                        // Only the authors tab is filtered; the random and favorites lists ignore
                        // the search text.
                        authorsAdapter.getFilter().filter(text);

                        if (text.length() > 0) {
                            clearButton.setVisibility(View.VISIBLE);
                            speechButton.setVisibility(View.GONE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                            speechButton.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // A tap on an author row opens that author's quotes.
            authorsList.setOnItemClickListener(this::openAuthorQuotes);

            // Looks up the same button already held in clearButton.
            Button searchClearButton = view.findViewById(IdRes.clearButton);
            searchClearButton.setOnClickListener(this::clearSearch);

            speechButton.setOnClickListener(this::startSpeech);

            refreshButton = view.findViewById(IdRes.refreshButton);
            refreshButton.setOnClickListener(this::onRefreshClicked);

            ScreenTracker screenTracker = new ScreenTracker(getActivity());
            screenTracker.logScreenView("Quotes");
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void setupTabs() {
        TabHost tabHost = getView().findViewById(IdRes.tabHost);
        // A TabHost must be set up before tabs can be added when it is not hosted by a
        // TabActivity.
        tabHost.setup();

        // Each spec pairs a tab label with a content view id that must already exist in the
        // inflated layout.
        TabHost.TabSpec spec = tabHost.newTabSpec("Random")
                .setIndicator("Random")
                .setContent(IdRes.tabRandom);
        tabHost.addTab(spec);

        TabHost.TabSpec spec2 = tabHost.newTabSpec("Authors")
                .setIndicator("Authors")
                .setContent(IdRes.tabAuthors);
        tabHost.addTab(spec2);

        TabHost.TabSpec spec3 = tabHost.newTabSpec("Favorites")
                .setIndicator("Favorites")
                .setContent(IdRes.tabFavorites);
        tabHost.addTab(spec3);

    }

    private void loadAuthors() {
        ArrayList<HashMap<String, String>> authorRows = new ArrayList<HashMap<String, String>>();

        // Only the author name (col1) and author id (col2) are taken from each entry.
        List listOfAuthors = dbHelper.getAuthors();
        for (int i = 0; i < listOfAuthors.size(); i++) {
            HashMap<String, String> h = new HashMap<String, String>();
            h.put("col1", ((QuoteEntry) listOfAuthors.get(i)).getAuthorName());
            h.put("col2", ((QuoteEntry) listOfAuthors.get(i)).getAuthorId());
            authorRows.add(h);
        }

        authorsAdapter = new SimpleListAdapter2(getActivity(), authorRows);
        authorsList.setAdapter(authorsAdapter);
    }

    /**
     * Builds a fresh adapter on each call, so the favorites tab reflects the data source as of
     * that call.
     */
    private void loadFavorites(){
        ArrayList<HashMap<String, String>> favoritesRows = new ArrayList<HashMap<String, String>>();

        List listOfQuotes = dbHelper.getFavouriteQuotes();

        for (int i = 0; i < listOfQuotes.size(); i++)
        {
            HashMap<String, String> h = new HashMap<String, String>();
            h.put("col1", ((QuoteEntry) listOfQuotes.get(i)).getQuote());
            h.put("col2", ((QuoteEntry) listOfQuotes.get(i)).getAuthorName());
            h.put("col3", ((QuoteEntry) listOfQuotes.get(i)).getQuoteId());
            favoritesRows.add(h);
        }

        favoritesAdapter = new FavoritesAdapter2(getActivity(), favoritesRows, LayoutRes.favoriteRow);
        favoritesList.setAdapter(favoritesAdapter);

        // Clearing the flag here means onResume will not rebuild the list again until
        // AuthorQuotesFragment sets it.
        DictionaryUtils.isTrial = false;
    }

    private void loadRandomQuotes() {
        List listOfQuotes = dbHelper.getRandomQuotes();

        // Cleared rather than appended to, so a refresh shows only the new set.
        randomQuotes.clear();

        for (int i = 0; i < listOfQuotes.size(); i++) {
            HashMap<String, String> h = new HashMap<String, String>();
            h.put("col1", ((QuoteEntry) listOfQuotes.get(i)).getQuote());
            h.put("col2", ((QuoteEntry) listOfQuotes.get(i)).getAuthorName());
            h.put("col3", ((QuoteEntry) listOfQuotes.get(i)).getQuoteId());
            randomQuotes.add(h);
        }

        randomAdapter = new FavoritesAdapter2(getActivity(), randomQuotes, LayoutRes.quoteRow);
        randomList.setAdapter(randomAdapter);
    }

    private void openAuthorQuotes(AdapterView<?> list, View view, int position, long id) {
        // Name and id are read from the tapped row's TextViews, not from the adapter data. The
        // keys author and author_id match what AuthorQuotesFragment.onViewCreated reads.
        String authorName = ((TextView)view.findViewById(IdRes.authorName)).getText().toString();
        String authorId = ((TextView)view.findViewById(IdRes.authorId)).getText().toString();

        Bundle b = new Bundle();
        b.putString("author", authorName);
        b.putString("author_id", authorId);

        AuthorQuotesFragment authorQuotesFragment = new AuthorQuotesFragment();
        DictionaryUtils.addFragment(getActivity(), authorQuotesFragment, b);
    }

    private void clearSearch(View view) {
        searchBox.setText("");
    }

    private void startSpeech(View view) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            // Request code 200 is what onActivityResult checks; the box is emptied while
            // recognition runs.
            startActivityForResult(intent, 200);
            searchBox.setText("");
        } catch (ActivityNotFoundException a) {
            Toaster.show(getActivity(), "Speech to Text not installed on this device");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> speechResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // Same two-step write as in ProverbsFragment: the box ends with the whole first
            // phrase, and each write fires the text watcher.
            searchBox.setText(String.valueOf(((String)speechResults.get(0)).charAt(0)));
            searchBox.setText(String.format("%s%s", searchBox.getText(), ((String)speechResults.get(0)).substring(1)));
        }
    }

    private void onRefreshClicked(View view) {
        try {
            // Replaces the random list's contents and adapter with a new set from the open data
            // source.
            loadRandomQuotes();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        Debug.stopMethodTracing();
        SpeechHelper.stopSpeaking();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The db is opened with the view, so it closes with it. dbHelper is still null if
        // onViewCreated threw before opening it.
        if (dbHelper != null)
            dbHelper.close();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(StyleRes.optionsMenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == IdRes.randomList) {
            getActivity().getMenuInflater().inflate(StyleRes.quoteMenu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // All three actions read from randomAdapter, since the random list is the only one
        // registered for a context menu.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int i = item.getItemId();
        if (i == IdRes.addFavorite) {
            try {
                HashMap map = (HashMap) randomAdapter.getItem(info.position);
                // col3 holds the quote id, which addToFavorites stores.
                addToFavorites((String) map.get("col3"));
                Toaster.show(getActivity(),"Successfully added to favorites");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (i == IdRes.copy) {
            try {
                HashMap map2 = (HashMap) randomAdapter.getItem(info.position);
                DictionaryUtils.copyToClipboard(getActivity(), (String) map2.get("col1"));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return true;
        }
        if (i == IdRes.share) {
            try {
                HashMap hashMap3 = (HashMap) randomAdapter.getItem(info.position);
                // Same format as in AuthorQuotesFragment: the quote in double quotes, a blank
                // line, then the author.
                DictionaryUtils.shareText(getActivity(), "\"" + ((String) hashMap3.get("col1")) + "\"\n\n" + ((String) hashMap3.get("col2")));
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private void addToFavorites(String quote) {
        // Writes through the data source opened in onViewCreated, then rebuilds the favorites tab
        // at once, which also clears DictionaryUtils.isTrial.
        dbHelper.addFavourite(quote);
        loadFavorites();
        favoritesAdapter.refresh();
    }
}

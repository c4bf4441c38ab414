/*
 * Shows a searchable list of quotes, either every quote or only one author's, depending on whether
 * the fragment has arguments. onViewCreated picks the path: with arguments it reads the author id
 * and name and calls loadQuotesByAuthor, otherwise loadAllQuotes. Each loader opens a
 * QuoteDataSource, copies the entries into column maps, closes it and installs a FavoritesAdapter2
 * on the list. Typing filters that adapter, and a long press on a row offers add to favorites,
 * copy and share, each reading the row map back from the adapter. Adding a favorite sets
 * DictionaryUtils.isTrial, which QuotesTabFragment checks on resume to reload its favorites.
 */
package app.dictionary;

import app.adapters.FavoritesAdapter2;

import app.data.QuoteDataSource;

import app.model.QuoteEntry;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StyleRes;

import android.os.Bundle;
import android.os.Debug;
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

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.dictionary2.DictionaryUtils;
import app.util.ScreenTracker;
import app.util.SpeechHelper;
import app.util.Toaster;

public class AuthorQuotesFragment extends Fragment {

    EditText searchBox;
    ListView listView;
    FavoritesAdapter2 adapter;
    /**
     * Backing list for the author view. It is created empty in onViewCreated, and
     * loadQuotesByAuthor then appends to it, so it must exist before that call.
     */
    ArrayList results;
    /**
     * Replaced by a new instance on each load and each add, and closed right after use, so nothing
     * stays open between calls.
     */
    QuoteDataSource dbHelper;

    /**
     * Hands every option item to DictionaryUtils and returns true, so no item reaches the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DictionaryUtils.handleMenuItem(getActivity(), item);
        return true;
    }

    /**
     * Rows hold the quote text in col1, the author name in col2 and the quote id in col3. With no
     * quotes, no adapter is created and adapter stays null.
     */
    private void loadAllQuotes() {
        ArrayList<HashMap<String, String>> allRows = new ArrayList<HashMap<String, String>>();

        dbHelper = new QuoteDataSource(getActivity());
        dbHelper.open();
        List listOfQuotes = dbHelper.getAllQuotes();
        dbHelper.close();

        if (listOfQuotes.size() > 0) {
            for (int i = 0; i < listOfQuotes.size(); i++) {
                HashMap<String, String> h = new HashMap<String, String>();
                h.put("col1", ((QuoteEntry) listOfQuotes.get(i)).getQuote());
                h.put("col2", ((QuoteEntry) listOfQuotes.get(i)).getAuthorName());
                h.put("col3", ((QuoteEntry) listOfQuotes.get(i)).getQuoteId());
                allRows.add(h);
            }

            adapter = new FavoritesAdapter2(getActivity(), allRows, LayoutRes.quoteRow);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Unlike loadAllQuotes, this builds and installs the adapter even when the author has no
     * quotes, so the list shows empty but adapter is not null. Rows are appended to the results
     * field rather than to a fresh list, so it relies on onViewCreated having just created
     * results.
     */
    private void loadQuotesByAuthor(String authorId) {
        dbHelper = new QuoteDataSource(getActivity());
        dbHelper.open();
        List listOfQuotes = dbHelper.getQuotesByAuthor(authorId);
        dbHelper.close();

        for (int i = 0; i < listOfQuotes.size(); i++) {
            HashMap<String, String> h = new HashMap<String, String>();
            h.put("col1", ((QuoteEntry) listOfQuotes.get(i)).getQuote());
            h.put("col2", ((QuoteEntry) listOfQuotes.get(i)).getAuthorName());
            h.put("col3", ((QuoteEntry) listOfQuotes.get(i)).getQuoteId());
            results.add(h);
        }

        adapter = new FavoritesAdapter2(getActivity(), results, LayoutRes.quoteRow);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Without this the fragment's onCreateOptionsMenu is never called.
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
            listView = view.findViewById(IdRes.listView);
            // Lets a long press on a row open the menu built in onCreateContextMenu.
            registerForContextMenu(listView);
            searchBox = view.findViewById(IdRes.searchText);
            results = new ArrayList();

            // Get request params
            Bundle b = getArguments();
            // Non-null arguments mean an author was chosen, as in
            // QuotesTabFragment.openAuthorQuotes with the keys author and author_id. Without
            // arguments every quote is listed.
            if (b != null) {
                String authorName = b.getString("author");
                String authorId = b.getString("author_id");

                loadQuotesByAuthor(authorId);

                getActivity().setTitle(authorName);
            }
            else{
                loadAllQuotes();
            }

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Lower-cases with a fixed locale so the query does not depend on the
                        // device language. When loadAllQuotes found no quotes, adapter is still
                        // null and the catch keeps the failure inside this listener.
                        String text = s.toString().trim().toLowerCase(Locale.ENGLISH);
                        adapter.getFilter().filter(text);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            Button searchClearButton = view.findViewById(IdRes.clearButton);
            // Clearing the box fires the text watcher again with empty text.
            searchClearButton.setOnClickListener(this::clearSearch);

            ScreenTracker screenTracker = new ScreenTracker(getActivity());
            screenTracker.logScreenView("Quotes by Authors");
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void clearSearch(View view) {
        searchBox.setText("");
    }

    @Override
    public void onDestroy() {
        Debug.stopMethodTracing();
        SpeechHelper.stopSpeaking();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(StyleRes.optionsMenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == IdRes.listView) {
            getActivity().getMenuInflater().inflate(StyleRes.quoteMenu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the pressed row's index in the adapter, used to fetch that row's map.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int i = item.getItemId();
        if (i == IdRes.addFavorite) {
            try {
                HashMap map = (HashMap) adapter.getItem(info.position);
                // col3 holds the quote id, which is what addToFavorites stores.
                addToFavorites((String) map.get("col3"));
                Toaster.show(getActivity(),"Successfully added to favorites");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (i == IdRes.copy) {
            try {
                HashMap map2 = (HashMap) adapter.getItem(info.position);
                DictionaryUtils.copyToClipboard(getActivity(), (String) map2.get("col1"));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return true;
        }
        if (i == IdRes.share) {
            try {
                HashMap hashMap3 = (HashMap) adapter.getItem(info.position);
                // Builds the shared text as the quote in double quotes, a blank line, then the
                // author: quote Q by author A gives "Q", two newlines and A.
                DictionaryUtils.shareText(getActivity(), "\"" + ((String) hashMap3.get("col1")) + "\"\n\n" + ((String) hashMap3.get("col2")));
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private void addToFavorites(String quote) {
        dbHelper = new QuoteDataSource(getActivity());
        dbHelper.open();
        dbHelper.addFavourite(quote);
        dbHelper.close();

        // Tells QuotesTabFragment.onResume to rebuild its favorites list, and loadFavorites there
        // sets the flag back to false.
        DictionaryUtils.isTrial = true;
    }
}

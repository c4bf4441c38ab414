/*
 * Shows the user's English and Malayalam favorites in two tabs and sends them to a remote
 * favorites service. A background task reads both lists from the local favorites database and
 * turns them into row maps for two list adapters. Clicking either export button records the
 * current tab and whether only checked rows count, then starts a second task that posts one
 * request per word. The toast at the end shows the message from the last response only. The word
 * lists, row lists and adapters are shared fields, and row i of an adapter always stands for word
 * i of the matching word list.
 */
package app.favorites;

import app.res.StringRes2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.data.FavoritesDataSource;
import app.dictionary2.DictionaryUtils;
import app.model.WordEntry2;
import app.util.ScreenTracker;
import app.util.Toaster;
import com.telmetor.common.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportFavoritesFragment extends Fragment {

    /**
     * One client is reused for every save request the export task makes.
     */
    private final JsonHttpClient apiClient = new JsonHttpClient();
    private String email;
    /**
     * Each row list is built from the word list of the same language and in the same order, so a
     * position in an adapter is also the index into that word list.
     */
    ListView englishList, malayalamList;
    TabHost tabHost;
    ArrayList englishRows, malayalamRows;
    WordListAdapter englishAdapter, malayalamAdapter;
    List englishWords, malayalamWords;
    private FavoritesDataSource dbHelper;
    private ProgressDialog progressDialog;
    /**
     * 0 is the English tab because it is added first; any other index is treated as Malayalam.
     */
    int currentTab = 0;
    /**
     * Set by the button handlers before each export and read by the background task to choose
     * between checked rows and all rows.
     */
    boolean exportSelected = false;

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The tab is read again on every menu click so that select-all and clear act on the list
        // that is visible now.
        currentTab = tabHost.getCurrentTab();

        if (item.getItemId() == IdRes.actionSelectAll) {
            if (currentTab == 0) {
                englishAdapter.selectAll();
            }
            else {
                malayalamAdapter.selectAll();
            }
        }
        else if (item.getItemId() == IdRes.actionClearSelection) {
            if (currentTab == 0) {
                englishAdapter.clearSelection();
            }
            else {
                malayalamAdapter.clearSelection();
            }
        }
        else if (item.getItemId() == IdRes.actionFeedback) {
            // When offline, the feedback item does nothing and shows no message, yet the click
            // still counts as handled.
            if (!DictionaryUtils.isNetworkAvailable(getActivity())) {
                return true;
            }

            DictionaryUtils.showFeedbackDialog(this);
        }
        else if (item.getItemId() == IdRes.actionLogout) {
            // Logout clears both the shared email and the stored credentials, then leaves this
            // screen.
            DictionaryUtils.email = "";
            AppPreferences preferences = new AppPreferences(getActivity());
            preferences.clearCredentials();
            Toaster.show(getActivity(), "Successfully logged out");
            getActivity().onBackPressed();
        }
        else {
            // Any item not handled above is passed to the shared menu handler.
            DictionaryUtils.handleMenuItem(getActivity(), item);
        }

        return true;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(StringRes2.exportFavoritesTitle);
            tabHost = (TabHost) view.findViewById(IdRes.tabHost);
            // A TabHost found by id has to be set up before tabs are added to it.
            tabHost.setup();
            TabHost.TabSpec englishTab = tabHost.newTabSpec("English");
            englishTab.setIndicator("English");
            englishTab.setContent(IdRes.tabEnglish);
            TabHost.TabSpec malayalamTab = tabHost.newTabSpec("Malayalam");
            malayalamTab.setIndicator("Malayalam");
            malayalamTab.setContent(IdRes.tabMalayalam);
            tabHost.addTab(englishTab);
            tabHost.addTab(malayalamTab);
            // The email is read once, when the view is created, and every later export sends this
            // value.
            email = DictionaryUtils.email;
            englishList = (ListView) view.findViewById(IdRes.favoritesList);
            malayalamList = (ListView) view.findViewById(IdRes.malayalamList);
            // The row lists must exist before the load task starts, because the task adds to them
            // from its background thread.
            englishRows = new ArrayList();
            malayalamRows = new ArrayList();

            LoadWordsTask task = new LoadWordsTask();
            // An empty String array is passed so that the task's Object[] parameter really is a
            // String[] and the cast in doInBackground succeeds.
            task.execute(new String[0]);

            Button buttonExport = (Button) view.findViewById(IdRes.buttonExportAll);
            buttonExport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Export-all clears the selection flag and records the tab at click time, so
                    // switching tabs while the export runs does not change what is sent.
                    exportSelected = false;
                    currentTab = tabHost.getCurrentTab();
                    ExportFavoritesTask task = new ExportFavoritesTask();
                    task.execute(new String[0]);
                }
            });
            Button buttonExportSelected = (Button) view.findViewById(IdRes.buttonExportSelected);
            buttonExportSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exportSelected = true;
                    currentTab = tabHost.getCurrentTab();

                    // Nothing is started when the visible list has no checked row; the user gets a
                    // toast instead.
                    boolean hasChecked = false;
                    if (currentTab == 0) {
                        hasChecked = englishAdapter.hasSelection();
                    }
                    else {
                        hasChecked = malayalamAdapter.hasSelection();
                    }
                    if (!hasChecked) {
                        Toaster.show(getActivity(), "Please select favorites to export");
                        return;
                    }
                    ExportFavoritesTask task = new ExportFavoritesTask();
                    task.execute(new String[0]);
                }
            });

            ScreenTracker tracker = new ScreenTracker(getActivity());
            tracker.logScreenView("Main - Export Favorites");
        }
        catch (Exception e) {
            // Any failure during setup is printed and swallowed, which can leave the screen only
            // partly wired.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (intent != null) {
            // Only result code 2 with a non-null intent shows its "MESSAGE" extra; every other
            // result is ignored.
            if (resultCode == 2) {
                String message = intent.getStringExtra("MESSAGE");
                Toaster.show(getActivity(), message);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment's menu callbacks would not be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final android.view.Menu menu, final android.view.MenuInflater menuInflater) {
        // Items already in the menu are removed first, so only this fragment's menu is shown.
        menu.clear();
        menuInflater.inflate(StyleRes.exportFavoritesMenu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public android.view.View onCreateView(final android.view.LayoutInflater inflater, final android.view.ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.exportFavoritesFragment, container, false);
    }

    /**
     * Loads both favorites lists off the UI thread; the progress dialog is shown first and
     * dismissed once the adapters are set.
     */
    private class LoadWordsTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadWords((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // loadWords always returns null, so the result passed on here is never used.
            showWords((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Each word becomes a map with the word under "col1" and its meaning under "col2". For
         * example, two English favorites give two maps in englishRows, at positions 0 and 1.
         */
        protected String loadWords(String... params) {
            try {
                dbHelper = new FavoritesDataSource(getActivity());
                dbHelper.open();

                englishWords = dbHelper.getEnglishFavorites(0);
                if (englishWords.size() > 0) {
                    for (int i = 0; i < englishWords.size(); i++) {
                        HashMap rowMap = new HashMap();
                        rowMap.put("col1", ((WordEntry2) englishWords.get(i)).getWord());
                        rowMap.put("col2", ((WordEntry2) englishWords.get(i)).getMeaning());
                        englishRows.add(rowMap);
                    }
                }

                malayalamWords = dbHelper.getMalayalamFavorites(0);
                if (malayalamWords.size() > 0) {
                    for (int i = 0; i < malayalamWords.size(); i++) {
                        HashMap rowMap = new HashMap();
                        rowMap.put("col1", ((WordEntry2) malayalamWords.get(i)).getWord());
                        rowMap.put("col2", ((WordEntry2) malayalamWords.get(i)).getMeaning());
                        malayalamRows.add(rowMap);
                    }
                }
                dbHelper.close(); // the export reads the lists, not the database
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void showWords(String result) {

            try {
                // onPostExecute already runs on the UI thread, so the runnable runs at once and
                // the adapters are in place before the dialog is dismissed.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both adapters wrap the shared row lists, and the export reads their
                        // checked state by position.
                        englishAdapter = new WordListAdapter(getActivity(), englishRows, "English");
                        englishList.setAdapter(englishAdapter);
                        malayalamAdapter = new WordListAdapter(getActivity(), malayalamRows, "Malayalam");
                        malayalamList.setAdapter(malayalamAdapter);
                    }
                });
                progressDialog.dismiss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends favorites to the remote service one word at a time. versionCode is read on the UI
     * thread before the work starts, and the background step sets message, which onPostExecute
     * then shows.
     */
    private class ExportFavoritesTask extends AsyncTask {
        String versionCode, message;

        @Override
        protected Object doInBackground(Object[] params) {
            return exportFavorites((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showExportResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The version code is computed once per export and the same value is sent with every
            // word.
            versionCode = String.valueOf(DictionaryUtils.getVersionCode(getActivity(),
                    "com.telmetor.malayalam_dictionary"));
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * There are four branches, checked rows or all rows in each of the two tabs, and each
         * sends the same fields for every word. The response variable is overwritten on each
         * request, so only the last response decides the message.
         */
        protected String exportFavorites(String... params) {

            try {
                JSONObject response = null;

                if (exportSelected) {

                    if (currentTab == 0) {
                        // checked is indexed by adapter position, which matches the index into
                        // englishWords. For example, checked = [false, true, true] sends two
                        // requests, for words 1 and 2, and the message comes from the response for
                        // word 2.
                        boolean[] checked = englishAdapter.getChecked();
                        int count = englishAdapter.getCount();
                        for (int i = 0; i < count; i++) {

                            if (checked[i]) {
                                List parameters = new ArrayList();
                                parameters.add(new BasicNameValuePair("email", email));
                                parameters.add(new BasicNameValuePair("word_id",
                                        String.valueOf(((WordEntry2) englishWords.get(i)).getId())));
                                parameters.add(new BasicNameValuePair("word",
                                        ((WordEntry2) englishWords.get(i)).getWord()));
                                parameters.add(new BasicNameValuePair("meaning",
                                        ((WordEntry2) englishWords.get(i)).getMeaning()));
                                parameters.add(new BasicNameValuePair("lang", "English"));
                                parameters.add(new BasicNameValuePair("app_bundle",
                                        "com.telmetor.malayalam_dictionary"));
                                parameters.add(new BasicNameValuePair("platform",
                                        "Android"));
                                parameters.add(new BasicNameValuePair("version_code",
                                        versionCode));
                                // Each word is its own POST carrying the email, the word id, the
                                // word, its meaning, the language, the app bundle, the platform
                                // and the version code.
                                response = apiClient.request("https://api.dictionary.example/favorites/save_favorites.php", "POST", parameters);
                            }
                        }
                    }
                    else {
                        // The same walk over the Malayalam adapter's checked flags, sending
                        // entries from malayalamWords.
                        boolean[] checked = malayalamAdapter.getChecked();
                        int count = malayalamAdapter.getCount();
                        for (int i = 0; i < count; i++) {

                            if (checked[i]) {
                                List parameters = new ArrayList();
                                parameters.add(new BasicNameValuePair("email", email));
                                parameters.add(new BasicNameValuePair("word_id",
                                        String.valueOf(((WordEntry2) malayalamWords.get(i)).getId())));
                                parameters.add(new BasicNameValuePair("word",
                                        ((WordEntry2) malayalamWords.get(i)).getWord()));
                                parameters.add(new BasicNameValuePair("meaning",
                                        ((WordEntry2) malayalamWords.get(i)).getMeaning()));
                                parameters.add(new BasicNameValuePair("lang", "Malayalam"));
                                parameters.add(new BasicNameValuePair("app_bundle",
                                        "com.telmetor.malayalam_dictionary"));
                                parameters.add(new BasicNameValuePair("platform",
                                        "Android"));
                                parameters.add(new BasicNameValuePair("version_code",
                                        versionCode));
                                response = apiClient.request("https://api.dictionary.example/favorites/save_favorites.php", "POST", parameters);
                            }
                        }
                    }
                }
                else {
                    if (currentTab == 0) {
                        // The loop runs over the row count but reads from the word list; the two
                        // lengths match whenever the load finished for this language.
                        for (int i = 0; i < englishRows.size(); i++) {
                            List parameters = new ArrayList();
                            parameters.add(new BasicNameValuePair("email", email));
                            parameters.add(new BasicNameValuePair("word_id",
                                    String.valueOf(((WordEntry2) englishWords.get(i)).getId())));
                            parameters.add(new BasicNameValuePair("word",
                                    ((WordEntry2) englishWords.get(i)).getWord()));
                            parameters.add(new BasicNameValuePair("meaning",
                                    ((WordEntry2) englishWords.get(i)).getMeaning()));
                            parameters.add(new BasicNameValuePair("lang", "English"));
                            parameters.add(new BasicNameValuePair("app_bundle",
                                    "com.telmetor.malayalam_dictionary"));
                            parameters.add(new BasicNameValuePair("platform",
                                    "Android"));
                            parameters.add(new BasicNameValuePair("version_code",
                                    versionCode));
                            response = apiClient.request("https://api.dictionary.example/favorites/save_favorites.php", "POST", parameters);
                        }
                    }
                    else {
                        // Export-all for the Malayalam tab sends every loaded word, whatever its
                        // checked state.
                        for (int i = 0; i < malayalamRows.size(); i++) {
                            List parameters = new ArrayList();
                            parameters.add(new BasicNameValuePair("email", email));
                            parameters.add(new BasicNameValuePair("word_id",
                                    String.valueOf(((WordEntry2) malayalamWords.get(i)).getId())));
                            parameters.add(new BasicNameValuePair("word",
                                    ((WordEntry2) malayalamWords.get(i)).getWord()));
                            parameters.add(new BasicNameValuePair("meaning",
                                    ((WordEntry2) malayalamWords.get(i)).getMeaning()));
                            parameters.add(new BasicNameValuePair("lang", "Malayalam"));
                            parameters.add(new BasicNameValuePair("app_bundle",
                                    "com.telmetor.malayalam_dictionary"));
                            parameters.add(new BasicNameValuePair("platform",
                                    "Android"));
                            parameters.add(new BasicNameValuePair("version_code",
                                    versionCode));
                            response = apiClient.request("https://api.dictionary.example/favorites/save_favorites.php", "POST", parameters);
                        }
                    }
                }

                // If no request was made, for example because the list was empty, or the client
                // returned null, message stays null.
                if (response != null) {
                    message = response.getString("message");
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread after the export: it shows the last server message, closes the
         * data source and dismisses the dialog.
         */
        protected void showExportResult(String result) {
            Toaster.show(getActivity(), message);
            dbHelper.close();
            progressDialog.dismiss();
        }
    }
}

/*
 * Shows the stored favorite words in two tabs, English and Malayalam, each filled from a
 * FavoritesDataSource that stays open while the fragment lives. loadEnglish and loadMalayalam turn
 * each query result into row maps for the two adapters, and both run again after a sort, a repair
 * or a flagged resume. The options menu acts on whichever tab is current: it clears that tab after
 * a confirm dialog, re-sorts both tabs through a radio dialog, or starts export or import. Export
 * and import both open a LoginFragment first, and the exportPending flag set on confirm decides
 * which screen onActivityResult opens when login reports back. A long press on the English list
 * repairs old entries, first loading replacement pairs from a raw resource into shared
 * DictionaryUtils lists while isPremium is false.
 */
package app.dictionary;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.RawRes;
import app.res.StringRes2;
import app.res.StyleRes;

import app.adapters.FavoritesAdapter;
import app.adapters.FavoritesAdapter3;

import app.data.FavoritesDataSource;

import app.model.WordEntry2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import account.ui.LoginFragment;
import app.dictionary2.DictionaryUtils;
import app.favorites.ExportFavoritesFragment;
import app.favorites.ImportFavoritesFragment;
import app.util.ScreenTracker;
import app.util.SpeechHelper;
import app.util.Toaster;
import com.telmetor.common.AppPreferences;

public class FavoritesFragment extends Fragment {

    /**
     * English words and their meanings in the same order, so index i of each list belongs to the
     * same row; only onSaveInstanceState reads them.
     */
    private final ArrayList wordsBuffer = new ArrayList();
    private final ArrayList meaningsBuffer = new ArrayList();
    FavoritesAdapter3 englishAdapter;
    FavoritesAdapter malayalamAdapter;
    TabHost tabHost;
    private ListView englishList = null, malayalamList;
    private FavoritesDataSource favoritesDb;
    /**
     * Holds the last list returned by either load method; each load overwrites it.
     */
    List currentWords;
    ArrayList englishItems = new ArrayList();
    ArrayList malayalamItems = new ArrayList();
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    /**
     * Set by the export or import confirm button, then read in onActivityResult after login to
     * choose the export or import screen.
     */
    private boolean exportPending = false;
    /**
     * Label of the radio choice, compared with the sort string resources. While empty, the dialog
     * preselects the English-word radio.
     */
    String sortMode = "";
    /**
     * Label last applied with OK; Cancel copies it back into sortMode.
     */
    String savedSortMode;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(LayoutRes.tabbedWordList, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle("Favorites");
            englishList = view.findViewById(IdRes.englishList);
            malayalamList = view.findViewById(IdRes.malayalamList);
            // Shown and dismissed on the same thread around the two loads.
            ProgressDialog progressBar;
            progressBar = new ProgressDialog(getActivity());
            progressBar.setMessage("Loading...");
            progressBar.setCancelable(false);
            progressBar.show();
            tabHost = view.findViewById(IdRes.tabHost);
            // A TabHost found by id needs setup() before tabs can be added.
            tabHost.setup();
            TabHost.TabSpec englishTab, malayalamTab;
            englishTab = tabHost.newTabSpec("English");
            englishTab.setIndicator("English");
            englishTab.setContent(IdRes.englishTab);
            malayalamTab = tabHost.newTabSpec("Malayalam");
            malayalamTab.setIndicator("Malayalam");
            malayalamTab.setContent(IdRes.malayalamTab);
            tabHost.addTab(englishTab);
            tabHost.addTab(malayalamTab);
            // Kept open for the fragment's lifetime and closed in onDestroy only if this line was
            // reached.
            favoritesDb = new FavoritesDataSource(getActivity());
            favoritesDb.open();
            // Both tabs start in sort mode 0, the value onSortConfirmed also uses for the
            // English-word choice.
            loadEnglish(0);
            loadMalayalam(0);
            progressBar.dismiss();
            // One builder serves every options-menu dialog; each use sets its message and buttons
            // again before create().
            dialogBuilder = new AlertDialog.Builder(getActivity());
            new ScreenTracker(getActivity()).logScreenView("Favorites");
            // Only the English list gets the long-press repair menu.
            registerForContextMenu(englishList);
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the English rows from the database, each row a map with the word under "col1" and
     * the meaning under "col2". The saved-state buffers are refilled with each word and meaning.
     */
    private void loadEnglish(int sortMode) {
        currentWords = favoritesDb.getEnglishFavorites(sortMode);
        // The buffers are emptied before the size check, so an empty result leaves them empty
        // while the previous rows stay on screen.
        wordsBuffer.clear();
        meaningsBuffer.clear();
        int size = currentWords.size();
        // With no rows, englishItems and the adapter keep what the previous load showed.
        if (size > 0) {
            englishItems.clear();
            for (int i = 0; i < currentWords.size(); i++) {
                wordsBuffer.add(((WordEntry2) currentWords.get(i)).getWord());
                meaningsBuffer.add(((WordEntry2) currentWords.get(i)).getMeaning());
                HashMap objMap = new HashMap();
                objMap.put("col1", ((WordEntry2) currentWords.get(i)).getWord());
                objMap.put("col2", ((WordEntry2) currentWords.get(i)).getMeaning());
                englishItems.add(objMap);
            }

            // A new adapter is built on each load instead of refreshing the old one.
            englishAdapter = new FavoritesAdapter3(getActivity(), englishItems);
            englishList.setAdapter(englishAdapter);
        }
    }

    /**
     * Builds rows the same way as loadEnglish, into malayalamItems, without touching the
     * saved-state buffers.
     */
    private void loadMalayalam(int sortMode) {
        currentWords = favoritesDb.getMalayalamFavorites(sortMode);
        int size = currentWords.size();
        if (size > 0) {
            malayalamItems.clear();
            for (int i = 0; i < currentWords.size(); i++) {
                HashMap objMap = new HashMap();
                objMap.put("col1", ((WordEntry2) currentWords.get(i)).getWord());
                objMap.put("col2", ((WordEntry2) currentWords.get(i)).getMeaning());
                malayalamItems.add(objMap);
            }
            malayalamAdapter = new FavoritesAdapter(getActivity(), malayalamItems);
            malayalamList.setAdapter(malayalamAdapter);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Captured once, so the delete callback acts on the tab that was current when the menu
            // item was chosen, even if the tab changes before Yes.
            final int currentTab = tabHost.getCurrentTab();
            int id = item.getItemId();
            if (id == IdRes.deleteAll) {
                if (currentTab == 0) {
                    // No dialog for an empty tab. Because englishItems only becomes non-empty when
                    // an adapter is set, deleteAllFavorites always has an adapter to refresh; the
                    // same holds for the Malayalam side.
                    if (englishItems.size() == 0)
                        return false;
                    dialogBuilder.setMessage("Are you sure you want to delete all English favorite words?");
                } else {
                    if (malayalamItems.size() == 0)
                        return false;
                    dialogBuilder.setMessage("Are you sure you want to delete all Malayalam favorite words?");
                }
                // "Yes" sits on the negative button and "No" on the positive one, so the delete
                // runs from the negative slot.
                dialogBuilder.setCancelable(true)
                        .setNegativeButton("Yes", (dialog, id1) -> deleteAllFavorites(currentTab, dialog, id1))
                        .setPositiveButton("No", FavoritesFragment::dismissDialog);
                dialog = dialogBuilder.create();
                dialog.show();
            } else if (id == IdRes.exportFavorites) {
                // The network is checked here and again when Yes is pressed.
                if (!DictionaryUtils.isNetworkAvailable(getActivity())) {
                    Toaster.show(getActivity(), "Please check your internet connection");
                    return false;
                }
                if (currentTab == 0) {
                    if (englishItems.size() == 0) {
                        Toaster.show(getActivity(), "No favorite words to export");
                        return false;
                    }
                } else {
                    if (malayalamItems.size() == 0) {
                        Toaster.show(getActivity(), "No favorite words to export");
                        return false;
                    }
                }
                dialogBuilder.setMessage("Do you want to export favorite words?");
                dialogBuilder.setCancelable(true)
                        .setNegativeButton("Yes", this::onExportConfirmed)
                        .setPositiveButton("No", FavoritesFragment::dismissExportDialog);
                dialog = dialogBuilder.create();
                dialog.show();
            } else if (id == IdRes.importFavorites) {
                if (!DictionaryUtils.isNetworkAvailable(getActivity())) {
                    Toaster.show(getActivity(), "Please check your internet connection");
                    return false;
                }
                dialogBuilder.setMessage("Do you want to import favorite words?");
                dialogBuilder.setCancelable(true)
                        .setNegativeButton("Yes", this::onImportConfirmed)
                        .setPositiveButton("No", FavoritesFragment::dismissImportDialog);

                dialog = dialogBuilder.create();
                dialog.show();
            } else if (id == IdRes.logout) {
                // onPrepareOptionsMenu hides logout and feedback while email is empty.
                DictionaryUtils.email = "";
                // Stored credentials are cleared as well as the in-memory email.
                new AppPreferences(getActivity()).clearCredentials();
                Toaster.show(getActivity(), "Successfully logged out");
                return true;
            } else if (id == IdRes.feedback) {
                if (DictionaryUtils.isNetworkAvailable(getActivity())) {
                    // With no network nothing is shown, but the item still counts as handled.
                    DictionaryUtils.showFeedbackDialog(FavoritesFragment.this);
                }
                return true;
            } else if (id == IdRes.sort) {
                showSortDialog();
                return true;
            } else {
                // Every other item id goes to the shared handler.
                DictionaryUtils.handleMenuItem(getActivity(), item);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after an exception was caught.
        return true;
    }

    /**
     * Clears the database first, then empties the backing list and refreshes the adapter; the
     * dialog and id arguments are not used.
     */
    private void deleteAllFavorites(int currentTab, DialogInterface dialog, int id) {
        try {
            if (currentTab == 0) {
                favoritesDb.clearEnglish();
                englishItems.clear();
                englishAdapter.refresh();
                Toaster.show(getActivity(), "All English favorite words are successfully deleted");
            } else {
                favoritesDb.clearMalayalam();
                malayalamItems.clear();
                malayalamAdapter.refresh();
                Toaster.show(getActivity(), "All Malayalam favorite words are successfully deleted");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }


    /**
     * The flag is recorded before login opens because the login result does not say whether export
     * or import was asked for.
     */
    private void onExportConfirmed(DialogInterface dialog, int id) {
        exportPending = true;
        if (DictionaryUtils.isNetworkAvailable(getActivity())) {
            promptLogin();
        } else {
            Toaster.show(getActivity(), "Please check your internet connection");
        }
    }

    private static void dismissExportDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private void onImportConfirmed(DialogInterface dialog, int id) {
        // Import leaves the flag false, so a successful login opens the import screen.
        exportPending = false;
        if (DictionaryUtils.isNetworkAvailable(getActivity())) {
            promptLogin();
        } else {
            Toaster.show(getActivity(), "Please check your internet connection");
        }
    }

    private static void dismissImportDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * The radio matching sortMode is checked before the change listener is attached, so
     * preselecting does not call onSortChanged.
     */
    private void showSortDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.sortDialog);
        RadioGroup radioGroup = dialog.findViewById(IdRes.sortRadioGroup);
        RadioButton sortMalayalamWordRadio = dialog.findViewById(IdRes.sortMalayalamWordRadio);
        RadioButton sortTimeRadio = dialog.findViewById(IdRes.sortTimeRadio);
        RadioButton sortEnglishWordRadio = dialog.findViewById(IdRes.sortEnglishWordRadio);
        if (sortMode.equals(getString(StringRes2.sortMalayalamWord))) {
            sortMalayalamWordRadio.setChecked(true);
        } else if (sortMode.equals(getString(StringRes2.sortTime))) {
            sortTimeRadio.setChecked(true);
        } else {
            sortEnglishWordRadio.setChecked(true);
        }
        radioGroup.setOnCheckedChangeListener(this::onSortChanged);

        dialog.show();
        Button cancel = dialog.findViewById(IdRes.cancelButton);
        Button ok = dialog.findViewById(IdRes.okButton);
        cancel.setOnClickListener(view -> onSortCancelled(dialog, view));

        ok.setOnClickListener(view -> onSortConfirmed(dialog, view));
    }

    /**
     * Only records the chosen label; nothing reloads until OK.
     */
    private void onSortChanged(RadioGroup group, int checkId) {
        if (checkId == IdRes.sortMalayalamWordRadio)
            sortMode = getString(StringRes2.sortMalayalamWord);
        else if (checkId == IdRes.sortTimeRadio)
            sortMode = getString(StringRes2.sortTime);
        else if (checkId == IdRes.sortEnglishWordRadio) {
            sortMode = getString(StringRes2.sortEnglishWord);
        }
    }

    private void onSortCancelled(Dialog dialog, View view) {
        try {
            dialog.dismiss();
            // With no sort applied yet, both fields become "Date Added". The next dialog then
            // preselects the English-word radio unless that label equals the Malayalam-word or
            // time string.
            if (savedSortMode == null || savedSortMode.equals(""))
                savedSortMode = "Date Added";
            sortMode = savedSortMode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onSortConfirmed(Dialog dialog, View view) {
        try {
            // Example: the time radio sets sortMode to the sortTime string, giving 2. The
            // English-word choice or any other label gives 0.
            int sortModeInt = 0;
            if (sortMode.equals(getString(StringRes2.sortMalayalamWord))) {
                sortModeInt = 1;
            } else if (sortMode.equals(getString(StringRes2.sortTime))) {
                sortModeInt = 2;
            }
            loadEnglish(sortModeInt);
            loadMalayalam(sortModeInt);
            // Set only after both reloads return. If one throws, sortMode keeps the new label and
            // savedSortMode the old one, and the dialog still closes.
            savedSortMode = sortMode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dialog.dismiss();
    }


    void promptLogin() {
        LoginFragment dialogFragment = new LoginFragment();
        // The login dialog reports back to onActivityResult through the target fragment; request
        // code 100 is not checked there.
        dialogFragment.setTargetFragment(FavoritesFragment.this, 100);
        dialogFragment.show(getParentFragmentManager(), "dialog");

    }


    public void showToast(Context context, String msg) {
        // An empty message shows no toast.
        if (!msg.equals("")) Toaster.show(context, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent is ignored. Result code 1 opens the export or import screen chosen by
        // exportPending, and code 2 shows the "MESSAGE" extra as a toast.
        if (data != null) {
            if (resultCode == 1) {
                if (exportPending) {
                    DictionaryUtils.replaceFragment(getActivity(), new ExportFavoritesFragment());
                } else {
                    DictionaryUtils.replaceFragment(getActivity(), new ImportFavoritesFragment());
                }
            } else if (resultCode == 2) {
                Toaster.show(getActivity(), data.getStringExtra("MESSAGE"));
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's options-menu callbacks are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(StyleRes.favoritesMenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The item takes the id of the view that was long-pressed; onContextItemSelected matches
        // by title, not by id.
        menu.add(Menu.NONE, v.getId(), Menu.NONE, getResources().getString(StringRes2.fixFavorites));
    }

    // Repairs the stored favorites, loading the replacement pairs first if they are not loaded yet.
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (getResources().getString(StringRes2.fixFavorites).contentEquals(item.getTitle())) {
            if (!DictionaryUtils.isPremium) {
                importFromRaw();
            } else {
                // When isPremium is already true, the pairs are not loaded again and only the
                // repair runs.
                resetFavoritesDb();
                Toaster.show(getActivity(), "Favorites error has been fixed");
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        Debug.stopMethodTracing();
        if (favoritesDb != null) {
            favoritesDb.close();
        }
        SpeechHelper.stopSpeaking();
        super.onDestroy();
    }

    // Each line of the raw resource holds a comma-separated replacement pair.
    private void importFromRaw() {
        try (InputStream inputStream = getActivity().getResources().openRawResource(RawRes.replacements)) {
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                // Example: the line "a,b" adds "a" to replaceFrom and "b" to replaceTo. Fields
                // after the second are ignored. A line with no comma throws, leaving the pairs
                // added so far in place and isPremium false.
                String[] tokens = line.split(",");

                String from = tokens[0];
                String to = tokens[1];
                DictionaryUtils.replaceFrom.add(from);
                DictionaryUtils.replaceTo.add(to);
            }
            // Set only after every line is parsed. After a failure, the next repair reads the
            // whole file again and appends its pairs again.
            DictionaryUtils.isPremium = true;
            resetFavoritesDb();
            Toaster.show(getActivity(), "Favorites error has been fixed");

        } catch (Exception e) {

            DictionaryUtils.isPremium = false;
            e.printStackTrace();
        }
    }

    /**
     * Uses its own short-lived connection beside favoritesDb, then reloads both tabs in sort mode
     * 0 whatever sort was last applied.
     */
    private void resetFavoritesDb() {
        FavoritesDataSource dbConnector = new FavoritesDataSource(getActivity());
        dbConnector.open();
        dbConnector.updateOldFavorites();
        dbConnector.close();
        loadEnglish(0);
        loadMalayalam(0);


    }

    @Override
    public void onResume() {
        super.onResume();
        // isTrial is a shared flag. It is cleared only after both reloads succeed, so a failed
        // reload is tried again on the next resume.
        if (DictionaryUtils.isTrial) {
            try {
                loadEnglish(0);
                loadMalayalam(0);
                DictionaryUtils.isTrial = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // At or above nougatSdk nothing is saved, not even the superclass state.
        if (DictionaryUtils.sdkInt < DictionaryUtils.nougatSdk) {
            super.onSaveInstanceState(outState);
            // The English buffers go under "Words" and "Meanings", index-matched.
            outState.putStringArrayList("Words", wordsBuffer);
            outState.putStringArrayList("Meanings", meaningsBuffer);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem logout = menu.findItem(IdRes.logout);
        MenuItem feedback = menu.findItem(IdRes.feedback);
        // Evaluated each time the menu is prepared, so after logout sets email to "" the logout
        // and feedback items are hidden.
        if (DictionaryUtils.email.equals("")) {
            logout.setVisible(false);
            feedback.setVisible(false);
        } else {
            logout.setVisible(true);
            feedback.setVisible(true);
        }
    }
}

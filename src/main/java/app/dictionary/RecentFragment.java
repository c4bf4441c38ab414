/*
 * Shows the stored recent words in English and Malayalam tabs, read from a RecentDataSource that
 * is opened with the view and closed in onDestroyView. loadEnglish and loadMalayalam turn each
 * query result into row maps for the two adapters, and both run again when a sort is applied or a
 * repair finishes. The options menu clears the current tab after a confirm dialog or opens a radio
 * sort dialog; other items go to DictionaryUtils.handleMenuItem. A long press on the English list
 * offers a repair that may first load replacement pairs from a raw resource into shared
 * DictionaryUtils lists.
 */
package app.dictionary;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.RawRes;
import app.res.StringRes2;
import app.res.StyleRes;

import app.adapters.RecentAdapter;
import app.adapters.RecentWordsAdapter;

import app.data.RecentDataSource;

import app.model.WordEntry2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dictionary2.DictionaryUtils;
import app.util.ScreenTracker;
import app.util.SpeechHelper;
import app.util.Toaster;

public class RecentFragment extends Fragment {

    /**
     * English words and meanings in the same order, written out only by onSaveInstanceState.
     */
    private final ArrayList wordsBuffer = new ArrayList();
    private final ArrayList meaningsBuffer = new ArrayList();
    RecentAdapter englishAdapter;
    RecentWordsAdapter malayalamAdapter;
    ArrayList englishItems = new ArrayList();
    ArrayList malayalamItems = new ArrayList();
    TabHost tabHost;
    private ListView englishList, malayalamList;
    private RecentDataSource recentDb;
    /**
     * Holds the last list returned by either load method; each load overwrites it.
     */
    List currentWords;
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    /**
     * Label of the radio choice, compared with the sort string resources; while empty, the
     * English-word radio is preselected.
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
            getActivity().setTitle(StringRes2.recentTitle);
            englishList = view.findViewById(IdRes.englishList);
            malayalamList = view.findViewById(IdRes.malayalamList);
            ProgressDialog progressBar;
            progressBar = new ProgressDialog(getActivity());
            progressBar.setMessage("Loading...");
            progressBar.setCancelable(false);
            progressBar.show();
            // The TabHost is looked up among the activity's views, not this fragment's view.
            tabHost = getActivity().findViewById(IdRes.tabHost);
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
            // Opened here and closed in onDestroyView, so it can be used only while the view
            // exists.
            recentDb = new RecentDataSource(getActivity());
            recentDb.open();
            loadEnglish(0);
            loadMalayalam(0);
            progressBar.dismiss();
            // One builder serves the delete dialog; its message and buttons are set again on each
            // use.
            dialogBuilder = new AlertDialog.Builder(getActivity());
            new ScreenTracker(getActivity()).logScreenView("Recent");
            // Only the English list gets the long-press repair menu.
            registerForContextMenu(englishList);
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == IdRes.deleteAll) {
            try {
                // Read inside the try, so a failure here is caught and printed.
                int currentTab = tabHost.getCurrentTab();
                if (currentTab == 0) {
                    if (englishItems.size() == 0)
                        return false;
                    dialogBuilder.setMessage("Are you sure you want to delete all English recent words?");
                } else {
                    if (malayalamItems.size() == 0)
                        return false;
                    dialogBuilder.setMessage("Are you sure you want to delete all Malayalam recent words?");
                }
                // "Yes" sits on the negative button, so the delete runs from the negative slot.
                dialogBuilder.setCancelable(true)
                        .setNegativeButton("Yes", this::deleteAllRecent)
                        .setPositiveButton("No", RecentFragment::dismissDialog);
                dialog = dialogBuilder.create();
                dialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (id == IdRes.sort) {
            showSortDialog();
        } else {

            DictionaryUtils.handleMenuItem(getActivity(), item);
        }
        // Every item reports true, including the empty-tab case once the dialog is skipped only
        // for deleteAll.
        return true;
    }

    /**
     * Reads the current tab again when Yes is pressed, so it clears whichever tab is showing at
     * that moment.
     */
    private void deleteAllRecent(DialogInterface dialog, int id) {
        try {
            if (tabHost.getCurrentTab() == 0) {
                recentDb.clearEnglish();
                // The adapter is taken back from the ListView and told that its backing rows
                // changed.
                englishItems.clear();
                ((BaseAdapter) englishList.getAdapter()).notifyDataSetChanged();
                Toaster.show(getActivity(), "All English recent words are successfully deleted");
            } else {
                recentDb.clearMalayalam();
                malayalamItems.clear();
                ((BaseAdapter) malayalamList.getAdapter()).notifyDataSetChanged();
                Toaster.show(getActivity(), "All Malayalam recent words are successfully deleted");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }


    /**
     * Rebuilds English rows as maps with the word under "col1" and the meaning under "col2". The
     * saved-state buffers are refilled with the same pairs.
     */
    private void loadEnglish(int sortMode) {
        currentWords = recentDb.getEnglishRecents(sortMode);

        int size = currentWords.size();
        // The buffers are cleared only when rows were found, so an empty result keeps the previous
        // words in them as well as on screen.
        if (size > 0) {
            englishItems.clear();
            wordsBuffer.clear();
            meaningsBuffer.clear();
            for (int i = 0; i < currentWords.size(); i++) {
                wordsBuffer.add(((WordEntry2) currentWords.get(i)).getWord());
                meaningsBuffer.add(((WordEntry2) currentWords.get(i)).getMeaning());
                HashMap objMap = new HashMap();
                objMap.put("col1", ((WordEntry2) currentWords.get(i)).getWord());
                objMap.put("col2", ((WordEntry2) currentWords.get(i)).getMeaning());
                englishItems.add(objMap);
            }

            // A new adapter is built on each load instead of notifying the old one.
            englishAdapter = new RecentAdapter(getActivity(), englishItems);
            englishList.setAdapter(englishAdapter);
        }

    }


    /**
     * Builds rows the same way as loadEnglish, into malayalamItems, without touching the
     * saved-state buffers.
     */
    private void loadMalayalam(int sortMode) {
        currentWords = recentDb.getMalayalamRecents(sortMode);

        int size = currentWords.size();
        if (size > 0) {
            malayalamItems.clear();
            for (int i = 0; i < currentWords.size(); i++) {
                HashMap objMap = new HashMap();
                objMap.put("col1", ((WordEntry2) currentWords.get(i)).getWord());
                objMap.put("col2", ((WordEntry2) currentWords.get(i)).getMeaning());
                malayalamItems.add(objMap);
            }

            malayalamAdapter = new RecentWordsAdapter(getActivity(), malayalamItems);
            malayalamList.setAdapter(malayalamAdapter);
        }

    }


    private void showSortDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.sortDialog);
        RadioGroup radioGroup = dialog.findViewById(IdRes.sortRadioGroup);
        RadioButton sortMalayalamWordRadio = dialog.findViewById(IdRes.sortMalayalamWordRadio);
        RadioButton sortTimeRadio = dialog.findViewById(IdRes.sortTimeRadio);
        RadioButton sortEnglishWordRadio = dialog.findViewById(IdRes.sortEnglishWordRadio);
        // The matching radio is checked before the listener is attached, so preselecting does not
        // call onSortChanged.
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
            // With no sort applied yet, both fields become "Date Added"; the next dialog
            // preselects the English-word radio unless that label equals one of the other two
            // strings.
            if (savedSortMode == null || savedSortMode.equals(""))
                savedSortMode = "Date Added";
            sortMode = savedSortMode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onSortConfirmed(Dialog dialog, View view) {
        try {
            // Example: the Malayalam-word radio gives 1 and the time radio gives 2; the
            // English-word choice or any other label gives 0.
            int sortModeInt = 0;
            if (sortMode.equals(getString(StringRes2.sortMalayalamWord))) {
                sortModeInt = 1;
            } else if (sortMode.equals(getString(StringRes2.sortTime))) {
                sortModeInt = 2;
            }
            loadEnglish(sortModeInt);
            loadMalayalam(sortModeInt);
            // Set only after both reloads return; the dialog closes even if one throws.
            savedSortMode = sortMode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dialog.dismiss();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // At or above nougatSdk nothing is saved, superclass state included.
        if (DictionaryUtils.sdkInt < DictionaryUtils.nougatSdk) {

            super.onSaveInstanceState(outState);

            outState.putStringArrayList("Words", wordsBuffer);
            outState.putStringArrayList("Meanings", meaningsBuffer);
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
        inflater.inflate(StyleRes.recentMenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The item carries the long-pressed view's id; selection is matched by title.
        menu.add(Menu.NONE, v.getId(), Menu.NONE, getResources().getString(StringRes2.fixRecent));
    }

    // Repairs the stored recent words, loading the replacement pairs first if they are not loaded yet.
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (getResources().getString(StringRes2.fixRecent).contentEquals(item.getTitle())) {
            if (!DictionaryUtils.isPremium) {
                importFromRaw();
            } else {
                // When isPremium is already true, the pairs are not loaded again and only the
                // repair runs.
                resetRecentDb();
                Toaster.show(getActivity(), "Recent error has been fixed");
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        Debug.stopMethodTracing();
        SpeechHelper.stopSpeaking();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The data source is opened with the view, so it closes with it. Null when onViewCreated
        // failed before the data source was opened.
        if (recentDb != null) {
            recentDb.close();
        }
        super.onDestroyView();
    }

    // Each line of the raw resource holds a comma-separated replacement pair.
    private void importFromRaw() {
        try (InputStream inputStream = getActivity().getResources().openRawResource(RawRes.replacements)) {
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = r.readLine()) != null) {
                // Example: "a,b" adds "a" to replaceFrom and "b" to replaceTo. A line with no
                // comma throws, leaving earlier pairs added and isPremium false.
                String[] tokens = line.split(",");

                String from = tokens[0];
                String to = tokens[1];
                DictionaryUtils.replaceFrom.add(from);
                DictionaryUtils.replaceTo.add(to);
            }
            // Set only after the whole file is read; after a failure, the next repair appends
            // every pair again.
            DictionaryUtils.isPremium = true;
            resetRecentDb();
            Toaster.show(getActivity(), "Recent error has been fixed");

        } catch (Exception e) {

            DictionaryUtils.isPremium = false;
            e.printStackTrace();
        }
    }

    /**
     * Uses its own short-lived connection beside recentDb, then reloads both tabs in sort mode 0
     * whatever sort was last applied.
     */
    private void resetRecentDb() {
        RecentDataSource dbConnector = new RecentDataSource(getActivity());
        dbConnector.open();
        dbConnector.updateOldRecents();
        dbConnector.close();
        loadEnglish(0);
        loadMalayalam(0);

    }
}

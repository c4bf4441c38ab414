/*
 * Shows tongue twisters from TongueTwisterDataSource in three tabs: a random selection, all
 * entries, and favourites. onViewCreated builds the tabs, opens the repository, fills one
 * FavoritesFilterAdapter per list and wires the search, speech and reload controls. onDestroyView
 * closes the repository, so every repository call must fall between those two. The search field
 * filters only allAdapter. A long press on a registered list offers add-to-favourites, copy and
 * share, each acting on the "col2" text of the row taken from randomAdapter on tab 0 and from
 * allAdapter on the other tabs.
 */
package app.dictionary;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.StringRes2;

import app.adapters.FavoritesFilterAdapter;

import app.data.TongueTwisterDataSource;

import app.dictionary2.DictionaryUtils;

import app.model.TongueTwisterEntry;

import app.util.ScreenTracker;
import app.util.SpeechHelper;
import app.util.Toaster;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TabbedWordListFragment extends Fragment {
   EditText inputField;
   ListView randomList;
   ListView allList;
   ListView favoritesList;
   /**
    * Opened in onViewCreated and closed in onDestroyView. All three load methods and
    * addToFavorites read from or write to it.
    */
   TongueTwisterDataSource repository;
   TabHost tabHost;
   FavoritesFilterAdapter allAdapter;
   FavoritesFilterAdapter favoritesAdapter;
   FavoritesFilterAdapter randomAdapter;
   /**
    * Both lists are created in onViewCreated, so each new view starts them empty. The adapters
    * wrap these same lists.
    */
   ArrayList allItems;
   ArrayList randomItems;
   Button clearButton;
   Button speakButton;

   /**
    * Rebuilds randomItems from getRandomTwisters. The list is cleared first because
    * reloadRandom calls this again on the same list. Without the clear, every reload would
    * append a second copy of the rows.
    */
   private void loadRandomAdapter() {
      // The twisters are fetched before the clear, so if getRandomTwisters throws, the rows
      // already shown stay in place.
      List<TongueTwisterEntry> twisters = this.repository.getRandomTwisters();
      this.randomItems.clear();

      for(int i = 0; i < twisters.size(); ++i) {
         HashMap<String, String> map = new HashMap();
         // col1 holds the title and col2 the text. The context menu actions read col2.
         map.put("col1", twisters.get(i).getTitle());
         map.put("col2", twisters.get(i).getText());
         this.randomItems.add(map);
      }

      FavoritesFilterAdapter adapter = new FavoritesFilterAdapter(this.getActivity(), this.randomItems, LayoutRes.twisterListItem);
      this.randomAdapter = adapter;
      this.randomList.setAdapter(this.randomAdapter);
   }

   /**
    * This method does not clear allItems. onViewCreated creates a fresh allItems just before
    * calling it, so each view fills the list once.
    */
   private void loadAllAdapter() {
      List<TongueTwisterEntry> twisters = this.repository.getAll();

      for(int i = 0; i < twisters.size(); ++i) {
         HashMap<String, String> map = new HashMap();
         map.put("col1", twisters.get(i).getTitle());
         map.put("col2", twisters.get(i).getText());
         this.allItems.add(map);
      }

      FavoritesFilterAdapter adapter = new FavoritesFilterAdapter(this.getActivity(), this.allItems, LayoutRes.twisterListItem);
      this.allAdapter = adapter;
      this.allList.setAdapter(this.allAdapter);
   }

   private void loadFavoritesAdapter() {
      // A new list is built on each call, so reloading after addToFavorites does not duplicate
      // rows.
      ArrayList<HashMap<String, String>> favoriteItems = new ArrayList();
      List<TongueTwisterEntry> favourites = this.repository.getFavourites();

      for(int i = 0; i < favourites.size(); ++i) {
         HashMap<String, String> map = new HashMap();
         map.put("col1", favourites.get(i).getTitle());
         map.put("col2", favourites.get(i).getText());
         favoriteItems.add(map);
      }

      // Favourites use the favoriteListItem row layout, while the random and all lists use
      // twisterListItem.
      FavoritesFilterAdapter adapter = new FavoritesFilterAdapter(this.getActivity(), favoriteItems, LayoutRes.favoriteListItem);
      this.favoritesAdapter = adapter;
      this.favoritesList.setAdapter(this.favoritesAdapter);
   }

   private void clearInput(View view) {
      this.inputField.setText("");
   }

   private void startSpeechInput(View view) {
      try {
         Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
         intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
         intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
         this.startActivityForResult(intent, 200);
         this.inputField.setText("");
      } catch (ActivityNotFoundException e) {
         Toaster.show(this.getActivity(), "Speech to Text not installed on this device");
      }

   }

   /**
    * Any exception from the repository is printed, and the adapter already set on randomList stays
    * in place.
    */
   private void reloadRandom(View view) {
      try {
         this.loadRandomAdapter();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The text is stored first, and then the favourites adapter is rebuilt from the repository so
    * the new entry appears.
    */
   private void addToFavorites(String text) {
      this.repository.addFavourite(text);
      this.loadFavoritesAdapter();
      // refresh is called on the adapter that loadFavoritesAdapter has just built.
      this.favoritesAdapter.refresh();
   }

   private void setupTabs() {
      // The TabHost is found through the activity's view hierarchy. setup must run before any
      // addTab call.
      this.tabHost = (TabHost)this.getActivity().findViewById(IdRes.tabHost);
      this.tabHost.setup();
      // The order of addTab calls sets the tab indexes: Random is 0, All is 1 and Favorites is 2.
      // onContextItemSelected relies on index 0 being Random.
      TabHost.TabSpec tabSpec = this.tabHost.newTabSpec("Random");
      tabSpec.setIndicator("Random");
      tabSpec.setContent(IdRes.randomTab);
      this.tabHost.addTab(tabSpec);
      tabSpec = this.tabHost.newTabSpec("All");
      tabSpec.setIndicator("All");
      tabSpec.setContent(IdRes.allTab);
      this.tabHost.addTab(tabSpec);
      tabSpec = this.tabHost.newTabSpec("Favorites");
      tabSpec.setIndicator("Favorites");
      tabSpec.setContent(IdRes.favoritesTab);
      this.tabHost.addTab(tabSpec);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      DictionaryUtils.handleMenuItem(this.getActivity(), item);
      return true;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      try {
         this.getActivity().setTitle(StringRes2.tongueTwistersTitle);
         this.inputField = (EditText)view.findViewById(IdRes.searchInput);
         this.randomList = (ListView)view.findViewById(IdRes.favoritesListView);
         this.allList = (ListView)view.findViewById(IdRes.listView);
         this.favoritesList = (ListView)view.findViewById(IdRes.randomListView);
         this.clearButton = (Button)view.findViewById(IdRes.clearButton);
         this.speakButton = (Button)view.findViewById(IdRes.speakButton);
         // Only these two lists get context menus. They were found by the ids favoritesListView
         // and listView, which are the ids onCreateContextMenu checks.
         this.registerForContextMenu(this.randomList);
         this.registerForContextMenu(this.allList);
         // Both lists must exist before the load calls below, which add rows to them.
         this.allItems = new ArrayList();
         this.randomItems = new ArrayList();
         this.setupTabs();
         this.repository = new TongueTwisterDataSource(this.getActivity());
         // open must come before the three load calls, which all query the repository.
         this.repository.open();
         this.loadRandomAdapter();
         this.loadAllAdapter();
         this.loadFavoritesAdapter();
         this.inputField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
               String query = sequence.toString().trim().toLowerCase(Locale.ENGLISH);
               // Only the all-entries adapter is filtered, so search does not change the random or
               // favourites lists.
               TabbedWordListFragment.this.allAdapter.getFilter().filter(query);
               if (query.length() > 0) {
                  TabbedWordListFragment.this.clearButton.setVisibility(View.VISIBLE);
                  TabbedWordListFragment.this.speakButton.setVisibility(View.GONE);
               } else {
                  TabbedWordListFragment.this.clearButton.setVisibility(View.GONE);
                  TabbedWordListFragment.this.speakButton.setVisibility(View.VISIBLE);
               }

            }
         });
         this.clearButton.setOnClickListener((view1) -> this.clearInput(view1));
         this.speakButton.setOnClickListener((view1) -> this.startSpeechInput(view1));
         // The reload button is found through the activity rather than this fragment's view.
         Button reloadButton = (Button)this.getActivity().findViewById(IdRes.reloadButton);
         reloadButton.setOnClickListener((view1) -> this.reloadRandom(view1));

         ScreenTracker tracker = new ScreenTracker(this.getActivity());
         // The screen is logged under the resolved title string.
         tracker.logScreenView(this.getString(StringRes2.tongueTwistersTitle));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Expects at least one result whose first phrase has at least one
      // character.
      if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
         // Puts the first recognized phrase into the input, first character then the rest
         ArrayList<String> resultsList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
         // Each setText fires the watcher, so allAdapter is filtered by the first letter and then
         // by the full phrase.
         this.inputField.setText(String.valueOf((resultsList.get(0)).charAt(0)));
         EditText field = this.inputField;
         String current = field.getText().toString();
         String next = resultsList.get(0).substring(1);
         field.setText(String.format("%s%s", current, next));
      }

   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      // The menu is inflated only for these two ids. Other views get only what super adds.
      if (v.getId() == IdRes.favoritesListView || v.getId() == IdRes.listView) {
         this.getActivity().getMenuInflater().inflate(MenuRes.listContextMenu, menu);
      }

   }

   @Override
   public boolean onContextItemSelected(MenuItem item) {
      // The cast needs the menu to come from an AdapterView. menuInfo.position is the long-pressed
      // row, looked up in the adapter chosen by the current tab.
      AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
      int itemId = item.getItemId();
      // The first tab's list uses randomAdapter, the others use allAdapter
      if (itemId == IdRes.menuAddFavorite) {
         try {
            if (this.tabHost.getCurrentTab() == 0) {
               this.addToFavorites((String)this.randomAdapter.getItem(menuInfo.position).get("col2"));
            } else {
               this.addToFavorites((String)this.allAdapter.getItem(menuInfo.position).get("col2"));
            }

            // The toast appears only if addToFavorites returns without throwing.
            Toaster.show(this.getActivity(), "Successfully added to favorites");
         } catch (Exception e) {
            e.printStackTrace();
         }

         // True is returned for each handled item even when its action failed, so the event stops
         // here.
         return true;
      } else if (itemId == IdRes.menuCopy) {
         try {
            HashMap word;
            if (this.tabHost.getCurrentTab() == 0) {
               word = this.randomAdapter.getItem(menuInfo.position);
            } else {
               word = this.allAdapter.getItem(menuInfo.position);
            }

            DictionaryUtils.copyToClipboard(this.getActivity(), (String)word.get("col2"));
         } catch (Exception e) {
            e.printStackTrace();
         }

         return true;
      } else if (itemId == IdRes.menuShare) {
         try {
            String word;
            if (this.tabHost.getCurrentTab() == 0) {
               word = (String)this.randomAdapter.getItem(menuInfo.position).get("col2");
            } else {
               word = (String)this.allAdapter.getItem(menuInfo.position).get("col2");
            }

            DictionaryUtils.shareText(this.getActivity(), word);
         } catch (Exception e) {
            e.printStackTrace();
         }

         return true;
      } else {
         // Items not handled above go to the default fragment handling.
         return super.onContextItemSelected(item);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setHasOptionsMenu(true);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
      menuInflater.inflate(MenuRes.optionsMenu, menu);
      super.onCreateOptionsMenu(menu, menuInflater);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(LayoutRes.fragmentTabbedList, container, false);
   }

   @Override
   public void onDestroyView() {
      // repository is null when onViewCreated failed before creating it.
      if (this.repository != null) {
         this.repository.close();
      }

      // Stops any speech in progress before the view is torn down.
      SpeechHelper.stopSpeaking();
      super.onDestroyView();
   }
}

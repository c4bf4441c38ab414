/*
 * Shows the signed-in user's server-side favorites in two tabs, English and Malayalam, and lets
 * them be copied into the local favorites store or deleted on the server. onViewCreated builds the
 * tabs, wires the two import buttons and starts FetchFavoritesTask, which fills englishFavorites
 * and malayalamFavorites off the main thread and then binds a new WordListAdapter to each list.
 * Menu handlers and import buttons act on whichever tab is current, with index 0 meaning English.
 * DeleteFavoritesTask reads the currentTab field set by onOptionsItemSelected, posts one delete
 * per checked word, then starts a fresh fetch so the lists and check states are rebuilt.
 */
package app.favorites;

import account.ui.LoginFragment;

import app.data.FavoritesDataSource;

import app.dictionary2.DictionaryUtils;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;
import app.res.StyleRes;

import app.util.ScreenTracker;
import app.util.Toaster;

import com.telmetor.common.AppPreferences;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesFragment extends Fragment {
	WordListAdapter englishAdapter;
	WordListAdapter malayalamAdapter;
	ListView englishList;
	ListView malayalamList;
	/**
	 * Rows are HashMaps holding the word under col1 and the meaning under col2; the same list
	 * objects are handed to the adapters, and each fetch clears and refills them.
	 */
	ArrayList englishFavorites;
	ArrayList malayalamFavorites;
	JsonHttpClient httpClient = new JsonHttpClient();
	private ProgressDialog progressDialog;
	String email;
	String appBundle;
	String date;
	/**
	 * Last message text from the server, written by both tasks and shown after a delete when not
	 * empty.
	 */
	String message = "";
	String currentWord, currentMeaning = "";
    JSONArray favoritesArray = null;
    private FavoritesDataSource favoritesDb;
    TabHost tabHost;
    /**
     * Written by onOptionsItemSelected just before DeleteFavoritesTask starts; the task reads it
     * to know which tab's checks to send.
     */
    int currentTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only result code 2 with a non-null intent shows the MESSAGE extra; every other result is
		// ignored.
		if (intent != null && resultCode == 2) {
			Toaster.show(getActivity(), intent.getStringExtra("MESSAGE"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragmentFavorites, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().setTitle(StringRes2.favoritesTitle);
		// The tab host, lists and buttons are all found through getActivity(), not through the
		// view passed in.
		tabHost = (TabHost) getActivity().findViewById(IdRes.tabHost);
		// create the English and Malayalam tabs.
		tabHost.setup();
		TabHost.TabSpec englishTab = tabHost.newTabSpec("English");
		englishTab.setIndicator("English");
		englishTab.setContent(IdRes.englishTab);
		TabHost.TabSpec malayalamTab = tabHost.newTabSpec("Malayalam");
		malayalamTab.setIndicator("Malayalam");
		malayalamTab.setContent(IdRes.malayalamTab);
		// English is added first, so tab index 0 is English in every handler below.
		tabHost.addTab(englishTab);
		tabHost.addTab(malayalamTab);
		Bundle args = getArguments();
		// Without arguments date stays null when the fetch builds its parameters.
		if(args != null) {
			date =  args.getString("date");
		}
		email = DictionaryUtils.email;
		appBundle = "com.telmetor.malayalam_dictionary";
		englishFavorites = new ArrayList();
		malayalamFavorites = new ArrayList();
		// Starting the task before the lists are looked up works because onPostExecute is
		// delivered on the main thread, which stays busy in this method until it returns, so
		// englishList and malayalamList are assigned first.
		new FetchFavoritesTask().execute(); // fetch favorites from server.
		englishList = (ListView)getActivity().findViewById(IdRes.englishList);
		malayalamList = (ListView)getActivity().findViewById(IdRes.malayalamList);
		Button btnImport = (Button)getActivity().findViewById(IdRes.importAllButton);
		btnImport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Every row of the current tab's adapter is added, checked or not; e.g. with 5
					// English rows, addEnglish is called 5 times.
					favoritesDb = new FavoritesDataSource(getActivity());
					favoritesDb.open();
					int currentTab = tabHost.getCurrentTab();
					if(currentTab == 0) {
						int rowCount = englishAdapter.getCount();
						for(int index = 0; index < rowCount; index++) {
							HashMap row = englishAdapter.getItem(index);
							String word = (String) row.get("col1");
							String meaning = (String) row.get("col2");
							favoritesDb.addEnglish(word, meaning); // add word in local db
						}
					} else {
						int rowCount = malayalamAdapter.getCount();
						for(int index = 0; index < rowCount; index++) {
							HashMap row = malayalamAdapter.getItem(index);
							String word = (String) row.get("col1");
							String meaning = (String) row.get("col2");
							favoritesDb.addMalayalam(word, meaning); // add word in local db
						}
					}
					// An exception anywhere in the block is only printed and skips the close, the
					// isTrial flag and the toast.
					favoritesDb.close();
					DictionaryUtils.isTrial = true;
					Toaster.show(getActivity(), "All favorites successfully imported");
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		Button btnImportSelected = (Button)getActivity().findViewById(IdRes.importSelectedButton);
		btnImportSelected.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					int rowCount;
					boolean[] checked;
					int currentTab = tabHost.getCurrentTab();
					if(currentTab == 0) {
						rowCount = englishAdapter.getCount();
						checked = englishAdapter.getChecked();
						// The selection test comes before the store is opened, so an empty
						// selection returns with only a toast.
						if(!englishAdapter.hasSelection()) {
							Toaster.show(getActivity(), "Please select favorites to import");
							return;
						}
					} else {
						rowCount = malayalamAdapter.getCount();
						checked = malayalamAdapter.getChecked();
						if(!malayalamAdapter.hasSelection()) {
							Toaster.show(getActivity(), "Please select favorites to import");
							return;
						}
					}
					favoritesDb = new FavoritesDataSource(getActivity());
					favoritesDb.open();
					if(currentTab == 0) {
						// checked is indexed in step with the adapter rows; e.g. checked {false,
						// true, true} imports rows 1 and 2 only.
						for(int index = 0; index < rowCount; index++) {
							if (checked[index]) {
								HashMap row = englishAdapter.getItem(index);
								// currentWord and currentMeaning are fields, so after the loop
								// they hold the last imported row.
								currentWord = (String) row.get("col1");
								currentMeaning = (String) row.get("col2");
								favoritesDb.addEnglish(currentWord, currentMeaning); // add word in local db
							}
						}
					} else {
						for(int index = 0; index < rowCount; index++) {
							if (checked[index]) {
								HashMap row = malayalamAdapter.getItem(index);
								currentWord = (String) row.get("col1");
								currentMeaning = (String) row.get("col2");
								favoritesDb.addMalayalam(currentWord, currentMeaning); // add word in local db
							}
						}
					}
					DictionaryUtils.isTrial = true;
					Toaster.show(getActivity(), "Selected favorites successfully imported");
				} catch(Exception e) {
					e.printStackTrace();
				}
				// Unlike the import-all handler, close sits after the try/catch, so it also runs
				// after a caught exception.
				favoritesDb.close();
			}
		});
        ScreenTracker screenTracker = new ScreenTracker(getActivity());
        screenTracker.logScreenView("Import Favorites Words");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// This is only called because onCreate turned on setHasOptionsMenu.
		inflater.inflate(StyleRes.favoritesMenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Keeping the tab in the field rather than a local is what lets DeleteFavoritesTask,
		// started below, act on the same tab.
		currentTab = tabHost.getCurrentTab();
		if(item.getItemId() == IdRes.selectAll) { // select all.
			if(currentTab == 0) {
				englishAdapter.selectAll();
			} else {
				malayalamAdapter.selectAll();
			}
		} else if(item.getItemId() == IdRes.clearSelection) { // Clear selection.
			if(currentTab == 0) {
				englishAdapter.clearSelection();
			} else {
				malayalamAdapter.clearSelection();
			}
		} else if(item.getItemId() == IdRes.deleteSelected) { // delete selected favorite.
			try {
				if(currentTab == 0) { // check selection
					if (!englishAdapter.hasSelection()) {
						Toaster.show(getActivity(), "Please select favorites to delete");
						return true;
					}
				} else {
					if (!malayalamAdapter.hasSelection()) {
						Toaster.show(getActivity(), "Please select favorites to delete");
						return true;
					}
				}
				// The handler returns at once; the deletes, the message and the reload all happen
				// in the task.
				new DeleteFavoritesTask().execute();
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else if(item.getItemId() == IdRes.logout) { // logout from account.
			// Clears the static email and the stored credentials, then swaps in LoginFragment with
			// this fragment as target under request code 100.
			DictionaryUtils.email = "";
			AppPreferences appPreferences = new AppPreferences(getActivity());
			appPreferences.clearCredentials();
			Toaster.show(getActivity(), "Successfully logged out");
			LoginFragment loginFragment = new LoginFragment();
			loginFragment.setTargetFragment(this, 100);
			DictionaryUtils.replaceFragment(getActivity(), loginFragment);
		} else if(item.getItemId() == IdRes.feedback) { // send feedback when the network is available
			// With no network the feedback item does nothing.
			if(DictionaryUtils.isNetworkAvailable(getActivity())) {
				DictionaryUtils.showFeedbackDialog(this);
			}
		} else {
			// Other items go to the shared handler; true is returned for every item, handled or
			// not.
			DictionaryUtils.handleMenuItem(getActivity(), item);
		}
		return true;
	}

	/**
	 * Loads all favorites for email, appBundle and date with one GET; loadFavorites runs on the
	 * worker thread, showFavorites on the main thread, and the progress dialog spans both.
	 */
	private class FetchFavoritesTask extends AsyncTask<String, String, String> {
		protected String loadFavorites(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("app_bundle", appBundle));
			params.add(new BasicNameValuePair("date", date));
			params.add(new BasicNameValuePair("platform", "Android"));
			JSONObject json = httpClient.request("https://mobile.favorites.example/favorites/get_all_favorites.php", "GET", params);
			// With no parseable answer the lists keep their old contents, and showFavorites still
			// rebuilds the adapters from them.
			if(json == null) {
				return null;
			}
			try {
				int success = json.getInt("success");
				message = json.getString("message");
				// The lists are cleared only after success and message are read, so an answer
				// missing either keeps the old rows; a success other than 1 leaves both lists
				// empty.
				englishFavorites.clear();
				malayalamFavorites.clear();
				if(success == 1) {
					favoritesArray = json.getJSONArray("favorites");
					for(int index = 0; index < favoritesArray.length(); index++) {
						JSONObject row = favoritesArray.getJSONObject(index);
						String word = row.getString("word");
						String meaning = row.getString("meaning");
						String lang = row.getString("lang");
						HashMap map = new HashMap();
						map.put("col1", word);
						map.put("col2", meaning);
						// Any lang other than exactly "English", including a different letter
						// case, goes to the Malayalam list.
						if(lang.equals("English")) {
							englishFavorites.add(map);
						} else {
							malayalamFavorites.add(map);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void showFavorites(String result) {
			if (getActivity() != null) { // the user may have left the screen meanwhile
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						// New adapters are built on every load, which also resets every check box,
						// since each adapter starts with an all-false checked array sized to its
						// list.
						englishAdapter = new WordListAdapter(getActivity(), englishFavorites, "English");
						englishList.setAdapter(englishAdapter);
						malayalamAdapter = new WordListAdapter(getActivity(), malayalamFavorites, "Malayalam");
						malayalamList.setAdapter(malayalamAdapter);
					}
				});
			}
			// Dismissed whether or not the lists were updated.
			progressDialog.dismiss();
		}

		@Override
		protected String doInBackground(String... strings) {
			return loadFavorites(strings);
		}

		protected void onPostExecute(String result) {
			showFavorites(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Please wait...");
			progressDialog.setIndeterminate(false);
			// Not cancelable, so the user waits until the task ends.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Sends one POST per checked word on the tab stored in currentTab, then on the main thread
	 * shows the server message and reloads the lists.
	 */
	private class DeleteFavoritesTask extends AsyncTask<String, String, String> {
		protected String deleteSelected(String... args) {
			try {
				if(currentTab == 0) {
					int rowCount = englishAdapter.getCount();
					boolean[] checked = englishAdapter.getChecked();
					JSONObject jsonObject = null;
					// Each request overwrites jsonObject, so message comes from the last checked
					// word's answer; e.g. three checked words make three requests and only the
					// third answer is read, and if it is null message keeps its earlier value.
					for(int index = 0; index < rowCount; index++) {
						if (checked[index]) {
							HashMap row = englishAdapter.getItem(index);
							String word = (String) row.get("col1");
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("email", email));
							params.add(new BasicNameValuePair("word", word));
							params.add(new BasicNameValuePair("lang", "English"));
							params.add(new BasicNameValuePair("app_bundle", "com.telmetor.malayalam_dictionary"));
							params.add(new BasicNameValuePair("platform", "Android"));
							jsonObject = httpClient.request("https://mobile.favorites.example/favorites/delete_favorites.php", "POST", params);
						}
					}
					if(jsonObject != null)
						message = jsonObject.getString("message");
				} else {
					int rowCount = malayalamAdapter.getCount();
					boolean[] checked = malayalamAdapter.getChecked();
					JSONObject jsonObject = null;
					for (int index = 0; index < rowCount; index++) {
						if (checked[index]) {
							HashMap row = malayalamAdapter.getItem(index);
							String word = (String) row.get("col1");
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("email", email));
							params.add(new BasicNameValuePair("word", word));
							params.add(new BasicNameValuePair("lang", "Malayalam"));
							params.add(new BasicNameValuePair("app_bundle", "com.telmetor.malayalam_dictionary"));
							params.add(new BasicNameValuePair("platform", "Android"));
							jsonObject = httpClient.request("https://mobile.favorites.example/favorites/delete_favorites.php", "POST", params);
						}
					}
					if(jsonObject != null)
						message = jsonObject.getString("message");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void onDeleteFinished(String result) {
			// Dismissed before the reload starts, because FetchFavoritesTask puts its own dialog
			// into progressDialog in onPreExecute.
			progressDialog.dismiss();
			// message is read here, before the reload overwrites it with the fetch answer's text.
			if(!message.equals("")) {
				Toaster.show(getActivity(), message);
			}
			// The reload builds new adapters, which clears every check box.
			new FetchFavoritesTask().execute(); // again load favorites with updated data.
			DictionaryUtils.isTrial = true;
		}

		@Override
		protected String doInBackground(String... strings) {
			return deleteSelected(strings);
		}

		protected void onPostExecute(String result) {
			onDeleteFinished(result);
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
	}
}

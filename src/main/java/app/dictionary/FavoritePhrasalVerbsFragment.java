/*
 * Shows the user's favourite phrasal verbs one per page in a ViewPager, with Next and Previous
 * buttons and a delete icon. The DAO opens in onViewCreated and closes in onDestroyView. The list
 * it loads is the same object the adapter shows, so a deletion removes the row through the DAO and
 * the item from that list before notifying the adapter. Every deletion goes through a confirmation
 * dialog built on one shared builder. The options menu offers delete current and delete all, and
 * all other items go to a shared handler.
 */
package app.dictionary;

import app.adapters.WordPagerAdapter;
import app.data.PhrasalVerbDao;
import app.dictionary2.DictionaryUtils;
import app.model.FavoriteEntry;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.R;
import app.util.SpeechHelper;
import app.util.Toaster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Debug;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class FavoritePhrasalVerbsFragment extends Fragment {

	WordPagerAdapter adapter;
	ViewPager pager;

	/**
	 * This raw list is shared with the adapter, so removing from it changes what the pager shows
	 * once the adapter is notified.
	 */
	List favorites;
	private PhrasalVerbDao favoritesDatabase;
	AlertDialog confirmDialog;
	AlertDialog.Builder dialogBuilder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout; all wiring waits until onViewCreated has the view.
		return inflater.inflate(LayoutRes.fragmentPhrasalVerbs, container, false);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without this call the fragment's menu, including delete and delete all, would not be
		// created.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_favorites, menu);
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().setTitle("Favorite Phrasal Verbs");

		// Any failure here is only printed, and the rest of the setup, including the button
		// listeners, is skipped.
		try {
			favoritesDatabase = new PhrasalVerbDao(getActivity());
			favoritesDatabase.open();
			favorites = new ArrayList<FavoriteEntry>();
			// The DAO's list replaces the fresh one and goes straight to the adapter, so both
			// refer to the same list.
			favorites = favoritesDatabase.getAll();
			adapter = new WordPagerAdapter(favorites, getActivity());
			pager = view.findViewById(IdRes.viewPager);
			pager.setAdapter(adapter);
			// These padding values are in pixels, not density-independent units.
			pager.setPadding(50, 0, 50, 0);
			dialogBuilder = new AlertDialog.Builder(getActivity());
			Button next = view.findViewById(IdRes.nextButton);
			Button previous = view.findViewById(IdRes.previousButton);
			// Both buttons only move the pager and never change the list.
			next.setOnClickListener(v -> showNextPage(v));

			previous.setOnClickListener(v -> showPreviousPage(v));

			// This screen hides the favourites-hidden layout and icon and shows the delete icon
			// instead.
			view.findViewById(IdRes.favoritesHiddenLayout).setVisibility(View.GONE);

			view.findViewById(IdRes.favoritesHiddenIcon).setVisibility(View.GONE);

			View deleteButton = view.findViewById(IdRes.deleteFavoriteIcon);
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(v -> onDeleteButtonClick(v));

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	private void confirmDeleteAll() {
		// When the list is empty there is nothing to confirm, and no dialog is built.
		if (favorites.size() == 0) {
			return;
		}

		dialogBuilder
				.setMessage("Are you sure you want to delete all items from favorites?");

		// The builder is shared with confirmDeleteCurrent, so the message and both buttons are set
		// again on every call. "Yes" sits on the negative button and is the one that runs the
		// deletion.
		dialogBuilder
				.setCancelable(true)
				.setNegativeButton("Yes", (dialogInterface, i) -> deleteAllFavorites(dialogInterface, i))
				.setPositiveButton("No", (dialogInterface, i) -> onDeleteAllCancel(dialogInterface, i));

		// A new dialog is created on every call, and confirmDialog keeps only the latest one.
		confirmDialog = dialogBuilder.create();

		confirmDialog.show();

	}

	private void deleteAllFavorites(DialogInterface dialogInterface, int i) {

		try {

			// The table is emptied first, and the list is cleared only if that succeeds, so a
			// failing delete leaves the pager showing every item.
			favoritesDatabase.deleteAll();
			favorites.clear();
			// Notifying after the clear makes the pager drop every page.
			adapter.notifyDataSetChanged();
			Toaster.show(getActivity(), "Successfully deleted all favorites");

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	private static void onDeleteAllCancel(DialogInterface dialogInterface, int i) {

		// cancel() closes the dialog without deleting anything.
		dialogInterface.cancel();

	}

	private void confirmDeleteCurrent() {
		// With no favorites there is no current item, and favorites.get(getCurrentItem()) in
		// deleteCurrentFavorite would fail, so no dialog is shown.
		if (favorites.size() == 0) {
			return;
		}

		dialogBuilder.setMessage("Are you sure you want to delete from favorites?");

		dialogBuilder.setCancelable(true)
				.setNegativeButton("Yes", (dialogInterface, i) -> deleteCurrentFavorite(dialogInterface, i))
				.setPositiveButton("No", (dialogInterface, i) -> onDeleteOneCancel(dialogInterface, i));

		confirmDialog = dialogBuilder.create();

		confirmDialog.show();

	}

	private void deleteCurrentFavorite(DialogInterface dialogInterface, int i) {

		try {

			// The row is deleted by verb, then the list entry at the same position is removed.
			// Both read getCurrentItem before adapter.notifyDataSetChanged(), so they address the same item.
			favoritesDatabase.deleteByVerb(((FavoriteEntry) favorites
					.get(pager.getCurrentItem())).getWord());
			favorites.remove(pager.getCurrentItem());
			adapter.notifyDataSetChanged();
			Toaster.show(getActivity(), "Successfully deleted from favorites");

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	private static void onDeleteOneCancel(DialogInterface dialogInterface, int i) {

		dialogInterface.cancel();

	}

	private void showNextPage(View view) {
		// ViewPager clamps the index, so Next on the last page and Previous on the first leave the
		// page unchanged.
		pager.setCurrentItem(pager.getCurrentItem() + 1, true);
	}

	private void showPreviousPage(View view) {
		pager.setCurrentItem(pager.getCurrentItem() - 1, true);
	}

	/**
	 * The wrapper prints any failure while the dialog is built, instead of letting it escape the
	 * click handler.
	 */
	private void onDeleteButtonClick(View view) {
		try {
			confirmDeleteCurrent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The menu's delete removes the page currently shown, the same as the delete icon.
		if (item.getItemId() == IdRes.menuDelete) {

			confirmDeleteCurrent();
			return true;
		}

		if (item.getItemId() == IdRes.menuDeleteAll) {

			confirmDeleteAll();
			return true;
		}

		// Every other item goes to the shared handler, and the method reports every item as
		// handled.
		DictionaryUtils.handleMenuItem(getActivity(), item);
		return true;
	}

	@Override
	public void onDestroy() {
		// This runs after onDestroyView has already closed the DAO.
		Debug.stopMethodTracing();

		SpeechHelper.stopSpeaking();

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// The DAO is opened with the view, so it closes with it. This is null when the DAO
		// constructor threw in onViewCreated.
		if (favoritesDatabase != null)
			favoritesDatabase.close();

		super.onDestroyView();
	}

}

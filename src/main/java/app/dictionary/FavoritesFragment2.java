/*
 * Pages through the favorite idioms stored by IdiomDao, one per page, and deletes the current
 * favorite or all of them after a confirmation dialog. onViewCreated opens the database, loads the
 * list and shares that same list with the WordPagerAdapter. A delete edits the list in place and
 * then notifies the adapter. The delete button and the two menu items all go through the confirm
 * methods, and the database stays open until onDestroy.
 */
package app.dictionary;

import app.res.R;

import app.adapters.WordPagerAdapter;

import app.data.IdiomDao;

import app.model.FavoriteEntry;

import app.dictionary2.DictionaryUtils;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment2 extends Fragment {
    ViewPager pager;
    WordPagerAdapter pagerAdapter;
    /**
     * The list returned by IdiomDao.getAll, also held by pagerAdapter; it is changed in place and
     * followed by notifyDataSetChanged.
     */
    List favorites;
    AlertDialog dialog;
    /**
     * Built once per view and reused: each confirm call sets the message and both buttons again
     * before create.
     */
    AlertDialog.Builder dialogBuilder;
    private IdiomDao favoritesDb;


    private void confirmDeleteAll() {
        // ask before deleting all favorites

        if (favorites.size() == 0)
            return;

        // Yes is on the negative button and runs the delete; No, on the positive button, only
        // cancels.
        dialogBuilder.setMessage("Are you sure you want to delete all items from favorites?")
                .setCancelable(true)
                .setNegativeButton("Yes", (dialog, which) -> deleteAllFavorites(dialog, which))
                .setPositiveButton("No", FavoritesFragment2::cancelDeleteAll);

        // create dialog and show it
        dialog = dialogBuilder.create();
        dialog.show();
    }


    private void confirmDeleteOne() {
        // ask before deleting the current favorite

        if (favorites.size() == 0)
            return;

        dialogBuilder.setMessage("Are you sure you want to delete from favorites?")
                .setCancelable(true)
                .setNegativeButton("Yes", (dialog, which) -> deleteFavorite(dialog, which))
                .setPositiveButton("No", FavoritesFragment2::cancelDeleteOne);

        // create dialog and show it
        dialog = dialogBuilder.create();
        dialog.show();
    }


    /**
     * The database is cleared first; if that throws, the list and pages stay as they were.
     */
    private void deleteAllFavorites(DialogInterface dialog, int id) {
        try {
            favoritesDb.deleteAll();

            // clear view and list here
            favorites.clear();
            pagerAdapter.notifyDataSetChanged();

            Toaster.show(getActivity(), "Successfully deleted all favorites");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private static void cancelDeleteAll(DialogInterface dialog, int id) {
        dialog.cancel();
    }


    private void deleteFavorite(DialogInterface dialog, int id) {
        try {
            // The database row goes first, keyed by the word on the current page; on page 2,
            // favorites.get(2) is deleted, then remove(2) drops it by index, since getCurrentItem
            // returns an int.
            favoritesDb.deleteByIdiom(((FavoriteEntry) favorites.get(pager.getCurrentItem())).getWord());

            // remove idiom from list and notify
            favorites.remove(pager.getCurrentItem());
            pagerAdapter.notifyDataSetChanged();

            Toaster.show(getActivity(), "Successfully deleted from favorites");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private static void cancelDeleteOne(DialogInterface dialog, int id) {
        dialog.cancel();
    }


    private void showNextPage(View v) {
        // ViewPager clamps the target to its page range, so Next on the last page stays there;
        // true animates the move.
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
    }


    private void showPreviousPage(View v) {
        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
    }


    private void onDeleteClicked(View v) {
        try {
            confirmDeleteOne();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.itmDeleteOne) {
            confirmDeleteOne();
        } else if (item.getItemId() == R.id.itmDeleteAll) {
            confirmDeleteAll();
        } else {
            DictionaryUtils.handleMenuItem(getActivity(), item);
        }

        return true;
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Favorite Idioms");

        try {
            //get controls from view
            favoritesDb = new IdiomDao(getActivity());
            favoritesDb.open();
            favorites = new ArrayList();
            // The empty list made just above is replaced by the one getAll returns.
            favorites = favoritesDb.getAll();
            pagerAdapter = new WordPagerAdapter(favorites, getActivity());
            pager = view.findViewById(R.id.pager);

            pager.setAdapter(pagerAdapter);
            pager.setPadding(50, 0, 50, 0);

            dialogBuilder = new AlertDialog.Builder(getActivity());
            Button btnNext = view.findViewById(R.id.btnNext);
            Button btnPrevious = view.findViewById(R.id.btnPrevious);

            btnNext.setOnClickListener(this::showNextPage);
            btnPrevious.setOnClickListener(this::showPreviousPage);

            View search = view.findViewById(R.id.Search);
            View clearSearch = view.findViewById(R.id.clearSearch);
            // Search and its clear control are hidden on this screen, and the delete button is
            // shown instead.
            search.setVisibility(View.GONE);
            clearSearch.setVisibility(View.GONE);

            View delete = view.findViewById(R.id.delete);
            delete.setVisibility(View.VISIBLE);

            delete.setOnClickListener(this::onDeleteClicked);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_favorites, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites2, container, false);
    }


    @Override
    public void onDestroy() {
        // The database opened in onViewCreated is closed here, when the fragment itself is
        // destroyed.
        Debug.stopMethodTracing();

        //close db
        if (favoritesDb != null)
            favoritesDb.close();

        SpeechHelper.stopSpeaking();

        super.onDestroy();
    }
}

/*
 * Shows favourite rows (col1, col2, col3) in a layout chosen by the caller, with a play/stop pair
 * and a delete button on each row, and filters them by a case-insensitive substring of col1. A
 * delete runs from the button to confirmRemoveFavorite, which shows a confirm dialog. The dialog
 * then calls removeFavorite, which deletes the entry from QuoteDataSource using the col3 text, and
 * removeItem, which drops the row from the shown list and the full list. allItems is the lock
 * shared by removeItem and the filter's copy step, because filtering runs off the UI thread.
 */
package app.adapters;

import app.res.IdRes;
import app.data.QuoteDataSource;
import app.util.SpeechHelper;
import app.util.Toaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FavoritesAdapter2
  extends BaseAdapter
  implements Filterable
{
  private final FavoritesFilter filter = new FavoritesFilter();
/**
 * The layout inflated for every row; it must contain every id looked up in getView, including
 * textColumn3 and deleteButton.
 */
private final int layoutid;
  private final ArrayList allItems;
  private ArrayList displayedItems;
  private final LayoutInflater inflater;
  private final Context context;

  /**
   * One builder is reused for every confirmation; each call resets its message and buttons before
   * creating a new dialog.
   */
  private final AlertDialog.Builder dialogBuilder;
  private AlertDialog dialog;
  /**
   * A new data source is created, opened and closed for each removal, so no connection is kept
   * between deletions.
   */
  private QuoteDataSource database;

  public FavoritesAdapter2(Context paramContext, ArrayList paramArrayList, int paramInt)
  {
    this.displayedItems = paramArrayList;
    this.allItems = paramArrayList;
    this.layoutid = paramInt;
    this.context = paramContext;
    this.dialogBuilder = new AlertDialog.Builder(paramContext);
    this.inflater = LayoutInflater.from(paramContext);
  }

    private static void onPrimaryClick(FavoritesViewHolder holder, View v) {
        SpeechHelper.speakWithToggle(holder.speakButton, holder.stopButton, "");
    }

    private static void onSecondaryClick(FavoritesViewHolder holder, View v) {
        SpeechHelper.resetSpeechViews(holder.speakButton, holder.stopButton);
    }


    /**
     * Runs when "Yes" is chosen. The database delete comes before the list removal, so if open or
     * remove throws, the row stays on screen and the exception is only printed. The toast shows
     * only when every step has run.
     */
    private void removeFavorite(String quoteId, Integer position, DialogInterface dialog, int which) {
        try
        {
            this.database = new QuoteDataSource(this.context);
            this.database.open();
            this.database.removeFavourite(quoteId);
            this.database.close();
            removeItem(position);
            Toaster.show(this.context, "Successfully deleted from favorites");
        }
        catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    private static void dismissDialog(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.cancel();
    }

    private void confirmRemoveFavorite(FavoritesViewHolder holder, View view) {
        // The delete button's tag is the position from the last bind, and the id is the text now
        // shown in the third column, so both describe the row this recycled view currently shows.
        final Integer position = (Integer)view.getTag();
        final String quoteId = holder.txt3.getText().toString();
        // "Yes" is set on the negative button and "No" on the positive one, so the deleting action
        // sits in the negative slot of the dialog.
        this.dialogBuilder.setMessage("Are you sure you want to remove this from favorites?")
                .setCancelable(true)
                .setNegativeButton("Yes", (dialog,value) -> this.removeFavorite(quoteId, position, dialog, value))
                .setPositiveButton("No", FavoritesAdapter2::dismissDialog);
        // A new dialog is created from the builder each time, replacing the one held before.
        this.dialog = this.dialogBuilder.create();
        this.dialog.show();
    }

    /**
     * The Integer tag is unboxed into position; an index outside the shown list throws inside the
     * try and is only printed.
     */
    private void removeItem(int position) {
        try
        {
            // The position is one in the shown list, which after a search is a filtered copy, so
            // the row shown there is the one taken out of the full list too.
            synchronized (this.allItems) {
                Object row = this.displayedItems.remove(position);
                // With no published search, both fields are one list, so a single remove is
                // enough. Otherwise the same row is removed from the full list by equals, which
                // for a HashMap means the first entry with equal keys and values.
                if (this.displayedItems != this.allItems)
                    this.allItems.remove(row);
            }
            // Observers redraw from displayedItems, which is now one row shorter.
            notifyDataSetChanged();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

  public int getCount()
  {
    return this.displayedItems.size();
  }

  public Filter getFilter()
  {
    return this.filter;
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    final FavoritesViewHolder holder;

    if (paramView == null)
    {
      paramView = this.inflater.inflate(this.layoutid, paramViewGroup, false);
      holder = new FavoritesViewHolder();
      holder.txt1 = paramView.findViewById(IdRes.textColumn1);
      holder.txt2 = paramView.findViewById(IdRes.textColumn2);
      holder.txt3 = paramView.findViewById(IdRes.textColumn3);
      holder.speakButton = paramView.findViewById(IdRes.playButton);
      holder.stopButton = paramView.findViewById(IdRes.pauseButton);
      holder.speakButton.setOnClickListener(v -> onPrimaryClick(holder, v));
      holder.stopButton.setOnClickListener(v -> onSecondaryClick(holder, v));
        holder.deleteButton = paramView.findViewById(IdRes.deleteButton);
        // The delete listener captures the holder and reads the position from the button's tag at
        // click time.
        holder.deleteButton.setOnClickListener(v -> confirmRemoveFavorite(holder, v));
      paramView.setTag(holder);
    }
    else
    {
      holder = (FavoritesViewHolder)paramView.getTag();
    }
    HashMap localHashMap = (HashMap)this.displayedItems.get(paramInt);

      holder.txt1.setText((CharSequence)localHashMap.get("col1"));
      holder.txt2.setText((CharSequence)localHashMap.get("col2"));
      holder.txt3.setText((CharSequence)localHashMap.get("col3"));
      // The position is stored on each bind, so the delete handler sees the row this view shows
      // now and not the one it was inflated for.
      holder.deleteButton.setTag(paramInt);
      holder.speakButton.setTag(localHashMap.get("col1"));
    return paramView;
  }

  /**
   * getItem reads from the shown list, which after a search is the filtered copy.
   */
  public HashMap getItem(int paramInt)
  {
    return (HashMap)this.displayedItems.get(paramInt);
  }

  /**
   * Only redraws from displayedItems; neither list is changed or reloaded.
   */
  public void refresh()
  {
    notifyDataSetChanged();
  }

  private class FavoritesFilter
          extends Filter
  {
    private FavoritesFilter() {}

    /**
     * Case-insensitive contains test on col1. An empty query keeps every row.
     */
    protected Filter.FilterResults performFiltering(CharSequence paramCharSequence)
    {
      // The query is lowercased with the UK locale, like col1 below, so "QU" and "qu" both match
      // col1 "Quote".
      String str = paramCharSequence.toString().toLowerCase(Locale.UK);
      Filter.FilterResults localFilterResults = new Filter.FilterResults();
      // A copy taken under the lock removeItem holds, as a delete may run on the UI thread
      // meanwhile.
      ArrayList localArrayList1;
      synchronized (FavoritesAdapter2.this.allItems) {
        localArrayList1 = new ArrayList(FavoritesAdapter2.this.allItems);
      }
      int i = localArrayList1.size();
      ArrayList localArrayList2 = new ArrayList(i);
      for (int j = 0;; j++)
      {
        if (j >= i)
        {
          localFilterResults.values = localArrayList2;
          localFilterResults.count = localArrayList2.size();
          return localFilterResults;
        }
        HashMap localHashMap = (HashMap)localArrayList1.get(j);
        // Matches keep their order from allItems. Because the loop works on a copy, a removal
        // during filtering neither shifts j nor breaks the loop.
        if (((String)localHashMap.get("col1")).toLowerCase(Locale.UK).contains(str)) {
          localArrayList2.add(localHashMap);
        }
      }
    }

    protected void publishResults(CharSequence paramCharSequence, Filter.FilterResults paramFilterResults)
    {
      // The result becomes displayedItems, which from then on is a separate list from allItems;
      // this is why removeItem must remove the row from both.
      FavoritesAdapter2.this.displayedItems = ((ArrayList)paramFilterResults.values);
      FavoritesAdapter2.this.notifyDataSetChanged();
    }
  }
  static class FavoritesViewHolder
  {
    TextView txt1;
    TextView txt2;
    TextView txt3;
    Button speakButton;
    Button stopButton;
    Button deleteButton;
  }
}

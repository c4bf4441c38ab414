/*
 * Shows recent lookups as rows of col1 and col2, with col2 in a font loaded from the app's assets,
 * a play/stop pair and a delete button on each row. A delete goes through confirmRemoveRecent,
 * which asks for confirmation. removeRecent then deletes the word from RecentDataSource, and
 * removeItem drops the row at that position. allItems and displayedItems are the same final list,
 * so a removal through one shows in the other; getFilter returns null, so no filtering is offered.
 */
package app.adapters;

import app.res.IdRes;
import app.res.LayoutRes;
import app.data.RecentDataSource;
import app.dictionary2.DictionaryUtils;
import app.util.SpeechHelper;
import app.util.Toaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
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

public class RecentAdapter extends BaseAdapter
        implements Filterable
{
    private final ArrayList allItems;
    /**
     * Final and set to the same list as allItems, so the two never diverge.
     */
    private final ArrayList displayedItems;
    private final RecentDataSource database;
    private final Context context;
    private final AlertDialog.Builder dialogBuilder;
    private final LayoutInflater inflater;
    private final Typeface typeface;
    /**
     * Both sizes are read once from DictionaryUtils and applied only when a row view is first
     * inflated.
     */
    int subtitleTextSize;
    int titleTextSize;
    private AlertDialog dialog;

    public RecentAdapter(Context context, ArrayList items)
    {
        this.displayedItems = items;
        this.allItems = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.dialogBuilder = new AlertDialog.Builder(context);
        // The data source is opened for each deletion made from the dialog and closed after it,
        // so the adapter holds no connection.
        this.database = new RecentDataSource(context);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Meera.ttf");

        this.titleTextSize = DictionaryUtils.getBottomBarHeightDp(context);
        this.subtitleTextSize = DictionaryUtils.getTabHeightDp(context);
    }

    private static void onPrimaryClick(RecentViewHolder holder, View v) {
        SpeechHelper.speakWithToggle(holder.speakButton, holder.stopButton, "");
    }

    private static void onSecondaryClick(RecentViewHolder holder, View v) {
        SpeechHelper.resetSpeechViews(holder.speakButton, holder.stopButton);
    }

    /**
     * The database delete by word happens before the row removal; if it throws, the exception is
     * printed, and the removal and toast are skipped.
     */
    private void removeRecent(String word, Integer position, DialogInterface dialog, int id) {
        try {
            this.database.open();
            this.database.deleteEnglish(word);
            this.database.close();
            removeItem(position);
            Toaster.show(this.context, "Successfully deleted from recent");
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    private static void dismissDialog(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.cancel();
    }

    private void confirmRemoveRecent(View view) {
        // The word is looked up in allItems at the tag's position, which matches the shown row
        // because the two fields are one list.
        final Integer position = (Integer)view.getTag();
        final String word = (String)((HashMap)this.allItems.get(position)).get("col1");
        // The message names the word; "Yes" is on the negative button and "No" on the positive
        // one.
        this.dialogBuilder.setMessage("Are you sure you want to delete \"" + word + "\"?")
                .setCancelable(true)
                .setNegativeButton("Yes", (dialog, value) -> removeRecent(word, position, dialog, value))
                .setPositiveButton("No", (dialog,value) -> dismissDialog(dialog, value));
        this.dialog = this.dialogBuilder.create();
        this.dialog.show();
    }

    /**
     * Removing by position shifts later rows up by one; their delete buttons get their new
     * positions on the rebind that notifyDataSetChanged triggers.
     */
    private void removeItem(int paramInt) {
        try {
            this.allItems.remove(paramInt);
            notifyDataSetChanged();
        }
        catch (Exception localException) {
            localException.printStackTrace();
        }
    }

  public int getCount() {
    return this.displayedItems.size();
  }

  public Filter getFilter() {
    // Null means this adapter offers no filter, so callers must not invoke filter on the result.
    return null;
  }

  public Object getItem(int paramInt) {
    return this.displayedItems.get(paramInt);
  }

  public long getItemId(int paramInt) {
    return paramInt;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
      final RecentViewHolder holder;
      if (convertView == null) {
          convertView = this.inflater.inflate(LayoutRes.recentListItem, parent, false);
          holder = new RecentViewHolder();
          holder.column1Text = convertView.findViewById(IdRes.textColumn1);
          holder.column2Text = convertView.findViewById(IdRes.textColumn2);
          holder.speakButton = convertView.findViewById(IdRes.playButton);
          holder.stopButton = convertView.findViewById(IdRes.pauseButton);
          holder.speakButton.setOnClickListener(v -> onPrimaryClick(holder, v));
          holder.stopButton.setOnClickListener(v -> onSecondaryClick(holder, v));
          holder.deleteButton = convertView.findViewById(IdRes.deleteButton);
          // A method reference: the handler receives the clicked button and reads its position
          // tag.
          holder.deleteButton.setOnClickListener(this::confirmRemoveRecent);
          holder.column2Text.setTypeface(this.typeface);
          holder.column2Text.setTextSize(this.subtitleTextSize);
          holder.column1Text.setTextSize(this.titleTextSize);
          convertView.setTag(holder);
      } else {
          holder = (RecentViewHolder)convertView.getTag();
      }
    HashMap<String, String> map = (HashMap<String, String>) displayedItems.get(position);
    holder.column1Text.setText(map.get("col1"));
    holder.column2Text.setText(map.get("col2"));
    holder.speakButton.setTag(map.get("col1"));
    // Refreshed on every bind, so a recycled view deletes the row it now shows.
    holder.deleteButton.setTag(position);

    return convertView;
  }
  static class RecentViewHolder
  {
      TextView column1Text;
      TextView column2Text;
      Button speakButton;
      Button stopButton;
      Button deleteButton;
  }
}

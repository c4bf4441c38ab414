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

/**
 * Recent-words list. The shown list and the full list are the same final object, so a removal from
 * one changes getCount at once.
 */
public class RecentAdapter extends BaseAdapter
        implements Filterable
{
    private final ArrayList allItems;
    private final ArrayList displayedItems;
    private final RecentDataSource database;
    private final Context context;
    private final AlertDialog.Builder dialogBuilder;
    private final LayoutInflater inflater;
    private final Typeface typeface;
    int subtitleTextSize;
    int titleTextSize;
    private AlertDialog dialog;

    public RecentAdapter(Context paramContext, ArrayList paramArrayList)
    {
        this.displayedItems = paramArrayList;
        this.allItems = paramArrayList;
        this.inflater = LayoutInflater.from(paramContext);
        this.context = paramContext;
        this.dialogBuilder = new AlertDialog.Builder(paramContext);
        // The data source is opened for each deletion made from the dialog and closed after it,
        // so the adapter holds no connection.
        this.database = new RecentDataSource(paramContext);
        this.typeface = Typeface.createFromAsset(paramContext.getAssets(), "fonts/Meera.ttf");

        // Both text sizes are read once here and applied when each row is inflated.
        int dp450 = DictionaryUtils.getBottomBarHeightDp(paramContext);

        this.titleTextSize = dp450;
        this.subtitleTextSize = DictionaryUtils.getTabHeightDp(paramContext);
    }

    private static void onPrimaryClick(RecentViewHolder holder, View v) {
        SpeechHelper.speakWithToggle(holder.txt3, holder.txt4, "");
    }

    private static void onSecondaryClick(RecentViewHolder holder, View v) {
        SpeechHelper.resetSpeechViews(holder.txt3, holder.txt4);
    }

    /**
     * The row is removed from the list only after deleteEnglish returns. An exception skips the
     * removal and the toast.
     */
    private void removeRecent(String word, Integer toal, DialogInterface paramDialogInterface, int paramInt) {
        try {
            this.database.open();
            this.database.deleteEnglish(word);
            this.database.close();
            removeItem(toal);
            Toaster.show(this.context, "Successfully deleted from recent");
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    private static void dismissDialog(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.cancel();
    }

    private void confirmRemoveRecent(View paramView) {
        // The tag is the row position written in getView. The word shown in the dialog and passed
        // on for deletion is read from that position.
        final Integer toal = (Integer)paramView.getTag();
        final String word = (String)((HashMap)this.allItems.get(toal)).get("col1");
        this.dialogBuilder.setMessage("Are you sure you want to delete \"" + word + "\"?")
                .setCancelable(true)
                .setNegativeButton("Yes", (dialog, value) -> removeRecent(word, toal, dialog, value))
                .setPositiveButton("No", (dialog,value) -> dismissDialog(dialog, value));
        this.dialog = this.dialogBuilder.create();
        this.dialog.show();
    }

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
    return null;
  }

  public Object getItem(int paramInt) {
    return this.displayedItems.get(paramInt);
  }

  public long getItemId(int paramInt) {
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
      final RecentViewHolder holder;
      if (paramView == null) {
          paramView = this.inflater.inflate(LayoutRes.recentListItem, paramViewGroup, false);
          holder = new RecentViewHolder();
          holder.txt1 = paramView.findViewById(IdRes.textColumn1);
          holder.txt2 = paramView.findViewById(IdRes.textColumn2);
          holder.txt3 = paramView.findViewById(IdRes.playButton);
          holder.txt4 = paramView.findViewById(IdRes.pauseButton);
          holder.txt3.setOnClickListener(v -> onPrimaryClick(holder, v));
          holder.txt4.setOnClickListener(v -> onSecondaryClick(holder, v));
          holder.txt5 = paramView.findViewById(IdRes.deleteButton);
          // One listener per inflated row. It reads the position from the button's tag at click
          // time, so recycling does not break it.
          holder.txt5.setOnClickListener(this::confirmRemoveRecent);
          // The typeface and sizes are fixed for the adapter's lifetime, so they are set only at
          // inflation.
          holder.txt2.setTypeface(this.typeface);
          holder.txt2.setTextSize(this.subtitleTextSize);
          holder.txt1.setTextSize(this.titleTextSize);
          paramView.setTag(holder);
      } else {
          holder = (RecentViewHolder)paramView.getTag();
      }
    HashMap<String, String> localHashMap = (HashMap<String, String>) displayedItems.get(paramInt);
    holder.txt1.setText(localHashMap.get("col1"));
    holder.txt2.setText(localHashMap.get("col2"));
    // Tags are set on every bind because a recycled row still carries the previous row's word and
    // position.
    holder.txt3.setTag(localHashMap.get("col1"));
    holder.txt5.setTag(paramInt);

    return paramView;
  }
  static class RecentViewHolder
  {
      TextView txt1;
      TextView txt2;
      Button txt3;
      Button txt4;
      Button txt5;
  }
}

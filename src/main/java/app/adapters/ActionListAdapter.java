/*
 * Binds a list of HashMap rows to list items that show col1 and col2, each with two play/stop
 * button pairs, and narrows the shown rows by a prefix match on col1. allItems and displayedItems
 * start as the same list passed to the constructor. The filter builds a new list from allItems on
 * Android's filter worker thread, and publishResults swaps that list into displayedItems.
 * getCount, getItem and getView therefore always read the latest published result. Each row view
 * is recycled through a holder kept in its tag, so its click listeners are attached only once per
 * inflated view.
 */
package app.adapters;

import app.res.IdRes;
import app.res.LayoutRes;
import app.dictionary2.DictionaryUtils;
import app.util.SpeechHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ActionListAdapter
  extends BaseAdapter
  implements Filterable
{
  /**
   * A single instance is returned by getFilter, so repeated filter calls share one Filter and its
   * request queue.
   */
  private final PrefixFilter filter = new PrefixFilter();

  /**
   * The full list given to the constructor; the filter reads it but never replaces it.
   */
  ArrayList allItems;
  /**
   * Rows shown now; this is the same object as allItems until the first filter result is
   * published.
   */
  ArrayList displayedItems;

  final LayoutInflater inflater;
  int textSize;

  public ActionListAdapter(Context paramContext, ArrayList paramArrayList)
  {
    this.displayedItems = paramArrayList;
    this.allItems = paramArrayList;
    this.inflater = LayoutInflater.from(paramContext);
    // Read once here, and applied to the second column only when a row view is first inflated.
    this.textSize = DictionaryUtils.getToolbarHeightDp(paramContext);
  }

  public int getCount()
  {
    return this.displayedItems.size();
  }

  public Filter getFilter()
  {
    return this.filter;
  }

  public Object getItem(int paramInt)
  {
    return this.displayedItems.get(paramInt);
  }

  public long getItemId(int paramInt)
  {
    // The id is just the position, so it does not follow a row across filtering: id 0 is whatever
    // row is first in the current shown list.
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    final ActionViewHolder holder;

    // No recycled view: inflate one, look up its children once, and cache them in a holder stored
    // as the view's tag.
    if (paramView == null)
    {
      paramView = this.inflater.inflate(LayoutRes.actionListItem, paramViewGroup, false);
      holder = new ActionViewHolder();
      holder.txt1 = paramView.findViewById(IdRes.textColumn1);
      holder.txt2 = paramView.findViewById(IdRes.textColumn2);
      holder.speakButton = paramView.findViewById(IdRes.playButton);
      holder.speakButton2 = paramView.findViewById(IdRes.playButton2);
      holder.stopButton = paramView.findViewById(IdRes.pauseButton);
      holder.stopButton2 = paramView.findViewById(IdRes.pauseButton2);
      holder.actionLayout = paramView.findViewById(IdRes.actionLayout);
      // The listeners capture this holder, not a position, so they keep working when the view is
      // later rebound to another row.
      holder.speakButton.setOnClickListener(v -> onPrimaryClick(holder, v));
      holder.stopButton.setOnClickListener(v -> onSecondaryClick(holder, v));
      holder.speakButton2.setOnClickListener(v -> onTertiaryClick(holder, v));
      holder.stopButton2.setOnClickListener(v -> onQuaternaryClick(holder, v));
      holder.txt2.setTextSize(this.textSize);
      paramView.setTag(holder);
    }
    else
    {
      // Recycled view: reuse the holder set when it was inflated, along with the listeners already
      // attached.
      holder = (ActionViewHolder)paramView.getTag();
    }
    HashMap<String, String> localHashMap = (HashMap<String, String>) displayedItems.get(paramInt);
    holder.txt1.setText(localHashMap.get("col1"));
    holder.txt2.setText(localHashMap.get("col2"));
    // The row's texts are kept as tags on the two play buttons; the click handlers below pass only
    // the buttons and an empty string to SpeechHelper.
    holder.speakButton.setTag(localHashMap.get("col1"));
    holder.speakButton2.setTag(localHashMap.get("col2"));
      // Set on every bind so a reused row always shows the action layout.
      holder.actionLayout.setVisibility(View.VISIBLE);

    return paramView;
  }

  static class ActionViewHolder
  {
    TextView txt1;
    TextView txt2;
    Button speakButton;
    Button speakButton2;
    Button stopButton;
    Button stopButton2;
    LinearLayout actionLayout;
  }

  /**
   * Each handler acts on one play/stop pair: a play button goes to speakWithToggle with its stop
   * partner, and a stop button goes to resetSpeechViews.
   */
  private static void onPrimaryClick(ActionViewHolder holder, View v) {
    SpeechHelper.speakWithToggle(holder.speakButton, holder.stopButton, "");
  }

  private static void onSecondaryClick(ActionViewHolder holder, View v) {
    SpeechHelper.resetSpeechViews(holder.speakButton, holder.stopButton);
  }
  private static void onTertiaryClick(ActionViewHolder holder, View v) {
    SpeechHelper.speakWithToggle(holder.speakButton2, holder.stopButton2, "");
  }

  private static void onQuaternaryClick(ActionViewHolder holder, View v) {
    SpeechHelper.resetSpeechViews(holder.speakButton2, holder.stopButton2);
  }
  private class PrefixFilter
    extends Filter
  {
    private PrefixFilter() {}

    protected Filter.FilterResults performFiltering(CharSequence paramCharSequence)
    {
      // The query is used as given, while col1 is lowercased with the English locale. A query "ab"
      // matches col1 "Abc", and an empty query keeps every row, since every string starts with "".
      String str = paramCharSequence.toString();
      Filter.FilterResults localFilterResults = new Filter.FilterResults();
      ArrayList localArrayList1 = ActionListAdapter.this.allItems;
      int i = localArrayList1.size();
      ArrayList localArrayList2 = new ArrayList(i);
      // The exit test is inside the loop: once j reaches the size, the collected matches are
      // returned with their count.
      for (int j = 0;; j++)
      {
        if (j >= i)
        {
          localFilterResults.values = localArrayList2;
          localFilterResults.count = localArrayList2.size();
          return localFilterResults;
        }
          // col1 must be present and a String, or the lowercase call throws.
          HashMap<String, String> localHashMap = (HashMap<String, String>) localArrayList1.get(j);
        if (((String)localHashMap.get("col1")).toLowerCase(Locale.ENGLISH).startsWith(str)) {
          localArrayList2.add(localHashMap);
        }
      }
    }

    protected void publishResults(CharSequence paramCharSequence, Filter.FilterResults paramFilterResults)
    {
      // Runs on the UI thread. The result list replaces displayedItems and leaves allItems whole,
      // so a later, broader query can bring rows back.
      ActionListAdapter.this.displayedItems = ((ArrayList)paramFilterResults.values);
      ActionListAdapter.this.notifyDataSetChanged();
    }
  }

}

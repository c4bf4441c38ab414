/*
 * Binds HashMap rows to two-column list items, showing col1 in lower case and col2 in a typeface
 * loaded at construction, with a play/stop pair on each row. Rows are filtered by a
 * case-insensitive substring of col1. The full list and the shown list start as the same list. The
 * filter builds a new list from allItems in the background, and publishResults swaps it in, so
 * getCount, getItem and getView follow the latest published result. Row views are recycled through
 * a holder kept in each view's tag.
 */
package app.adapters;

import app.res.IdRes;
import app.res.LayoutRes;
import app.dictionary2.DictionaryUtils;
import app.util.SpeechHelper;

import android.content.Context;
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
import java.util.Locale;

public class MapListAdapter
  extends BaseAdapter
  implements Filterable
{
  private final MapFilter filter = new MapFilter();

  ArrayList allItems;
  ArrayList displayedItems;

  LayoutInflater inflater;

  /**
   * Loaded once and applied to col2 on every bind.
   */
  Typeface typeface;

  public MapListAdapter(Context paramContext, ArrayList paramArrayList)
  {
    this.displayedItems = paramArrayList;
    this.allItems = paramArrayList;
    this.inflater = LayoutInflater.from(paramContext);
    this.typeface = DictionaryUtils.loadMeeraTypeface(paramContext);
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
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    final MapViewHolder holder;
    // No recycled view: inflate one and cache its children and listeners in a holder kept as its
    // tag; otherwise reuse that holder.
    if (paramView == null) {
        paramView = inflater.inflate(LayoutRes.mapListItem, paramViewGroup, false);
        holder = new MapViewHolder();
        holder.txt1 = paramView.findViewById(IdRes.textColumn1);
        holder.txt2 = paramView.findViewById(IdRes.textColumn2);
        holder.play = paramView.findViewById(IdRes.playButton);
        holder.pause = paramView.findViewById(IdRes.pauseButton);

        // The listeners use the holder's own buttons, so they stay correct after the view is
        // rebound to another row.
        holder.play.setOnClickListener(v -> onPlay(holder, v));

        holder.pause.setOnClickListener(v -> onPause(holder, v));
        paramView.setTag(holder);
    } else {
        holder = (MapViewHolder)paramView.getTag();
    }

    HashMap localHashMap1 = (HashMap)this.displayedItems.get(paramInt);

      // Only the displayed text is lowercased; the play button's tag below keeps the original
      // col1.
      holder.txt1.setText(((String)localHashMap1.get("col1")).toLowerCase(Locale.ENGLISH));
      holder.txt2.setText((CharSequence)localHashMap1.get("col2"));
    holder.txt2.setTypeface(this.typeface);

    holder.play.setTag(localHashMap1.get("col1"));

    return paramView;
  }
  private class MapFilter
    extends Filter
  {
    private MapFilter() {}

    protected Filter.FilterResults performFiltering(CharSequence paramCharSequence)
    {
      // Both sides are lowercased with the UK locale, so query "CAT" matches col1 "Wildcat"
      // because "wildcat" contains "cat"; an empty query keeps every row.
      String str = paramCharSequence.toString().toLowerCase(Locale.UK);
      Filter.FilterResults localFilterResults = new Filter.FilterResults();
      // The full list is read directly, not copied, and each search starts from every row.
      ArrayList localArrayList1 = MapListAdapter.this.allItems;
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
        if (((String)localHashMap.get("col1")).toLowerCase(Locale.UK).contains(str)) {
          localArrayList2.add(localHashMap);
        }
      }
    }

    protected void publishResults(CharSequence paramCharSequence, Filter.FilterResults paramFilterResults)
    {
      // allItems stays whole, so clearing the query brings every row back.
      MapListAdapter.this.displayedItems = ((ArrayList)paramFilterResults.values);
      MapListAdapter.this.notifyDataSetChanged();
    }
  }
  /**
   * Play goes to speakWithToggle with its stop partner; stop goes to resetSpeechViews with the
   * same pair.
   */
  private static void onPlay(MapViewHolder holder, View v) {
    SpeechHelper.speakWithToggle(holder.play, holder.pause, "");
  }

  private static void onPause(MapViewHolder holder, View v) {
    SpeechHelper.resetSpeechViews(holder.play, holder.pause);
  }


  static class MapViewHolder
  {
    TextView txt1;
    TextView txt2;
      Button play;
      Button pause;
  }
}

/*
 * Binds HashMap rows to a plain two-column item with no buttons, and filters for rows whose
 * lowercased col1 contains the query. The constructor's list serves as both the full list and the
 * shown list. publishResults replaces the shown list with each filter result, and getCount,
 * getItem and getView read from it. Row views are recycled through a holder kept in each view's
 * tag.
 */
package app.adapters;

import app.res.IdRes;
import app.res.LayoutRes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleListAdapter2
  extends BaseAdapter
  implements Filterable
{
    private final SimpleFilter filter = new SimpleFilter();

  private final ArrayList allItems;
  private ArrayList displayedItems;

  private final LayoutInflater inflater;

    public SimpleListAdapter2(Context paramContext, ArrayList paramArrayList)
  {
    this.displayedItems = paramArrayList;
    this.allItems = paramArrayList;
    this.inflater = LayoutInflater.from(paramContext);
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
    final SimpleViewHolder holder;

    // No recycled view: inflate one and cache its two text views in a holder kept as its tag;
    // otherwise reuse that holder.
    if (paramView == null)
    {
      paramView = this.inflater.inflate(LayoutRes.simpleListItem, paramViewGroup, false);
      holder = new SimpleViewHolder();
      holder.txt1 = paramView.findViewById(IdRes.textColumn1);
      holder.txt2 = paramView.findViewById(IdRes.textColumn2);
      paramView.setTag(holder);
    }
    else
    {
      holder = (SimpleViewHolder)paramView.getTag();
    }

    HashMap localHashMap = (HashMap)displayedItems.get(paramInt);

      holder.txt1.setText((CharSequence)localHashMap.get("col1"));
      holder.txt2.setText((CharSequence)localHashMap.get("col2"));

    return paramView;
  }

  private class SimpleFilter
          extends Filter
  {
    private SimpleFilter() {}

    protected Filter.FilterResults performFiltering(CharSequence paramCharSequence)
    {
      // The query is used as given, while col1 is lowercased with the default locale; query "ab"
      // matches col1 "CAB", and an empty query keeps every row.
      String str = paramCharSequence.toString();
      Filter.FilterResults localFilterResults = new Filter.FilterResults();
      // The full list is read, so each search starts from every row, not from the previous result.
      ArrayList localArrayList1 = SimpleListAdapter2.this.allItems;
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
        if (((String)localHashMap.get("col1")).toLowerCase().contains(str)) {
          localArrayList2.add(localHashMap);
        }
      }
    }

    protected void publishResults(CharSequence paramCharSequence, Filter.FilterResults paramFilterResults)
    {
      // Replacing displayedItems leaves allItems whole, so a broader query restores rows.
      SimpleListAdapter2.this.displayedItems = ((ArrayList)paramFilterResults.values);
      SimpleListAdapter2.this.notifyDataSetChanged();
    }
  }
  static class SimpleViewHolder
  {
    TextView txt1;
    TextView txt2;
  }
}

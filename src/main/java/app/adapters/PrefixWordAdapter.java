/*
 * Shows two-line rows from HashMaps keyed "col1" and "col2", and filters them by a case-sensitive
 * prefix of the first column. allItems holds the full list given at construction and items holds
 * the rows shown. The filter always scans allItems, and publishResults replaces items with the
 * matches and asks the list to redraw. Each row has a speak/stop button pair, and its second text
 * gets the loaded typeface and fixed padding.
 */
package app.adapters;

import app.dictionary2.DictionaryUtils;
import app.res.IdRes;
import app.res.LayoutRes;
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

/**
 * The type Prefix word adapter.
 */
public class PrefixWordAdapter extends BaseAdapter implements Filterable {

    LayoutInflater inflater;
    /**
     * Rows shown. This starts as the same object as allItems and is replaced by each filter
     * result.
     */
    ArrayList items;
    /**
     * Full list. It is assigned only in the constructor, so filtering never shortens it.
     */
    ArrayList allItems;
    Typeface typeface;

    private final PrefixFilter filter = new PrefixFilter();

    /**
     * Converted once from dp to pixels: 3 dp on top and 5 dp on each side of the second text.
     */
    private final int topPadding;
    private final int leftPadding;
    private final int rightPadding;

    /**
     * Instantiates a new Prefix word adapter.
     *
     * @param context  the context
     * @param dataItems the data items
     */
    public PrefixWordAdapter(Context context, ArrayList dataItems) {
        this.inflater = LayoutInflater.from(context);

        items = dataItems;
        allItems = items;

        typeface = DictionaryUtils.loadMeeraTypeface(context);

        topPadding = DictionaryUtils.dpToPx(context, 3);
        leftPadding = DictionaryUtils.dpToPx(context, 5);
        rightPadding = leftPadding;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SimpleViewHolder holder;

        // Any exception while building or binding a row is caught and printed. convertView is then
        // returned in whatever state it reached.
        try {
            if (convertView == null) {
                convertView = inflater.inflate(LayoutRes.app_ux_design_listitem_dual_line_texts_2_text, parent, false);

                holder = new SimpleViewHolder();
                holder.text1 = (TextView)convertView.findViewById(IdRes.text1);
                holder.text2 = (TextView)convertView.findViewById(IdRes.text2);

                holder.button1 = (Button) convertView.findViewById(IdRes.speaker);
                holder.button2 = (Button) convertView.findViewById(IdRes.mute);
                // Listeners close over this view's holder, so each speak/stop pair acts on its own
                // row.
                holder.button1.setOnClickListener(v -> onFirstButtonClick(holder, v));
                holder.button2.setOnClickListener(v -> onSecondButtonClick(holder, v));

                holder.text2.setTypeface(typeface);

                convertView.setTag(holder);
            } else {
                holder = (SimpleViewHolder) convertView.getTag();
            }

            // Binding runs on every call. The first column's text is also kept as the speak
            // button's tag.
            HashMap map = (HashMap) items.get(position);
            holder.text1.setText((CharSequence) map.get("col1"));
            holder.text2.setText((CharSequence) map.get("col2"));
            holder.button1.setTag(map.get("col1"));

            // Padding is reapplied on each bind, so a recycled view always has the same values.
            holder.text2.setPadding(leftPadding, topPadding, rightPadding, 0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class PrefixFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString();
            FilterResults results = new FilterResults();

            // Scans the full list every time, so deleting characters from the constraint brings
            // rows back.
            final ArrayList<HashMap> list = allItems;

            int count = list.size();
            final ArrayList<HashMap> newList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                final HashMap map = list.get(i);
                String value = (String) map.get("col1");
                // Prefix test on the first column only, and case-sensitive. For example, "ab"
                // keeps "abc" and drops "Abc" and "cab"; an empty constraint keeps every row.
                if (value.startsWith(filterString)) {
                    newList.add(map);
                }
            }

            results.values = newList;
            results.count = newList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            //noinspection unchecked
            items = (ArrayList<HashMap<String, Object>>) results.values;
            // publishResults runs on the UI thread, so items changes there before the redraw
            // request.
            PrefixWordAdapter.this.notifyDataSetChanged();
        }

    }

    /**
     * Passes the row's speak and stop buttons to SpeechHelper as a pair, with an empty string as
     * the third argument.
     */
    private static void onFirstButtonClick(final SimpleViewHolder holder, View view) {
        SpeechHelper.speakWithToggle(holder.button1, holder.button2, "");
    }

    private static void onSecondButtonClick(final SimpleViewHolder holder, View view) {
        SpeechHelper.resetSpeechViews(holder.button1, holder.button2);
    }

    /**
     * Two-line row (text1, text2) with speak and mute buttons.
     */
    static class SimpleViewHolder {
        TextView text1;
        TextView text2;
        Button button1;
        Button button2;
    }
}

/*
 * Feeds a list view with two-column rows, each a HashMap whose "col1" and "col2" hold the texts,
 * and narrows the rows shown to those where either column starts with a typed prefix. The adapter
 * keeps two references: allItems, the full list fixed at construction, and items, the list that
 * getCount, getItem and getView read. Every filter pass scans allItems on the filter's worker
 * thread. publishResults then replaces items with the matching subset and notifies the view, so an
 * empty constraint brings back every row. Each row has two speak/stop button pairs, one per
 * column, and they are wired once per inflated view through a view holder.
 */
package app.adapters;

import app.dictionary2.DictionaryUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.util.SpeechHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class DualColumnWordAdapter extends BaseAdapter implements android.widget.Filterable {

    final LayoutInflater inflater;
    /**
     * Rows currently displayed. This starts as the same list object as allItems and is replaced by
     * each filter result.
     */
    ArrayList items;
    /**
     * Text size for the second text of each new row, taken from
     * DictionaryUtils.getToolbarHeightDp. setTextSize reads it as scaled pixels.
     */
    int textSize;

    /**
     * Full source list that every filter pass reads from. It is assigned only in the constructor.
     */
    ArrayList allItems;
    private final DualColumnFilter filter = new DualColumnFilter();

    /**
     * Instantiates a new Dual column word adapter.
     *
     * @param context the context
     * @param dataList the data list
     */
    public DualColumnWordAdapter(Context context, ArrayList dataList) {
        items = dataList;
        allItems = items;
        this.inflater = LayoutInflater.from(context);
        textSize = DictionaryUtils.getToolbarHeightDp(context);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getCount() {
        // A null items list counts as zero rows, so the list never asks getView or getItem for a
        // position.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so after filtering the same id can name a different row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WordViewHolder holder;

        // Inflation, view lookups and listener wiring happen only for a new row view. A recycled
        // view brings its holder back through its tag, so listeners are never attached twice.
        if (convertView == null) {
            convertView = inflater.inflate(
                    LayoutRes.app_ux_design_listitem_dual_line_texts_3_text_button, parent, false);

            holder = new WordViewHolder();
            holder.text1 = (TextView) convertView.findViewById(IdRes.text1);
            holder.text2 = (TextView) convertView.findViewById(IdRes.text2);
            holder.speakButton = convertView.findViewById(IdRes.speaker);
            holder.stopButton = convertView.findViewById(IdRes.mute);
            holder.speakButton2 = convertView.findViewById(IdRes.speaker2);
            holder.stopButton2 = convertView.findViewById(IdRes.mute2);
            holder.container = (LinearLayout) convertView.findViewById(IdRes.text_parent);

            // Each listener closes over this view's holder, so a click drives the button pair of
            // the row it was pressed in, even after the view is rebound to another position.
            holder.speakButton.setOnClickListener(v -> onSpeakClick(holder, v));
            holder.stopButton.setOnClickListener(v -> onStopClick(holder, v));
            holder.speakButton2.setOnClickListener(v -> onSpeak2Click(holder, v));
            holder.stopButton2.setOnClickListener(v -> onStop2Click(holder, v));

            holder.text2.setTextSize(textSize);
            convertView.setTag(holder);
        } else {
            holder = (WordViewHolder) convertView.getTag();
        }

        // Binding runs on every call, for new and recycled views alike. Each column's text goes to
        // its TextView and is also stored as the tag of that column's speak button.
        HashMap map = (HashMap) items.get(position);
        holder.text1.setText((CharSequence) map.get("col1"));
        holder.text2.setText((CharSequence) map.get("col2"));
        holder.speakButton.setTag(map.get("col1"));
        holder.speakButton2.setTag(map.get("col2"));

        // Forces the text container visible on each bind, whatever visibility the recycled view
        // had.
        holder.container.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Hands the first column's speak and stop buttons to SpeechHelper as a pair, with an empty
     * string as the third argument. onStopClick resets the same pair.
     */
    private static void onSpeakClick(final WordViewHolder holder, View view) {
        SpeechHelper.speakWithToggle(holder.speakButton, holder.stopButton, "");
    }

    private static void onStopClick(final WordViewHolder holder, View view) {
        SpeechHelper.resetSpeechViews(holder.speakButton, holder.stopButton);
    }

    /**
     * Same handling as onSpeakClick, applied to the second column's pair, so the two columns never
     * share buttons.
     */
    private static void onSpeak2Click(final WordViewHolder holder, View view) {
        SpeechHelper.speakWithToggle(holder.speakButton2, holder.stopButton2, "");
    }

    private static void onStop2Click(final WordViewHolder holder, View view) {
        SpeechHelper.resetSpeechViews(holder.speakButton2, holder.stopButton2);
    }

    static class WordViewHolder {
        TextView text1;
        TextView text2;
        Button speakButton;
        Button speakButton2;
        Button stopButton;
        Button stopButton2;
        LinearLayout container;
    }

    private class DualColumnFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is case-sensitive and passes when either column starts with the constraint.
            // With "ca", the row {col1 "cat", col2 "x"} is kept, while {col1 "Cat", col2 "dog"} is
            // dropped.
            String filterString = constraint.toString();
            FilterResults results = new FilterResults();

            // Always starts from the full list and never from the current subset, so shortening
            // the constraint widens the result again.
            final ArrayList<HashMap> list = allItems;

            int count = list.size();
            // Capacity is the full count, the most rows that can match.
            final ArrayList<HashMap> newList = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                final HashMap map = list.get(i);
                String col1 = (String) map.get("col1");
                String col2 = (String) map.get("col2");
                if (col1.startsWith(filterString) || col2.startsWith(filterString)) {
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

            // publishResults runs on the UI thread, so the swap of items and the redraw request
            // happen together there.
            DualColumnWordAdapter.this.notifyDataSetChanged();
        }

    }
}

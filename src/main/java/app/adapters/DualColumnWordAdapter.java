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

/**
 * Adapter for rows with two text columns, each column with its own speak and mute button pair.
 * Rows are HashMaps read by the keys "col1" and "col2".
 */
public class DualColumnWordAdapter extends BaseAdapter implements android.widget.Filterable {

    final LayoutInflater inflater;
    ArrayList items;
    int textSize;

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
        // allItems is the source every filter pass reads from. items is replaced by each published
        // result. Both start as the same list object.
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
        // A null list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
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
        final WordViewHolder holder;

        // Views, listeners and text size are set up only when a row is first inflated. Recycled
        // rows get the same holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    LayoutRes.app_ux_design_listitem_dual_line_texts_3_text_button, parent, false);

            holder = new WordViewHolder();
            holder.text1 = (TextView) convertView.findViewById(IdRes.text1);
            holder.text2 = (TextView) convertView.findViewById(IdRes.text2);
            holder.speakerButton = convertView.findViewById(IdRes.speaker);
            holder.muteButton = convertView.findViewById(IdRes.mute);
            holder.speakerButton2 = convertView.findViewById(IdRes.speaker2);
            holder.muteButton2 = convertView.findViewById(IdRes.mute2);
            holder.container = (LinearLayout) convertView.findViewById(IdRes.text_parent);

            // Each listener captures its own holder, so a click always toggles the buttons of the
            // row it was built for.
            holder.speakerButton.setOnClickListener(v -> onSpeakerClick(holder, v));
            holder.muteButton.setOnClickListener(v -> onMuteClick(holder, v));
            holder.speakerButton2.setOnClickListener(v -> onSpeaker2Click(holder, v));
            holder.muteButton2.setOnClickListener(v -> onMute2Click(holder, v));

            holder.text2.setTextSize(textSize);
            convertView.setTag(holder);
        } else {
            holder = (WordViewHolder) convertView.getTag();
        }

        HashMap map = (HashMap) items.get(position);
        holder.text1.setText((CharSequence) map.get("col1"));
        holder.text2.setText((CharSequence) map.get("col2"));
        // The speak buttons carry their column's text as the tag.
        holder.speakerButton.setTag(map.get("col1"));
        holder.speakerButton2.setTag(map.get("col2"));

        holder.container.setVisibility(View.VISIBLE);

        return convertView;
    }

    private static void onSpeakerClick(final WordViewHolder holder, View view) {
        SpeechHelper.speakWithToggle(holder.speakerButton, holder.muteButton, "");
    }

    private static void onMuteClick(final WordViewHolder holder, View view) {
        SpeechHelper.resetSpeechViews(holder.speakerButton, holder.muteButton);
    }

    private static void onSpeaker2Click(final WordViewHolder holder, View view) {
        SpeechHelper.speakWithToggle(holder.speakerButton2, holder.muteButton2, "");
    }

    private static void onMute2Click(final WordViewHolder holder, View view) {
        SpeechHelper.resetSpeechViews(holder.speakerButton2, holder.muteButton2);
    }

    static class WordViewHolder {
        TextView text1;
        TextView text2;
        Button speakerButton;
        Button speakerButton2;
        Button muteButton;
        Button muteButton2;
        LinearLayout container;
    }

    private class DualColumnFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The match is a case-sensitive prefix test on either column, so an empty constraint
            // keeps every row. The constraint and both column values must be non-null.
            String filterString = constraint.toString();
            FilterResults results = new FilterResults();

            // Reading from allItems, not items, means a shorter constraint brings back rows a
            // longer one removed.
            final ArrayList<HashMap> list = allItems;

            int count = list.size();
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

            // Only items is swapped, so allItems keeps the full data for the next pass.
            DualColumnWordAdapter.this.notifyDataSetChanged();
        }

    }
}

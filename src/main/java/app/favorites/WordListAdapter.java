/*
 * Backs one favorites list: each row shows a word (col1), its meaning (col2) and a check box whose
 * state lives in the checked array rather than in the views. getView reuses row views through
 * ViewHolder and rebinds text, fonts and check state on every call. selectAll, clearSelection,
 * hasSelection and getChecked let FavoritesFragment read and change the selection by row index.
 * The checked array is sized once from the row count at construction.
 */
package app.favorites;

import app.dictionary2.DictionaryUtils;

import app.res.IdRes;
import app.res.LayoutRes;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

class WordListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private Typeface typeface;
    /**
     * Kept as given, not copied; each element is read as a HashMap with col1 and col2.
     */
    private ArrayList items;
    private String language;
    private final boolean[] checked; // states of the check boxes
    private int wordTextSize;
    private int meaningTextSize;

    WordListAdapter(Context context, ArrayList rows, String language) {
        super();
        this.items = rows;
        this.language = language;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeface = DictionaryUtils.loadMeeraTypeface(context);
        checked = new boolean[rows.size()];
        // Both sizes come from DictionaryUtils helpers and go to setTextSize unchanged, which
        // reads them as scaled pixels.
        wordTextSize = DictionaryUtils.getToolbarHeightDp(context);
        meaningTextSize = DictionaryUtils.getTabHeightDp(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HashMap getItem(int position) {
        return (HashMap)items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        View v;
        if(view == null) {
            v = inflater.inflate(LayoutRes.favoriteRow, parent, false);
            holder = new ViewHolder();
            holder.wordView = v.findViewById(IdRes.wordText);
            holder.meaningView = v.findViewById(IdRes.meaningText);
            holder.checkBox = v.findViewById(IdRes.checkBox);
            v.setTag(holder);
        } else {
            v = view;
            holder = (ViewHolder) v.getTag();
            // The old listener is detached before setChecked below; otherwise restoring this row's
            // state would fire the previous row's listener and write into that row's slot.
            holder.checkBox.setOnCheckedChangeListener(null);
        }
        HashMap rowData = (HashMap)items.get(position);
        holder.wordView.setText((CharSequence)rowData.get("col1"));
        // English rows put the typeface on the meaning and use wordTextSize for the word;
        // Malayalam rows put it on the word and swap the two sizes.
        if(this.language.equals("English")) {
            holder.meaningView.setTypeface(typeface);
            holder.wordView.setTextSize(wordTextSize);
            holder.meaningView.setTextSize(meaningTextSize);
        } else { // Malayalam
            holder.wordView.setTypeface(typeface);
            holder.wordView.setTextSize(meaningTextSize);
            holder.meaningView.setTextSize(wordTextSize);
        }
        holder.meaningView.setText((CharSequence)rowData.get("col2"));
        // Tapping a meaning toggles it between one ellipsized line and its full wrapped length,
        // through limitToSingleLine.
        holder.meaningView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView)view;
                limitToSingleLine(textView);
            }
        });
        // state of checkbox.
        holder.checkBox.setChecked(checked[position]);
        holder.checkBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // position is captured at each bind, so each listener writes only the slot
                        // of the row it was bound for.
                        WordListAdapter.this.checked[position] = isChecked;
                    }
                });
        return v;
    }

    /**
     * Uses the current line count as the toggle state: more than one line means expanded, so it
     * collapses to one ellipsized line; one line means collapsed or short, so wrapping is allowed
     * again.
     */
    private void limitToSingleLine(TextView textView) {
        int lineCount = textView.getLineCount();
        if(lineCount > 1) {
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setLines(1);
        } else {
            textView.setSingleLine(false);
        }
    }

    void selectAll() {
        for (int index = 0; index < this.checked.length; index++) {
            this.checked[index] = true;
        }
        // Redraws the visible rows so their check boxes pick up the new array values.
        notifyDataSetChanged();
    }

    void clearSelection() {
        for (int index = 0; index < this.checked.length; index++) {
            this.checked[index] = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Stops at the first checked slot; an empty list yields false.
     */
    boolean hasSelection() {
        boolean isSelected = false;
        for(boolean value : this.checked) { // traversing
            if(value == true) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * Returns the live array, not a copy, so callers see later check changes and index it with the
     * same positions as getItem.
     */
    boolean[] getChecked() {
        return this.checked;
    }

    static class ViewHolder {
        TextView wordView, meaningView;
        CheckBox checkBox;
    }
}

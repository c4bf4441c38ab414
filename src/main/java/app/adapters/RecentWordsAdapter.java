/*
 * Lists recent words as two-line rows with speak, stop and delete buttons. A confirmed delete
 * removes the word from a RecentDataSource and then from the list. Each delete button carries its
 * row position. showDeleteConfirm uses that position to read the first column from allItems, and
 * the dialog's Yes runs deleteRecent, which opens the store, calls deleteMalayalam with that text,
 * closes the store, removes the row and shows a toast. Because items and allItems are one list
 * object, that removal changes the rows that are counted and drawn.
 */
package app.adapters;

import app.data.RecentDataSource;
import app.dictionary2.DictionaryUtils;
import app.res.IdRes;
import app.res.LayoutRes;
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
 * The type Recent words adapter.
 */
public class RecentWordsAdapter extends BaseAdapter implements Filterable {

    ArrayList items;
    /**
     * allItems is the same list object as items. A removal through allItems also changes what
     * getCount and getView see.
     */
    ArrayList allItems;

    /**
     * The named sizes cross over in use. text1 is drawn at text2Size, from the bottom bar height,
     * and text2 is drawn at text1Size, from the toolbar height.
     */
    int text1Size, text2Size;
    LayoutInflater inflater;

    private final RecentDataSource recentStore;
    Context context;

    Typeface typeface;

    private final AlertDialog.Builder dialogBuilder;
    private AlertDialog deleteDialog;

    /**
     * Pixel paddings converted from dp: 7 on top of the title, 5 on each side, and dpToPx(context,
     * -5) on top of the subtitle.
     */
    private final int titleTopPadding;
    private final int leftPadding;
    private final int rightPadding;
    private final int subtitleTopPadding;

    /**
     * Instantiates a new Recent words adapter.
     *
     * @param context the context
     * @param dataItems the data items
     */
    public RecentWordsAdapter(Context context, ArrayList dataItems) {
        items = dataItems;
        allItems = items;

        this.inflater = LayoutInflater.from(context);

        this.context = context;
        this.dialogBuilder = new AlertDialog.Builder(this.context);

        // The store is opened for each delete made through this adapter and closed after it.
        recentStore = new RecentDataSource(this.context);

        // Loaded directly from the assets folder, then applied in bold to the first text of each
        // new row.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/Meera.ttf");

        text1Size = DictionaryUtils.getToolbarHeightDp(context);
        text2Size = DictionaryUtils.getBottomBarHeightDp(context);

        titleTopPadding = DictionaryUtils.dpToPx(context, 7);
        leftPadding = DictionaryUtils.dpToPx(context, 5);
        rightPadding = leftPadding;
        subtitleTopPadding = DictionaryUtils.dpToPx(context, -5);
    }

    /**
     * Passes this row's speak and stop buttons to SpeechHelper together, with an empty string as
     * the third argument.
     */
    private static void onFirstButtonClick(final RecentViewHolder holder, View view) {
        SpeechHelper.speakWithToggle(holder.button1, holder.button2, "");
    }

    private static void onSecondButtonClick(final RecentViewHolder holder, View view) {
        SpeechHelper.resetSpeechViews(holder.button1, holder.button2);
    }

    private void showDeleteConfirm(View v) {
        final Integer position = (Integer) v.getTag();
        // Read from allItems, the same list object getView binds from, so the word is the one
        // shown in that row.
        final String word = (String) ((HashMap) allItems.get(position))
                .get("col1");

        // Yes is set as the negative button and runs the delete. No is set as the positive button
        // and cancels.
        dialogBuilder.setMessage("Are you sure you want to delete this word?")
                .setCancelable(true)
                .setNegativeButton("Yes", (dialog, id) -> deleteRecent(word, position, dialog, id))
                .setPositiveButton("No", (dialog, id) -> cancelDialog(dialog, id));

        deleteDialog = dialogBuilder.create();
        deleteDialog.show();
    }

    private void removeItem(int position) {
        try {
            // Removal by index. An out-of-range position throws, is caught and printed, and leaves
            // the list unchanged with no redraw.
            allItems.remove(position);
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void deleteRecent(String word, Integer position, DialogInterface dialog, int id) {
        try {
            // Open and close bracket the single delete. An exception at any step skips the list
            // removal and the toast.
            recentStore.open();
            recentStore.deleteMalayalam(word);
            recentStore.close();
            // position unboxes to an int, so the row is removed by index.
            removeItem(position);
            Toaster.show(context, "Successfully deleted from recent");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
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
        final RecentViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.app_ux_design_listitem_dual_line_texts_1_text_buttons_button, parent, false);

            holder = new RecentViewHolder();
            holder.text1 = (TextView) convertView.findViewById(IdRes.text1);
            holder.text2 = (TextView) convertView.findViewById(IdRes.text2);
            holder.button1 = (Button) convertView.findViewById(IdRes.speaker);
            holder.button2 = (Button) convertView.findViewById(IdRes.mute);

            holder.button1.setOnClickListener(v -> onFirstButtonClick(holder, v));
            holder.button2.setOnClickListener(v -> onSecondButtonClick(holder, v));

            holder.button3 = (Button) convertView.findViewById(IdRes.delete);
            holder.button3.setOnClickListener(this::showDeleteConfirm);

            // Typeface, bold style and sizes are set only when a view is inflated. A recycled view
            // keeps them from its first setup.
            holder.text1.setTypeface(typeface, Typeface.BOLD);
            holder.text1.setTextSize(text2Size);
            holder.text2.setTextSize(text1Size);

            convertView.setTag(holder);
        } else {
            holder = (RecentViewHolder) convertView.getTag();
        }

        HashMap map = (HashMap) items.get(position);
        holder.text1.setText((CharSequence) map.get("col1"));
        holder.text2.setText((CharSequence) map.get("col2"));
        // Here the speak button's tag is the second column, while the other adapters in this
        // package tag it with the first.
        holder.button1.setTag(map.get("col2"));
        // Position read back by showDeleteConfirm when this row's delete is pressed.
        holder.button3.setTag(position);

        // Both paddings are reapplied on each bind, so recycled views match newly inflated ones.
        holder.text1.setPadding(leftPadding, titleTopPadding, rightPadding, 0);
        holder.text2.setPadding(leftPadding, subtitleTopPadding, rightPadding, 0);

        // Zero extra spacing with a multiplier of 1 sets plain line spacing on every bind.
        holder.text2.setLineSpacing(0, 1);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    static class RecentViewHolder {
        TextView text1;
        TextView text2;
        Button button1;
        Button button2;
        Button button3;
    }
}

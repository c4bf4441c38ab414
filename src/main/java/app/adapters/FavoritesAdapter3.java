/*
 * Lists favorite words as two-line rows with speak, stop and delete buttons, and removes a word
 * from both the favorites store and the list after the user confirms. The constructor opens a
 * FavoritesDataSource that is kept for the adapter's lifetime. Each delete button carries its row
 * position as a tag, and showRemoveConfirm uses that tag to look up the first-column word. The
 * dialog's Yes button calls removeFavorite, which deletes from the store, then from the list, then
 * shows a toast. items and displayItems start as one list object, so a removal through items is
 * what getCount and getView see next.
 */
package app.adapters;

import app.data.FavoritesDataSource;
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
 * The type Favorites adapter 3.
 */
public class FavoritesAdapter3 extends BaseAdapter implements Filterable {

    /**
     * Two names for the one list passed in. Neither is reassigned anywhere in the class, so an
     * index means the same row in both.
     */
    ArrayList items, displayItems;

    /**
     * Sizes come from bar-height helpers: text1Size from the bottom bar height and text2Size from
     * the tab height. setTextSize reads both as scaled pixels.
     */
    int text1Size, text2Size;
    LayoutInflater inflater;

    private final FavoritesDataSource favoritesStore;
    Context context;

    Typeface typeface;

    /**
     * One builder is reused for every confirmation. Each call sets its message and both buttons
     * again before create, so an earlier word never carries over.
     */
    private final AlertDialog.Builder dialogBuilder;
    private AlertDialog deleteDialog;

    /**
     * Instantiates a new Favorites adapter 3.
     *
     * @param context   the context
     * @param dataItems the data items
     */
    public FavoritesAdapter3(Context context, ArrayList dataItems) {
        items = dataItems;
        displayItems = items;

        this.inflater = LayoutInflater.from(context);

        this.context = context;
        this.dialogBuilder = new AlertDialog.Builder(this.context);

        // Opened once here and kept open. Every delete goes through this same instance.
        favoritesStore = new FavoritesDataSource(this.context);
        favoritesStore.open();

        typeface = DictionaryUtils.loadMeeraTypeface(context);

        text1Size = DictionaryUtils.getBottomBarHeightDp(context);
        text2Size = DictionaryUtils.getTabHeightDp(context);
    }

    /**
     * Passes this row's speak and stop buttons to SpeechHelper together, with an empty string as
     * the third argument.
     */
    private static void onFirstButtonClick(final FavoritesDeleteViewHolder holder, View view) {
        SpeechHelper.speakWithToggle(holder.button1, holder.button2, "");
    }

    private static void onSecondButtonClick(final FavoritesDeleteViewHolder holder, View view) {
        SpeechHelper.resetSpeechViews(holder.button1, holder.button2);
    }

    private void showRemoveConfirm(View view) {
        // Row position that getView stored on the delete button when the row was last bound.
        final Integer position = (Integer) view.getTag();
        final String word = (String) ((HashMap) items.get(position))
                .get("col1");

        // Yes is set as the negative button and runs the removal. No is set as the positive button
        // and only cancels the dialog.
        dialogBuilder.setMessage("Are you sure you want to delete \"" + word + "\"?")
                .setCancelable(true)
                .setNegativeButton("Yes", (dialog, id) -> removeFavorite(word, position, dialog, id))
                .setPositiveButton("No", (dialog, id) -> cancelDialog(dialog, id));

        deleteDialog = dialogBuilder.create();
        deleteDialog.show();
    }

    /**
     * Removal by index. An out-of-range position throws, is caught and printed, and leaves the
     * list unchanged without a redraw.
     */
    private void removeItem(int position) {
        try {
            items.remove(position);
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void removeFavorite(String word, Integer position, DialogInterface dialog, int id) {
        try {
            // The store delete runs first. If it throws, the row stays in the list and no toast
            // appears.
            favoritesStore.deleteEnglish(word);
            // position unboxes to an int here, so removeItem deletes by index rather than
            // searching the list for an Integer.
            removeItem(position);
            Toaster.show(context, "Successfully deleted from favorites");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FavoritesDeleteViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.app_ux_design_listitem_dual_line_texts_1_text_buttons_button_2, parent, false);

            holder = new FavoritesDeleteViewHolder();
            holder.text1 = (TextView) convertView.findViewById(IdRes.text1);
            holder.text2 = (TextView) convertView.findViewById(IdRes.text2);
            holder.button1 = (Button) convertView.findViewById(IdRes.speaker);
            holder.button2 = (Button) convertView.findViewById(IdRes.mute);
            holder.button1.setOnClickListener(v -> onFirstButtonClick(holder, v));
            holder.button2.setOnClickListener(v -> onSecondButtonClick(holder, v));
            holder.button3 = (Button) convertView.findViewById(IdRes.delete);
            holder.button3.setOnClickListener(this::showRemoveConfirm);

            // The loaded typeface goes only to the second text. Sizes are applied once per
            // inflated view, not on each bind.
            holder.text2.setTypeface(typeface);
            holder.text2.setTextSize(text2Size);
            holder.text1.setTextSize(text1Size);

            convertView.setTag(holder);
        } else {
            holder = (FavoritesDeleteViewHolder) convertView.getTag();
        }

        HashMap map = (HashMap) displayItems.get(position);
        holder.text1.setText((CharSequence) map.get("col1"));
        holder.text2.setText((CharSequence) map.get("col2"));
        // The speak button's tag is the first column's text.
        holder.button1.setTag(map.get("col1"));
        // The shown position, read back by showRemoveConfirm when this row's delete is pressed.
        holder.button3.setTag(position);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Refresh.
     */
    public void refresh() {
        // Asks the list to redraw from the current contents of the shared list.
        notifyDataSetChanged();
    }

    static class FavoritesDeleteViewHolder {
        TextView text1;
        TextView text2;
        Button button1;
        Button button2;
        Button button3;
    }
}

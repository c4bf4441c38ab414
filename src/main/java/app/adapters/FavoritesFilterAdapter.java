/*
 * Shows favorites in a row layout chosen by the caller, with a case-insensitive substring filter
 * on the first column and a confirmed delete for each row. items is the full list and
 * filteredItems is the rows shown. Both start as the same object, and publishResults replaces
 * filteredItems with each new match list. A delete button carries its shown position. On
 * confirmation, removeFavorite opens a new TongueTwisterDataSource, removes the row's second text,
 * closes the store, and then removeItem drops the row from the shown list and, when filtering has
 * made a copy, from the full list too.
 */
package app.adapters;

import app.data.TongueTwisterDataSource;
import app.res.IdRes;
import app.util.SpeechHelper;
import app.util.Toaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * The type Favorites filter adapter.
 */
public class FavoritesFilterAdapter extends BaseAdapter implements Filterable {

    /**
     * Full list. It is never reassigned: filtering copies it, and deletes remove from it.
     */
    private final ArrayList items;
    /**
     * Rows shown. This is either the same object as items or the latest list built by the filter.
     */
    private ArrayList filteredItems;

    private final Context context;
    private final LayoutInflater inflater;

    private final FavoritesFilter filter;

    /**
     * Layout inflated for each new row. It must contain the text1, text2, speaker, mute and delete
     * ids that getView looks up and wires.
     */
    private final int layoutRes;

    private final AlertDialog.Builder dialogBuilder;
    private AlertDialog deleteDialog;

    /**
     * Assigned anew by each delete in removeFavorite, and null until the first one.
     */
    private TongueTwisterDataSource favoritesStore;

    /**
     * Instantiates a new Favorites filter adapter.
     *
     * @param context  the context
     * @param dataItems the data items
     * @param layout   the layout
     */
    public FavoritesFilterAdapter(Context context, ArrayList dataItems, int layout) {
        filter = new FavoritesFilter();
        filteredItems = dataItems;
        items = dataItems;
        layoutRes = layout;

        this.context = context;
        dialogBuilder = new AlertDialog.Builder(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getCount() {
        // getCount, getView and getItem use filteredItems, the rows shown.
        return filteredItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FavoritesViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);

            holder = new FavoritesViewHolder();
            holder.text1 = convertView.findViewById(IdRes.text1);
            holder.text2 = convertView.findViewById(IdRes.text2);
            holder.button1 = convertView.findViewById(IdRes.speaker);
            holder.button2 = convertView.findViewById(IdRes.mute);
            holder.button1.setOnClickListener(v -> onFirstButtonClick(holder, v));
            holder.button2.setOnClickListener(v -> onSecondButtonClick(holder, v));
            holder.button3 = convertView.findViewById(IdRes.delete);
            // Delete is bound to this row's holder so the confirm step can read the row's second
            // text as it is shown.
            holder.button3.setOnClickListener(v -> this.showRemoveConfirm(holder, v));

            convertView.setTag(holder);
        } else {
            holder = (FavoritesViewHolder) convertView.getTag();
        }

        HashMap map = (HashMap) filteredItems.get(position);
        holder.text1.setText((CharSequence) map.get("col1"));
        holder.text2.setText((CharSequence) map.get("col2"));

        // Position within filteredItems, read back when this row's delete is pressed.
        holder.button3.setTag(position);
        holder.button1.setTag(map.get("col1"));

        return convertView;
    }

    private static void onFirstButtonClick(final FavoritesViewHolder holder, View view) {
        SpeechHelper.speakWithToggle(holder.button1, holder.button2, "");
    }

    private static void onSecondButtonClick(final FavoritesViewHolder holder, View view) {
        SpeechHelper.resetSpeechViews(holder.button1, holder.button2);
    }

    private void showRemoveConfirm(final FavoritesViewHolder holder, View view) {
        final Integer position = (Integer) view.getTag();
        // The text sent to the store is the second line as displayed, not the first column that
        // the filter matches on.
        final String text = holder.text2.getText().toString();

        // Yes is set as the negative button and runs the removal. No is set as the positive button
        // and cancels.
        dialogBuilder.setMessage("Are you sure you want to remove this from favorites?")
                .setCancelable(true)
                .setNegativeButton("Yes", (dialog, id) -> removeFavorite(text, position, dialog, id))
                .setPositiveButton("No", (dialog, id) -> cancelDialog(dialog, id));

        deleteDialog = dialogBuilder.create();
        deleteDialog.show();
    }

    private void removeItem(int position) {
        try {
            // The position is one in filteredItems, the rows shown. After a search that is a
            // filtered copy, so the same row is taken out of items, the full list, too.
            synchronized (items) {
                Object row = filteredItems.remove(position);
                if (filteredItems != items) {
                    // remove(Object) deletes the first equal entry, and HashMap equality compares
                    // contents. If two rows hold the same col1 and col2, the earlier one in items
                    // is the one taken out.
                    items.remove(row);
                }
            }
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void removeFavorite(String text, Integer position, DialogInterface dialog, int id) {
        try {
            // A fresh store is opened and closed around the single removal. If any step throws,
            // the row stays listed and no toast appears.
            favoritesStore = new TongueTwisterDataSource(context);
            favoritesStore.open();
            favoritesStore.removeFavourite(text);
            favoritesStore.close();
            // position unboxes to an int, so removeItem removes by index in the shown list.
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
    public HashMap getItem(int position) {
        // Reads from the shown rows and returns them typed as HashMap.
        return (HashMap) filteredItems.get(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    private class FavoritesFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both the constraint and each first column are lowercased with Locale.UK, so case
            // never affects a match.
            String filterString = constraint.toString().toLowerCase(Locale.UK);
            FilterResults results = new FilterResults();

            // Filters from a copy of the full list, so a shorter constraint restores rows. The copy
            // is taken under the lock removeItem holds, as a delete may run on the UI thread
            // meanwhile.
            final ArrayList<HashMap> list;
            synchronized (items) {
                list = new ArrayList<>(items);
            }

            int count = list.size();
            final ArrayList<HashMap> newList = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                final HashMap map = list.get(i);
                String col1 = (String) map.get("col1");
                // A substring test, so a match can sit anywhere in the first column. For example,
                // "tw" keeps "Twist" and "Entwine", and drops "Wit".
                if (col1.toLowerCase(Locale.UK).contains(filterString)) {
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
            filteredItems = (ArrayList<HashMap<String, Object>>) results.values;
            // publishResults runs on the UI thread, where getView reads filteredItems, so the swap
            // and redraw happen on the thread that uses the list.
            FavoritesFilterAdapter.this.notifyDataSetChanged();
        }

    }

    static class FavoritesViewHolder {
        TextView text1;
        TextView text2;
        Button button1;
        Button button2;
        Button button3;
    }
}

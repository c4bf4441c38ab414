/*
 * Adapts a list of row maps to list items that have two text fields. Each row is a HashMap whose
 * "col1" and "col2" values are CharSequences. getView inflates a row layout only when there is no
 * view to reuse, and keeps the two TextViews in a ViewHolder stored as the view's tag, so reused
 * views skip the lookups. The row list is held by reference, so callers that want new rows pass a
 * new list to a new adapter.
 */
package app.favorites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.res.IdRes;
import app.res.LayoutRes;

import java.util.ArrayList;
import java.util.HashMap;

class FavoritesAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList rows;

    FavoritesAdapter(Context context, ArrayList rows) {

        this.rows = rows;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {
        ViewHolder holder;

        // A recycled view already carries its holder in its tag; only a new view pays for the
        // inflate and the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.twoTextRow, parent, false);
            holder = new ViewHolder();

            holder.firstText = (TextView) convertView.findViewById(IdRes.firstText);
            holder.secondText = (TextView) convertView.findViewById(IdRes.secondText);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The values are cast to CharSequence, so a row map holding some other type throws a
        // ClassCastException while binding.
        HashMap rowMap = (HashMap) rows.get(position);
        holder.firstText.setText((CharSequence) rowMap.get("col1"));
        holder.secondText.setText((CharSequence) rowMap.get("col2"));

        return convertView;
    }


    /**
     * Keeps the two looked-up TextViews so that a reused row can be rebound without searching its
     * views again.
     */
    static class ViewHolder {
        TextView firstText, secondText;
    }

}

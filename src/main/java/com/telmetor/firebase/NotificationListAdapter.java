/*
 * Feeds stored notifications to a list view, with a delete button on each row. Each row is a
 * HashMap whose keys "col0" to "col3" hold the id, title, message and time as strings. Two list
 * references are kept: notifications is the full list and displayedList is what the view shows.
 * They start as the same list, and the title filter replaces displayedList with a filtered copy.
 * Deleting asks for confirmation, removes the row from the database by its id and, only when that
 * succeeds, removes it from the lists.
 */
package com.telmetor.firebase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.res.IdRes;
import app.res.LayoutRes;
import app.util.Toaster;

import java.util.ArrayList;
import java.util.HashMap;

class NotificationListAdapter extends BaseAdapter implements Filterable{
    private LayoutInflater inflater;
    /**
     * Map keys by index: 0 is the id, 1 the title, 2 the message and 3 the time.
     */
    private String[] columns;
    /**
     * The rows shown; it is the same object as notifications until a filter result is published.
     */
    private ArrayList displayedList;
    private ArrayList notifications;
    private NotificationFilter filter = new NotificationFilter();

    private Context context;
    private AlertDialog deleteDialog;
    private AlertDialog.Builder dialogBuilder;
    private NotificationStorage database;

    private void removeItem(int pos){
        try {
            // pos is a position in the shown list, which after a search is a filtered copy, so
            // the row shown there is the one taken out of the full list too.
            Object row = displayedList.remove(pos);
            // Example: with full list [A, B, C] and filtered view [B, C], removing position 0
            // takes B from the view and then from the full list, leaving [A, C].
            if (displayedList != notifications) notifications.remove(row);
            notifyDataSetChanged();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Redraws the rows after the caller has changed the list it passed in.
     */
    void refresh(){
        notifyDataSetChanged();
    }


    /**
     * Holds the passed list itself rather than a copy, so changes the caller makes to it appear
     * after refresh.
     */
    NotificationListAdapter(Context context,ArrayList notifications) {
        this.displayedList = notifications;
        this.notifications = displayedList;
        columns = new String[4];
        columns[0] = "col0";
        columns[1] = "col1";
        columns[2] = "col2";
        columns[3] = "col3";
        inflater = LayoutInflater.from(context);
        this.context  = context;
        this.dialogBuilder = new AlertDialog.Builder(context);
        // The storage is opened for each delete and closed after it, so the adapter holds no
        // connection.
        database = new NotificationStorage(context);
    }


    public int getCount() {
        return displayedList.size();
    }

    public Filter getFilter() {
        return filter;
    }

    public Object getItem(int position) {
        return displayedList.get(position);
    }

    /**
     * Returns the position, not the stored id from "col0".
     */
    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.notificationItem, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.idView = convertView.findViewById(IdRes.notificationId);
            viewHolder.titleView = convertView.findViewById(IdRes.notificationTitle);
            viewHolder.messageView = convertView.findViewById(IdRes.notificationMessage);
            viewHolder.timeView = convertView.findViewById(IdRes.notificationTime);
            viewHolder.deleteButton = convertView.findViewById(IdRes.deleteButton);
            // The listener is attached once per inflated view. It reads the row position from the
            // button tag, which each bind resets, so a recycled view deletes the row it currently
            // shows.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer rowPosition = (Integer) v.getTag();
                    // The id is read from the shown row when the button is pressed, before the
                    // dialog opens.
                    long id = Long.parseLong((String)((HashMap) displayedList.get(rowPosition)).get("col0"));
                    Log.i("Error",v.getTag().toString());
                    // The one builder is reused, so every press sets the message and both buttons
                    // afresh before creating a new dialog.
                    dialogBuilder
                            .setMessage("Are you sure you want to delete this notification?")
                            .setCancelable(true)
                            .setNegativeButton("Yes",new DialogInterface.OnClickListener() {
                                // Runs for the button labelled "Yes": it opens the storage,
                                // deletes by id and closes it again.
                                public void onClick(DialogInterface dialog,int which) {
                                    try{
                                        database.open();
                                        int deleted = database.deleteNotification(id);
                                        database.close();
                                        // When zero rows are deleted, for example because the id
                                        // is no longer stored, the list is left unchanged and the
                                        // error toast is shown.
                                        if(deleted>0){
                                            removeItem(rowPosition);

                                            Toaster.show(context,"Notification successfully deleted");
                                        }
                                        else{

                                            Toaster.show(context,"Error! Please try again");
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            }).setPositiveButton("No",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });
                    deleteDialog = dialogBuilder.create();
                    deleteDialog.show();
                }
            });
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binds the row at this position of the shown list, whether filtered or not.
        HashMap data = (HashMap) displayedList.get(position);
        viewHolder.idView.setText((CharSequence) data.get(columns[0]));
        viewHolder.titleView.setText((CharSequence) data.get(columns[1]));
        viewHolder.titleView.setTypeface(null,Typeface.BOLD);
        viewHolder.messageView.setText((CharSequence) data.get(columns[2]));
        viewHolder.timeView.setText((CharSequence) data.get(columns[3]));
        // Resets the tag on every bind, so the listener set at inflation reads this position.
        viewHolder.deleteButton.setTag(position);

        return convertView;
    }

    static class ViewHolder {
        TextView idView;
        TextView titleView;
        TextView messageView;
        TextView timeView;
        Button deleteButton;
    }

    private class NotificationFilter extends Filter{

        /**
         * Keeps rows whose title starts with the query, matching case exactly; an empty query
         * keeps every row. For example, titles "Update", "Upcoming" and "news" with the query "Up"
         * keep the first two. The scan runs over notifications, the full list, so narrowing a
         * query after an earlier filter still starts from all rows.
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterStr = constraint.toString();

            FilterResults results = new FilterResults();
            ArrayList allList = notifications;
            int count = allList.size();
            ArrayList filteredList = new ArrayList(count);

            for (int i=0;i<count;++i) {
                HashMap map = (HashMap) allList.get(i);
                String title = (String)map.get(columns[1]);
                if (title.startsWith(filterStr))filteredList.add(map);
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint,FilterResults results) {
            // Replaces only the shown list; notifications keeps every row for the next filter and
            // for removeItem.
            displayedList = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }
}

/*
 * Shows the stored notifications in a list, opens a tapped one in a detail fragment, and offers a
 * menu action that deletes them all after a confirmation dialog. onCreateView must set listView
 * before onViewCreated wires the tap listener, registers the refresh receiver and calls
 * loadNotifications. The row maps in items and the store field are shared by the load, delete and
 * refresh paths. A local broadcast with action PUSH_NOTIFICATIONS_VIEW reloads the list until
 * onPause unregisters the receiver, and onDestroy closes the last store held.
 */
package com.telmetor.firebase;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;
import app.res.StyleRes;
import app.dictionary2.DictionaryUtils;
import app.util.Toaster;
import notification.NotificationData;
import notification.NotificationFragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationsFragment extends Fragment {
   private ListView listView;
   private NotificationStorage store;
   /**
    * Row maps shown by the list. The same ArrayList object is passed to every adapter built here,
    * and it is cleared in place by the delete and refresh paths rather than replaced.
    */
   ArrayList items = new ArrayList();
   NotificationListAdapter adapter;
   List notifications;
   AlertDialog.Builder dialogBuilder;
   AlertDialog confirmDialog;

   /**
    * The order fixes which field goes under which key in loadNotifications: position 0 gets the
    * id, 1 the title, 2 the message and 3 the time.
    */
   String[] columnKeys = {"col0", "col1", "col2", "col3"};


   /**
    * Rebuilds the whole list from storage. Each stored notification becomes one map keyed
    * col0..col3, holding id, title, message and time in that order, and a new adapter replaces
    * the old one. It needs listView, so it can run only after onCreateView has inflated the layout. With no
    * stored rows the list simply ends up empty.
    */
   private void loadNotifications() {
      // A fresh store is opened on each call and closed at the end of this method, so the field
      // does not keep an open store after a load.
      store = new NotificationStorage(getActivity());
      store.open();
      notifications = store.getAllNotifications();

      items.clear();

      for (int i = 0; i < notifications.size(); i++) {

         String time = ((NotificationData) notifications.get(i)).getTime();
         String id = ((NotificationData) notifications.get(i)).getId();
         String message = ((NotificationData) notifications.get(i)).getMessage();
         String title = ((NotificationData) notifications.get(i)).getTitle();

         HashMap map = new HashMap();
         map.put(columnKeys[0], id);
         map.put(columnKeys[1], title);
         map.put(columnKeys[2], message);
         map.put(columnKeys[3], time);

         items.add(map);
      }

      // A new adapter is built on every load instead of refreshing the old one, so the list always
      // reflects the items just read.
      adapter = new NotificationListAdapter(getActivity(), items);
      listView.setAdapter(adapter);

      store.close();

   }


   public boolean onOptionsItemSelected(MenuItem menuItem) {

      if (menuItem.getItemId() == IdRes.deleteAllNotifications) {

         // With nothing in the list, the action is consumed without showing the dialog.
         if (adapter.getCount() == 0) return true;

         dialogBuilder = new AlertDialog.Builder(getActivity());
         dialogBuilder.setMessage("Are you sure you want to delete all Notifications?");
         // Cancelable, so Back or a tap outside dismisses the dialog without deleting. The
         // deletion runs from the button labelled "Yes", set as the negative button; "No" only
         // cancels.
         dialogBuilder.setCancelable(true)
          .setNegativeButton("Yes",
           new DialogInterface.OnClickListener() {
              public void onClick(final DialogInterface dialog, final int id) {

                 try {
                    // This store is left open after resetTable, and onDestroy closes whichever store the
                    // field holds last.
                    store = new NotificationStorage(getActivity());
                    store.open();
                    store.resetTable();

                    // Storage is emptied first, then the in-memory rows, so the refreshed list
                    // shows nothing without another read.
                    items.clear();
                    adapter.refresh();

                    Toaster.show(getActivity(), "All notifications are successfully deleted");

                 } catch (Exception e) {

                    // Any failure while opening or resetting shows the exception message in place
                    // of the success toast.
                    Toaster.show(getActivity(), e.getMessage());
                 }

              }
           })
          .setPositiveButton("No",
           new DialogInterface.OnClickListener() {
              public void onClick(final DialogInterface dialog, final int id) {
                 dialog.cancel();

              }
           });


         confirmDialog = dialogBuilder.create();
         confirmDialog.show();
         return true;
      }

      // Every other menu item goes to the shared dictionary handler, and the method reports it
      // handled either way.
      DictionaryUtils.handleMenuItem(getActivity(), menuItem);
      return true;
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without this the fragment's onCreateOptionsMenu is not called and the delete action never
      // appears.
      setHasOptionsMenu(true);
   }

   public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
      menuInflater.inflate(StyleRes.notificationsMenu, menu);
      super.onCreateOptionsMenu(menu, menuInflater);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment machinery attaches the returned view itself.
      View v = inflater.inflate(LayoutRes.fragmentNotifications, container, false);
      listView = v.findViewById(IdRes.notificationsList);

      return v;
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      try {
         // Any exception in this block, including one from loadNotifications, is only printed,
         // leaving whatever steps ran before it in place.
         getActivity().setTitle(StringRes2.notificationsTitle);
         // The receiver registered here is the same one unregistered in onPause, so change both
         // together.
         LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter("PUSH_NOTIFICATIONS_VIEW"));

         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

               // Values come from the tapped row's text views, so the detail screen gets exactly
               // what was displayed. The id is not passed on.
               String title = ((TextView) view.findViewById(IdRes.notificationTitle)).getText().toString();
               String message = ((TextView) view.findViewById(IdRes.notificationMessage)).getText().toString();
               String time = ((TextView) view.findViewById(IdRes.notificationTime)).getText().toString();

               Bundle bundle = new Bundle();
               bundle.putString("title", title);
               bundle.putString("message", message);
               bundle.putString("time", time);

               // The detail fragment reads the keys title, message and time from this bundle.
               DictionaryUtils.addFragment(NotificationsFragment.this.getActivity(), new NotificationFragment(), bundle);

            }
         });

         loadNotifications();

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void onPause() {
      super.onPause();
      // Stops reloads while the fragment is paused.
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
   }

   public void onDestroy() {
      // The store is null if no load or delete ever ran.
      if (store != null) store.close();
      super.onDestroy();
   }

   /**
    * Reloads from storage on each PUSH_NOTIFICATIONS_VIEW broadcast, then refreshes the adapter
    * that loadNotifications just built. Failures are printed and the current list stays as it is.
    */
   private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
         try {

            items.clear();
            loadNotifications();
            adapter.refresh();

         } catch (Exception e) {
            e.printStackTrace();
         }


      }

   };

}

/*
 * Shows one notification's title, message and time. onViewCreated fills the three TextViews from
 * the fragment arguments and registers a local receiver for PUSH_NOTIFICATIONS_VIEW broadcasts,
 * which overwrite the same views until onPause unregisters it. The options menu either leaves for
 * RelatedWordsFragment or hands the item to DictionaryUtils.
 */
package notification;

import app.dictionary.RelatedWordsFragment;
import app.dictionary2.DictionaryUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;
import app.res.StyleRes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NotificationFragment extends Fragment {
    TextView titleView;
    TextView messageView;
    TextView timeView;

    /**
     * The receiver reads the title and message extras and always stamps the time with the
     * notificationTimeNow string, ignoring any time sent; it uses the view fields that
     * onViewCreated assigns.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            titleView.setText(intent.getStringExtra("title"));
            messageView.setText(intent.getStringExtra("message"));
            timeView.setText(getResources().getString(StringRes2.notificationTimeNow));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentNotification, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(StyleRes.notificationMenu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pops the parent manager's back stack, then replaces fragmentContainer in the activity's
        // manager with a fresh RelatedWordsFragment.
        if (item.getItemId() == IdRes.backToMenu) {
            Fragment fragment = new RelatedWordsFragment();
            getParentFragmentManager().popBackStack();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(IdRes.fragmentContainer, fragment);
            transaction.commit();
        } else {
            DictionaryUtils.handleMenuItem(getActivity(), item);
        }
        // Returns true for every item, so the selection is reported as consumed.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(StringRes2.notificationScreenTitle);

        // The receiver is kept in a field so that onPause can unregister this same instance.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("PUSH_NOTIFICATIONS_VIEW"));

        // Views are looked up through the activity, not the view argument, so a view with each id
        // anywhere in the activity's hierarchy is used.
        titleView = getActivity().findViewById(IdRes.notificationViewTitle);
        messageView = getActivity().findViewById(IdRes.notificationViewMessage);
        timeView = getActivity().findViewById(IdRes.notificationViewTime);

        Bundle args = getArguments();
        // With no arguments the views keep their layout text; a missing time falls back to the
        // notificationTimeNow string.
        if (args != null) {
            titleView.setText(args.getString("title"));
            messageView.setText(args.getString("message"));
            if (args.getString("time") == null) {
                timeView.setText(getResources().getString(StringRes2.notificationTimeNow));
            } else {
                timeView.setText(args.getString("time"));
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
}

/*
 * Lists the dates on which the logged-in user exported favorites and opens one of them when it is
 * tapped. A background task asks the favorites service for the export dates of the stored email
 * and turns each entry into a row with the word count and the date. Tapping a row reads the date
 * back from the displayed text and opens FavoritesFragment with that date in its arguments. The
 * menu is built in code, and its item ids 0 and 1 are what onOptionsItemSelected tests for.
 */
package app.favorites;

import app.res.StringRes2;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.dictionary2.DictionaryUtils;
import app.util.ScreenTracker;
import app.util.Toaster;
import com.telmetor.common.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportFavoritesFragment extends Fragment {

    private final JsonHttpClient apiClient = new JsonHttpClient();
    private String email;
    private ListView listView;
    private ArrayList rows;
    private ProgressDialog progressDialog;

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {

        // Ids 0 and 1 are the Home and Logout items added in onCreateOptionsMenu.
        if (item.getItemId() == 0) {
            DictionaryUtils.openHelpScreen(getActivity());
        }
        else if (item.getItemId() == 1) {
            DictionaryUtils.email = "";
            AppPreferences preferences = new AppPreferences(getActivity());
            preferences.clearCredentials();
            Toaster.show(getActivity(), "Successfully logged out");
            getActivity().onBackPressed();
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The dates are fetched again on each resume only in trial mode. Because onViewCreated
        // also loads, the first display in trial mode starts two loads, and the second one
        // dismisses the first one's dialog.
        if (DictionaryUtils.isTrial) {
            try {
                LoadDatesTask task = new LoadDatesTask();
                task.execute(new String[0]);
            }
            catch (Exception e) {
                // A failure to start the task is shown as a toast with the exception's message.
                Toaster.show(getActivity(), e.getMessage());
            }
        }
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(StringRes2.importFavoritesTitle);
        email = DictionaryUtils.email;
        rows = new ArrayList();

        LoadDatesTask task = new LoadDatesTask();
        task.execute(new String[0]);

        // The list is looked up through the activity's views rather than this fragment's own view.
        listView = (ListView) getActivity().findViewById(IdRes.favoritesList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                // The date comes from the displayed second line. For example, "Export Date: d"
                // becomes "d" once the prefix is removed.
                String date = ((TextView) view.findViewById(IdRes.secondText)).getText().toString();

                Bundle bundle = new Bundle();
                // replaceAll takes a regex, but this prefix has no special characters, so it is
                // matched literally.
                bundle.putString("date", date.replaceAll("Export Date: ", ""));
                DictionaryUtils.addFragment(getActivity(), new FavoritesFragment(), bundle);
            }
        });

        ScreenTracker tracker = new ScreenTracker(getActivity());
        tracker.logScreenView("Main - Import Favorites");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final android.view.Menu menu, final android.view.MenuInflater menuInflater) {
        android.view.MenuItem homeItem = menu.add(0, 0, 0, "Home");
        homeItem.setIcon(DrawableRes.homeIcon);
        // Home is always in the action bar, while Logout, with no flag set, goes to the overflow
        // menu.
        homeItem.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 1, 0, "Logout");
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public android.view.View onCreateView(final android.view.LayoutInflater inflater, final android.view.ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.importFavoritesFragment, container, false);
    }

    /**
     * Fetches the export dates off the UI thread. success and message carry the outcome from the
     * background step to showDates, and loaded holds the new rows until they replace the shown
     * list.
     */
    private class LoadDatesTask extends AsyncTask {

        /**
         * Staying at 0 means failure, which makes showDates show the message.
         */
        int success = 0;
        String message = "";
        // This load's rows, filled off the UI thread; the list on screen is not touched meanwhile.
        ArrayList loaded = new ArrayList();

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchDates((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showDates((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.dismiss(); // an earlier load's dialog, whose field this one takes
            }
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String fetchDates(String... params) {
            List parameters = new ArrayList();
            // The request identifies the user by the email read in onViewCreated, and the app by
            // its bundle and platform.
            parameters.add(new BasicNameValuePair("email", email));
            parameters.add(new BasicNameValuePair("app_bundle",
                    "com.telmetor.malayalam_dictionary"));
            parameters.add(new BasicNameValuePair("platform",
                    "Android"));

            JSONObject response = apiClient.request("https://api.dictionary.example/favorites/get_dates.php", "GET", parameters);
            // With no response, success stays 0, so this message is shown as a toast.
            if (response == null) {
                message = "Please try again later.";
                return null;
            }
            try {
                success = response.getInt("success");
                message = response.getString("message");

                // Rows are added only when success is 1; any other value leaves the list empty.
                if (success == 1) {
                    JSONArray array = response.getJSONArray("favorites");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject entry = array.getJSONObject(i);

                        String count = entry.getString("count");
                        String date = entry.getString("date");

                        HashMap rowMap = new HashMap();
                        rowMap.put("col1", "Total Words: " + count);
                        rowMap.put("col2", "Export Date: " + date);
                        loaded.add(rowMap);
                    }
                }
            }
            catch (JSONException e) {
                // If parsing fails after success was read as 1, for example because "favorites" is
                // missing, this message is set but not shown, since the toast needs success to be
                // 0.
                message = "Please try again later.";
                e.printStackTrace();
            }

            return null;
        }

        protected void showDates(String result) {
            try {
                // The shown list is replaced as a whole by this load's rows, so a reload does not
                // add to the rows of an earlier load.
                rows = loaded;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every load builds a new adapter around the new list.
                        FavoritesAdapter adapter = new FavoritesAdapter(getActivity(), rows);
                        listView.setAdapter(adapter);
                    }
                });
                progressDialog.dismiss();
                // A toast appears only on failure and only when there is a message to show.
                if (success == 0 && !message.equals("")) {
                    Toaster.show(getActivity(), message);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Lists related apps by name and, on a tap, launches the installed app or opens its store page.
 * onViewCreated holds two parallel arrays, names for the PaidFreeListAdapter and store URLs
 * indexed by the same list position, so both must keep the same order and length. openApp derives
 * a package name from the URL and asks the package manager for a launch intent, falling back to a
 * view intent on the URL itself. Like the other fragments here, it registers the shared options
 * menu and hands every menu selection to DictionaryUtils.
 */
package app.dictionary;

import app.res.IdRes;

import app.adapters.PaidFreeListAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.dictionary2.DictionaryUtils;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.util.ScreenTracker;

public class MoreAppsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.moreApps, parent, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu below to be called at all.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set Title
        getActivity().setTitle("More Apps");

        // Name i is shown at list position i and pairs with app_url[i]; the click handler relies
        // on that pairing.
        String[] app_name = {"Malayalam Dictionary", "Malayalam Dictionary Pro", "Malayalam Dictionary 2.0", "Parayu: Malayalam Voice Typing", "English Hindi Dictionary", "English Hindi Dictionary Pro", "English Arabic Dictionary", "Malayalam Useful Words", "Malayalam Keyboard", "Malayalam Proverbs", "Spoken English Malayalam", "English Dictionary", "English Chinese Dictionary", "Spoken Arabic with English", "Number to Words", "English Verbs", "English Malayalam Sentences", "English Tamil Dictionary", "English Idioms", "English Phrasal Verbs", "English French Dictionary", "SIP Calculator"};
        // The first entry is empty, so tapping the first name does nothing; every other entry
        // starts with the same fixed prefix that openApp strips off.
        String[] app_url = {"", "https://play.google.com/store/apps/details?id=com.example.malayalamdictionarypro", "https://play.google.com/store/apps/details?id=com.example.android.english.malayalam.dictionary", "https://play.google.com/store/apps/details?id=com.example.voice.typing.malayalam", "https://play.google.com/store/apps/details?id=com.example.hindidictionary", "https://play.google.com/store/apps/details?id=com.example.hindidictionarypro", "https://play.google.com/store/apps/details?id=com.example.arabicdictionary", "https://play.google.com/store/apps/details?id=com.example.usefulwords", "https://play.google.com/store/apps/details?id=com.example.malayalamkeyboard", "https://play.google.com/store/apps/details?id=com.example.malayalamproverbs", "https://play.google.com/store/apps/details?id=com.example.spokenenglishmalayalam", "https://play.google.com/store/apps/details?id=com.example.englishdictionary", "https://play.google.com/store/apps/details?id=com.example.chinesedictionary", "https://play.google.com/store/apps/details?id=com.example.spokenarabicenglish", "https://play.google.com/store/apps/details?id=com.example.numbertowords", "https://play.google.com/store/apps/details?id=com.example.englishverbs", "https://play.google.com/store/apps/details?id=com.example.english_malayalam_sentences", "https://play.google.com/store/apps/details?id=com.example.dictionary.english.tamil", "https://play.google.com/store/apps/details?id=com.example.android.english.idioms", "https://play.google.com/store/apps/details?id=com.example.android.english.phrasal.verbs", "https://play.google.com/store/apps/details?id=com.example.android.dictionary.english.french", "https://play.google.com/store/apps/details?id=com.example.android.sip.calculator"};

        ListView listView = (ListView) getActivity().findViewById(IdRes.moreAppsList);
        listView.setAdapter(new PaidFreeListAdapter(getActivity(), app_name));
        listView.setOnItemClickListener((AdapterView<?> parent, View itemView, int position, long id) -> {
            // An empty URL means there is nowhere to go, so the tap is ignored.
            if (app_url[position].equals("")) {
            } else {
                openApp(app_url[position]);
            }
        });

        // Logging Analytics
        ScreenTracker tracker = new ScreenTracker(getActivity());
        tracker.logScreenView("More Apps");
    }

    private void openApp(String storeUrl) {
        // The package name follows the 46-character Play Store URL prefix
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(storeUrl.substring(46));
        // The package manager returns null when no installed package has that name or it has no
        // launchable activity, so the store URL itself is opened instead by whatever app handles a
        // view intent for it.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(storeUrl));
        }
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(StyleRes.optionsMenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DictionaryUtils.handleMenuItem(getActivity(), item);
        // Returns true for every item, marking the selection as handled after DictionaryUtils has
        // acted on it.
        return true;
    }
}

/*
 * Shows a searchable list of abbreviations and their meanings, read from a raw text resource found
 * by name. onViewCreated binds the views, fills entries through loadAbbreviations, and attaches a
 * text watcher that filters the adapter on each edit and swaps the clear and speak buttons. The
 * speak button starts the platform speech recognizer with request code 200, and onActivityResult
 * writes the first recognized phrase into the search field, whose watcher then filters the list.
 * onCreate turns on the options menu, and every item selected from it is passed to
 * DictionaryUtils.handleMenuItem.
 */
package app.dictionary;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.StringRes2;

import app.dictionary2.DictionaryUtils;

import app.util.ScreenTracker;
import app.util.Toaster;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AbbreviationsFragment extends Fragment {
   EditText inputField;
   app.adapters.ActionListAdapter abbreviationAdapter;
   private ListView abbreviationList;
   /**
    * Rows are maps keyed "col1" for the abbreviation and "col2" for the meaning. The adapter built
    * in loadAbbreviations wraps this same list. The constructor creates it, so it lives as long as
    * the fragment instance.
    */
   ArrayList entries;
   Button clearButton;
   Button speakButton;
   /**
    * Holds only the split parts of the line most recently read, because it is reassigned on each
    * loop pass.
    */
   String[] abbreviationLines;

   public AbbreviationsFragment() {
      this.entries = new ArrayList();
   }

   private void loadAbbreviations() throws IOException {
      // The resource is looked up by name at runtime, and getIdentifier returns 0 when the package
      // has no raw resource named "abbreviations".
      int resId = this.getResources().getIdentifier("abbreviations", "raw", this.getActivity().getPackageName());
      ArrayList<String> lines = DictionaryUtils.readLinesFromRaw(this.getActivity(), resId);
      // An empty file leaves entries and the list untouched, so no adapter is set and
      // abbreviationAdapter keeps its earlier value.
      if (lines.size() > 0) {
         // entries outlives the view: emptied first so a recreated view lists each line once.
         this.entries.clear();
         for(int i = 0; i < lines.size(); ++i) {
            // Each line holds an abbreviation and its meaning separated by " - "
            this.abbreviationLines = lines.get(i).split(" - ");
            HashMap<String, String> entry = new HashMap();
            // Only parts 0 and 1 are kept. "ASAP - as soon as possible" gives col1 "ASAP" and col2
            // "as soon as possible", and any third " - " part is dropped. A line with no separator
            // throws at index 1, which ends the load inside onViewCreated's catch.
            entry.put("col1", this.abbreviationLines[0]);
            entry.put("col2", this.abbreviationLines[1]);
            this.entries.add(entry);
         }

         // A new adapter is built on each load, wrapping the same entries list.
         this.abbreviationAdapter = new app.adapters.ActionListAdapter(this.getActivity(), this.entries);
         this.abbreviationList.setAdapter(this.abbreviationAdapter);
      }

   }

   private void clearInput(View view) {
      this.inputField.setText("");
   }

   private void startSpeechInput(View view) {
      try {
         Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
         intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
         intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
         // onActivityResult matches this request code 200, so the two values must change together.
         this.startActivityForResult(intent, 200);
         // The field is emptied as soon as the recognizer starts, which makes the watcher hide the
         // clear button and show the speak button.
         this.inputField.setText("");
      } catch (ActivityNotFoundException activityNotFoundException) {
         // startActivityForResult throws this when no installed app handles
         // ACTION_RECOGNIZE_SPEECH.
         Toaster.show(this.getActivity(), "Speech to Text not installed on this device");
      }

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      DictionaryUtils.handleMenuItem(this.getActivity(), item);
      // Returning true reports every item as handled.
      return true;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      // Any exception is only printed, so a failure part-way leaves the later listeners and the
      // screen log unset.
      try {
         this.getActivity().setTitle(StringRes2.abbreviationsTitle);
         // abbreviationList must be bound before loadAbbreviations sets its adapter.
         this.abbreviationList = (ListView)view.findViewById(IdRes.listView);
         this.inputField = (EditText)view.findViewById(IdRes.searchInput);
         this.clearButton = (Button)view.findViewById(IdRes.clearButton);
         this.speakButton = (Button)view.findViewById(IdRes.speakButton);
         this.loadAbbreviations();
         // The watcher is attached after loading, so abbreviationAdapter is already set when the
         // first edit arrives.
         this.inputField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
               try {
                  // The query is trimmed and lower-cased with the English locale, so "  LOL "
                  // filters as "lol".
                  String query = charSequence.toString().trim().toLowerCase(Locale.ENGLISH);
                  AbbreviationsFragment.this.abbreviationAdapter.getFilter().filter(query);
                  // Input made only of whitespace trims to length 0, so the speak button stays
                  // visible.
                  if (query.length() > 0) {
                     AbbreviationsFragment.this.clearButton.setVisibility(View.VISIBLE);
                     AbbreviationsFragment.this.speakButton.setVisibility(View.GONE);
                  } else {
                     AbbreviationsFragment.this.clearButton.setVisibility(View.GONE);
                     AbbreviationsFragment.this.speakButton.setVisibility(View.VISIBLE);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

            }
         });
         ((Button)view.findViewById(IdRes.clearButton)).setOnClickListener((view1) -> this.clearInput(view1));
         this.speakButton.setOnClickListener((View view1) -> this.startSpeechInput(view1));

         ScreenTracker tracker = new ScreenTracker(this.getActivity());
         tracker.logScreenView("Abbreviations");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The first phrase is written as its first character, then the
      // rest is appended: "lol" gives "l", then "l" + "ol".
      if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
         ArrayList<String> resultsList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
         // Needs at least one result with a non-empty first phrase. Each setText fires the
         // watcher, so the list is filtered first by one letter and then by the whole phrase.
         this.inputField.setText(String.valueOf((resultsList.get(0)).charAt(0)));
         EditText field = this.inputField;
         String current = field.getText().toString();
         String next = resultsList.get(0).substring(1);
         field.setText(String.format("%s%s", current, next));
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without this call, onCreateOptionsMenu is not invoked for this fragment.
      this.setHasOptionsMenu(true);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
      menuInflater.inflate(MenuRes.optionsMenu, menu);
      super.onCreateOptionsMenu(menu, menuInflater);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      return inflater.inflate(LayoutRes.fragmentSearchList, container, false);
   }
}

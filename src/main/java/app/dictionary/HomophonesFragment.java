/*
 * Shows a searchable list of homophone lines read from a raw resource, one row per line, under a
 * single "col1" key. onViewCreated binds the views, loadWords fills words and installs a
 * SimpleListAdapter, and a text watcher filters that adapter on each edit while toggling the clear
 * and speak buttons. Speech input uses the platform recognizer under request code 200, and
 * onActivityResult copies the first phrase into the search field, which sets off filtering.
 * onDestroyView stops method tracing and any speech in progress through SpeechHelper before the
 * view is torn down.
 */
package app.dictionary;

import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.StringRes2;

import app.adapters.SimpleListAdapter;

import app.dictionary2.DictionaryUtils;

import app.util.ScreenTracker;
import app.util.SpeechHelper;
import app.util.Toaster;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.os.Debug;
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

public class HomophonesFragment extends Fragment {
   /**
    * Rows are single-key maps holding one raw line each under "col1". The adapter keeps a
    * reference to this same list.
    */
   ArrayList words;
   SimpleListAdapter wordAdapter;
   EditText inputField;
   private ListView wordList;
   Button clearButton;
   Button speakButton;

   public HomophonesFragment() {
      this.words = new ArrayList();
   }

   /**
    * Refills words, which the constructor creates once per fragment instance, so a recreated view
    * lists each line once.
    */
   private void loadWords() throws IOException {
      this.words.clear();
      // Each line is added, so an empty file gives an empty list but still installs an adapter.
      ArrayList<String> lines = DictionaryUtils.readLinesFromRaw(this.getActivity(), ColorRes.homophones);
      int size = lines.size();

      for(int i = 0; i < size; ++i) {
         HashMap<String, String> entry = new HashMap();
         ((HashMap)entry).put("col1", lines.get(i));
         this.words.add(entry);
      }

      // A new adapter replaces the previous one on each load.
      SimpleListAdapter adapter = new SimpleListAdapter(this.getActivity(), this.words);
      this.wordAdapter = adapter;
      this.wordList.setAdapter(this.wordAdapter);
   }

   private void clearInput(View view) {
      this.inputField.setText("");
   }

   private void startSpeechInput(View view) {
      try {
         Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
         intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
         intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
         // The request code 200 here must match the one checked in onActivityResult.
         this.startActivityForResult(intent, 200);
         // Emptying the field fires the watcher, which shows the speak button again.
         this.inputField.setText("");
      } catch (ActivityNotFoundException e) {
         // Thrown when no installed app handles ACTION_RECOGNIZE_SPEECH.
         Toaster.show(this.getActivity(), "Speech to Text not installed on this device");
      }

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      DictionaryUtils.handleMenuItem(this.getActivity(), item);
      // True reports every options item as handled here.
      return true;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      // Exceptions are only printed, so a failure leaves the steps after it undone.
      try {
         this.getActivity().setTitle(StringRes2.homophonesTitle);
         this.inputField = (EditText)view.findViewById(IdRes.searchInput);
         // wordList must be bound before loadWords sets its adapter.
         this.wordList = (ListView)view.findViewById(IdRes.listView);
         this.clearButton = (Button)view.findViewById(IdRes.clearButton);
         this.speakButton = (Button)view.findViewById(IdRes.speakButton);
         // Loading comes before the watcher is attached, so wordAdapter is set by the first edit.
         this.loadWords();
         this.inputField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
               try {
                  // The query is trimmed and lower-cased with the English locale, so "  Pair "
                  // filters as "pair".
                  String query = sequence.toString().trim().toLowerCase(Locale.ENGLISH);
                  HomophonesFragment.this.wordAdapter.getFilter().filter(query);
                  // A query of spaces only trims to length 0 and keeps the speak button showing.
                  if (query.length() > 0) {
                     HomophonesFragment.this.clearButton.setVisibility(View.VISIBLE);
                     HomophonesFragment.this.speakButton.setVisibility(View.GONE);
                  } else {
                     HomophonesFragment.this.clearButton.setVisibility(View.GONE);
                     HomophonesFragment.this.speakButton.setVisibility(View.VISIBLE);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

            }
         });
         ((Button)this.getActivity().findViewById(IdRes.clearButton)).setOnClickListener((view1) -> this.clearInput(view1));
         this.speakButton.setOnClickListener((view1) -> this.startSpeechInput(view1));

         ScreenTracker tracker = new ScreenTracker(this.getActivity());
         tracker.logScreenView("Homophones Main");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Needs a non-empty first phrase: "pair" is set as "p", then "p" +
      // "air".
      if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
         ArrayList<String> resultsList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
         // Both setText calls fire the watcher, filtering by the first letter and then by the full
         // phrase.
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
      return inflater.inflate(LayoutRes.fragmentSearchList, container, false);
   }

   @Override
   public void onDestroyView() {
      Debug.stopMethodTracing();
      // Stops any speech started through SpeechHelper so it does not continue once the view is
      // gone.
      SpeechHelper.stopSpeaking();
      super.onDestroyView();
   }
}

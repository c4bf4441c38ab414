/*
 * Runs a Malayalam word search screen made of a text field, a result list and a paged on-screen
 * keyboard whose key labels come from the string tables below. onCreate reads the full word and
 * meaning lists, or reuses the ones DictionaryUtils already holds, and a background WordLoadTask
 * pairs them into rows for the list. Each text change goes through the TextWatcher set in
 * onViewCreated: it may merge a vowel pair, calls showWordsFor to load the raw files for the first
 * character, and filters the adapter by the whole query. Key handlers splice their label in at the
 * cursor, and toggles switch which key rows are visible. expandResults and collapseResults resize
 * the list around the keyboard panel, and tapping a row hands the current lists to DictionaryUtils
 * before opening MeaningFragment.
 */
package app.dictionary;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.StringRes2;
import app.res.StyleRes;

import app.adapters.SimpleWordAdapter;

import app.dictionary2.DictionaryUtils;

import app.util.ScreenTracker;
import app.util.SpeechHelper;
import app.util.Toaster;

import com.telmetor.common.AppPreferences;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

// Malayalam dictionary search screen with its own on-screen keyboard
public class MalayalamMainFragment extends Fragment {
	/**
	 * Word lines from a raw resource. showWordsFor replaces this with the list for the loaded
	 * letter, and onWordSelected hands whichever list is current to DictionaryUtils.
	 */
	private ArrayList wordNames = new ArrayList<>();
	/**
	 * Parallel to wordNames: entry i is the meaning of word i, and both row-building loops read
	 * them with the same index. If this list is shorter, get(i) throws and the loop stops with
	 * only some rows built.
	 */
	private ArrayList wordMeanings = new ArrayList<>();

	/**
	 * allItems holds the full list from WordLoadTask. displayItems is rebuilt for each
	 * letter.
	 */
	final ArrayList allItems = new ArrayList<>();
	/**
	 * The adapter built in showWordsFor is given this same list object, which is why it is cleared
	 * and refilled rather than replaced.
	 */
	final ArrayList displayItems = new ArrayList<>();

	/**
	 * setupVowelSignButtons labels each vowel-sign key from this table by index. Some entries are
	 * two characters long, and insertVowelSign moves the cursor past the whole entry.
	 */
	final String[] vowelSigns = {"\u0d3e", "\u0d3f", "\u0d40", "\u0d41", "\u0d42", "\u0d46", "\u0d47",
		"\u0d4d", "\u0d4d\u0d2f", "\u0d43", "\u0d57", "\u0d4d\u0d35", "\u0d4d\u0d30", "\u0d02", "\u0d03", "."};

	/**
	 * The 44 letter-key labels used while alphabeticalOrder is false, paired by index with the 44
	 * letterKey ids in setupLetterButtons.
	 */
	final String[] defaultOrderKeys = {"\u0d05", "\u0d28", "\u0d35", "\u0d2e", "\u0d2f", "\u0d38", "\u0d15", "\u0d30", "\u0d24",
			"\u0d1f", "\u0d2a", "\u0d32", "\u0d23", "\u0d31", "\u0d0e", "\u0d07", "\u0d36", "\u0d1a", "\u0d0f",
			"\u0d12", "\u0d06", "\u0d1e", "\u0d37", "\u0d09", "\u0d33", "\u0d26", "\u0d17", "\u0d39", "\u0d34",
			"\u0d2c", "\u0d21", "\u0d2b", "\u0d1c", "\u0d19", "\u0d2d", "\u0d27", "\u0d18", "\u0d16", "\u0d25",
			"\u0d22", "\u0d1b", "\u0d20", "\u0d1d", "\u0d0b"};

	/**
	 * The 59 conjunct labels used while alphabeticalOrder is false, paired by index with the 59
	 * conjunctKey ids. One entry carries a zero-width joiner (U+200D), so it is four chars long
	 * and appendTypedKey moves the cursor by four.
	 */
	final String[] defaultOrderConjuncts = {"\u0d32\u0d4d\u0d32", "\u0d15\u0d4d\u0d15", "\u0d28\u0d4d\u0d28", "\u0d19\u0d4d\u0d19",
		"\u0d24\u0d4d\u0d24", "\u0d28\u0d4d\u200d\u0d31", "\u0d31\u0d4d\u0d31", "\u0d2e\u0d4d\u0d2e",
		"\u0d1a\u0d4d\u0d1a", "\u0d23\u0d4d\u0d1f", "\u0d33\u0d4d\u0d33", "\u0d1f\u0d4d\u0d1f",
		"\u0d2a\u0d4d\u0d2a", "\u0d2e\u0d4d\u0d2a", "\u0d23\u0d4d\u0d23", "\u0d28\u0d4d\u0d24",
		"\u0d2f\u0d4d\u0d2f", "\u0d1e\u0d4d\u0d1a", "\u0d1e\u0d4d\u0d1e", "\u0d28\u0d4d\u0d26",
		"\u0d15\u0d4d\u0d37", "\u0d1c\u0d4d\u0d1c", "\u0d1a\u0d4d\u0d1b", "\u0d1c\u0d4d\u0d1e",
		"\u0d28\u0d4d\u0d27", "\u0d37\u0d4d\u0d1f", "\u0d2c\u0d4d\u0d26", "\u0d24\u0d4d\u0d38",
		"\u0d23\u0d4d\u0d21", "\u0d15\u0d4d\u0d24", "\u0d19\u0d4d\u0d15", "\u0d38\u0d4d\u0d25",
		"\u0d36\u0d4d\u0d1a", "\u0d24\u0d4d\u0d2e", "\u0d26\u0d4d\u0d27", "\u0d24\u0d4d\u0d25",
		"\u0d26\u0d4d\u0d26", "\u0d36\u0d4d\u0d36", "\u0d38\u0d4d\u0d38", "\u0d2c\u0d4d\u0d2c",
		"\u0d35\u0d4d\u0d35", "\u0d21\u0d4d\u0d21", "\u0d17\u0d4d\u0d17", "\u0d15\u0d4d\u0d32",
		"\u0d17\u0d4d\u0d32", "\u0d2a\u0d4d\u0d32", "\u0d2e\u0d4d\u0d32", "\u0d36\u0d4d\u0d32",
		"\u0d2c\u0d4d\u0d32", "\u0d38\u0d4d\u0d32", "\u0d15\u0d4d\u0d1f", "\u0d2c\u0d4d\u0d27",
		"\u0d23\u0d4d\u0d2e", "\u0d28\u0d4d\u0d25", "\u0d24\u0d4d\u0d2d", "\u0d39\u0d4d\u0d28",
		"\u0d17\u0d4d\u0d28", "\u0d39\u0d4d\u0d2e", "\u0d17\u0d4d\u0d2e"};

	/**
	 * Five labels for the five chilluKey ids, matched by index in setupChilluButtons.
	 */
	final String[] chilluLetters = {"\u0d7c", "\u0d7d", "\u0d7b", "\u0d7e", "\u0d7a"};

	/**
	 * The 44 letter-key labels used while alphabeticalOrder is true, in the same index pairing as
	 * defaultOrderKeys.
	 */
	final String[] alphabeticalKeys = {"\u0d05", "\u0d06", "\u0d07", "\u0d09", "\u0d0b", "\u0d0e", "\u0d0f",
			"\u0d12", "\u0d15", "\u0d16", "\u0d17", "\u0d18", "\u0d19", "\u0d1a", "\u0d1b", "\u0d1c", "\u0d1d",
			"\u0d1e", "\u0d1f", "\u0d20", "\u0d21", "\u0d22", "\u0d23", "\u0d24", "\u0d25", "\u0d26", "\u0d27",
			"\u0d28", "\u0d2a", "\u0d2b", "\u0d2c", "\u0d2d", "\u0d2e", "\u0d2f", "\u0d30", "\u0d32", "\u0d35",
			"\u0d36", "\u0d37", "\u0d38", "\u0d39", "\u0d33", "\u0d34", "\u0d31"};

	/**
	 * The 59 conjunct labels used while alphabeticalOrder is true, in the same index pairing as
	 * defaultOrderConjuncts.
	 */
	final String[] alphabeticalConjuncts = {"\u0d15\u0d4d\u0d15", "\u0d15\u0d4d\u0d37", "\u0d19\u0d4d\u0d15", "\u0d15\u0d4d\u0d24",
		"\u0d15\u0d4d\u0d32", "\u0d15\u0d4d\u0d1f", "\u0d17\u0d4d\u0d17", "\u0d17\u0d4d\u0d32",
		"\u0d17\u0d4d\u0d2e", "\u0d17\u0d4d\u0d28", "\u0d19\u0d4d\u0d19", "\u0d1a\u0d4d\u0d1a",
		"\u0d1a\u0d4d\u0d1b", "\u0d1e\u0d4d\u0d1a", "\u0d1c\u0d4d\u0d1c", "\u0d1c\u0d4d\u0d1e",
		"\u0d24\u0d4d\u0d38", "\u0d1e\u0d4d\u0d1e", "\u0d1f\u0d4d\u0d1f", "\u0d21\u0d4d\u0d21",
		"\u0d23\u0d4d\u0d23", "\u0d23\u0d4d\u0d1f", "\u0d23\u0d4d\u0d21", "\u0d23\u0d4d\u0d2e",
		"\u0d24\u0d4d\u0d24", "\u0d24\u0d4d\u0d25", "\u0d24\u0d4d\u0d2e", "\u0d24\u0d4d\u0d2d",
		"\u0d26\u0d4d\u0d26", "\u0d26\u0d4d\u0d27", "\u0d28\u0d4d\u0d26", "\u0d28\u0d4d\u0d28",
		"\u0d28\u0d4d\u200d\u0d31", "\u0d28\u0d4d\u0d25", "\u0d28\u0d4d\u0d27", "\u0d28\u0d4d\u0d24",
		"\u0d2a\u0d4d\u0d2a", "\u0d2a\u0d4d\u0d32", "\u0d2c\u0d4d\u0d2c", "\u0d2c\u0d4d\u0d26",
		"\u0d2c\u0d4d\u0d27", "\u0d2c\u0d4d\u0d32", "\u0d2e\u0d4d\u0d2a", "\u0d2e\u0d4d\u0d2e",
		"\u0d2e\u0d4d\u0d32", "\u0d2f\u0d4d\u0d2f", "\u0d32\u0d4d\u0d32", "\u0d35\u0d4d\u0d35",
		"\u0d36\u0d4d\u0d36", "\u0d36\u0d4d\u0d32", "\u0d36\u0d4d\u0d1a", "\u0d37\u0d4d\u0d1f",
		"\u0d38\u0d4d\u0d38", "\u0d38\u0d4d\u0d25", "\u0d39\u0d4d\u0d28", "\u0d38\u0d4d\u0d32",
		"\u0d39\u0d4d\u0d2e", "\u0d33\u0d4d\u0d33", "\u0d31\u0d4d\u0d31"};

	/**
	 * Set to 1 while the secondary pages are shown and 0 otherwise. toggleSecondaryKeys flips it,
	 * while toggleVowelKeys and onViewCreated reset it to 0.
	 */
	int secondaryKeysShown = 0;
	/**
	 * Set to 1 while the vowel-sign panel is shown. toggleSecondaryKeys and onViewCreated reset it
	 * to 0.
	 */
	int vowelKeysShown = 0;

	/**
	 * Scratch cursor shared by the key handlers, each of which reads the field's selection again
	 * before splicing. The watcher decrements it after merging a vowel pair.
	 */
	int selectionStart;
	/**
	 * Snapshot of the field text taken just before a key handler splices in its label.
	 */
	String currentText;

	// checkboxes
	CheckBox keyboardCheckBox;
	/**
	 * Looked up by the id uppercaseCheckBox. showSoftKeyboard and onKeyboardToggled make it
	 * invisible, and hideSoftKeyboard makes it visible again.
	 */
	CheckBox alphabeticalOrderCheckBox;

	EditText inputText;

	// --- Buttons ---
	Button backspaceButton;
	Button clearButton;
	Button speechButton;

	/**
	 * Chooses which letter and conjunct tables label the keys. It is set only through the checkbox
	 * listener, which onViewCreated triggers from the stored preference.
	 */
	Boolean alphabeticalOrder = Boolean.FALSE;
	private ListView wordList;

	String logTag = "MalayalamMain";
	/**
	 * appendTypedKey and appendSymbolKey add each key label they insert to this text.
	 */
	String typedText = "";
	/**
	 * Whatever showWordsFor was last given, including a character with no list. The watcher
	 * compares the first typed character against it to skip reloading the same list.
	 */
	String loadedLetter = "";
	/**
	 * Cursor position kept by the key handlers and by backspace, which reads it again from the
	 * field each time.
	 */
	int cursorPos = 0;
	/**
	 * Set by the long press and cleared on ACTION_UP. holdRunnable reposts itself only while this
	 * stays true.
	 */
	boolean backspaceHeld = false;
	/**
	 * The long-press handler also waits this long before the first repeated delete.
	 */
	final int holdDelayMs = 300; // repeat interval when held

	private Typeface typeface;
	/**
	 * Static, so every instance shares it. onViewCreated sets it from
	 * DictionaryUtils.getTabHeightDp before any setup method applies it to the keys.
	 */
	private static float textSize;

	/**
	 * Replaced by WordLoadTask.showAdapter and by each showWordsFor call, and the watcher filters
	 * whichever is current. It stays null until one of them runs, so a two-character query before
	 * then throws inside the watcher and is caught there.
	 */
	SimpleWordAdapter wordAdapter;

	LinearLayout speechLayout;
	/**
	 * 5dp converted to pixels in onViewCreated and used as the input field's bottom padding.
	 */
	private int bottomPadding;
	/**
	 * True while the keyboard panel is visible and the list is shortened. onBackKey and
	 * onDestroyView collapse it first.
	 */
	public boolean resultsExpanded = false;
	/**
	 * Measured on the first expand only. Later expands subtract from this saved value, so the
	 * shortened list comes out the same height each time.
	 */
	int expandedListHeight = 0;   // saved height for re-expanding

	AppPreferences settings;
	private String selectedWord;
	private boolean keyboardEnabled;
	/**
	 * False until a list has been loaded for the current first character. It is reset when the
	 * text is cleared or emptied, and showWordsFor resets it for an empty query, so the next
	 * character typed loads its own list.
	 */
	private boolean composing = false;
	/**
	 * The shared word read from preferences in onCreate. restoreSavedText puts it into the field
	 * once the word rows are ready.
	 */
	String savedText;

	/**
	 * Decomposes with NFD so that a composed character and its decomposed sequence compare equal.
	 * Every character comparison in the watcher and in showWordsFor goes through this.
	 */
	private String normalize(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD);
	}

	// ========== UI Method References ==========

	private void onInputClick(View v) {
		// With the system keyboard on, the field gets focus and the IME. Otherwise the IME stays
		// hidden and the on-screen key panel opens instead.
		if (keyboardEnabled) {
			showSoftKeyboard();
			inputText.requestFocus();
		}
		else {
			hideSoftKeyboard();
			expandResults();
		}
	}

	/**
	 * Returns false so the EditText still handles the touch itself, for example to place the
	 * cursor. ACTION_UP calls performClick, so onInputClick runs the same step again, and
	 * expandResults returns early when already expanded.
	 */
	private boolean onInputTouch(View view, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (keyboardEnabled) {
				showSoftKeyboard();
				inputText.requestFocus();
			}
			else {
				hideSoftKeyboard();
				expandResults();
			}
			break;
		case MotionEvent.ACTION_UP:
			view.performClick();
			break;
		}
		return false;
	}

	private void onSecondaryToggle(View v) {
		toggleSecondaryKeys();
	}

	private void onVowelToggle(View v) {
		toggleVowelKeys();
	}

	/**
	 * The top row has two pages, and each of these two handlers swaps which one is visible.
	 */
	private void onTopRowNext(View v) {
		hideView(IdRes.topRowPage1);
		showView(IdRes.topRowPage2);
		playKeySound();
	}

	private void onTopRowPrev(View v) {
		showView(IdRes.topRowPage1);
		hideView(IdRes.topRowPage2);
		playKeySound();
	}

	/**
	 * The primary keys span two pages of three rows each. Next hides page 1 and shows page 2, and
	 * onPrimaryPrev undoes it.
	 */
	private void onPrimaryNext(View v) {
		hideView(IdRes.primaryPage1Row1);
		hideView(IdRes.primaryPage1Row2);
		hideView(IdRes.primaryPage1Row3);
		showView(IdRes.primaryPage2Row1);
		showView(IdRes.primaryPage2Row2);
		showView(IdRes.primaryPage2Row3);
		playKeySound();
	}

	/**
	 * The secondary keys span three pages chained 1 to 2 to 3 and back. Each handler hides only
	 * the page it leaves and assumes that page was the visible one.
	 */
	private void onSecondaryPage1Next(View v) {
		hideView(IdRes.secondaryPage1Row1);
		hideView(IdRes.secondaryPage1Row2);
		hideView(IdRes.secondaryPage1Row3);
		showView(IdRes.secondaryPage2Row1);
		showView(IdRes.secondaryPage2Row2);
		showView(IdRes.secondaryPage2Row3);
		playKeySound();
	}

	private void onSecondaryPage2Next(View v) {
		hideView(IdRes.secondaryPage2Row1);
		hideView(IdRes.secondaryPage2Row2);
		hideView(IdRes.secondaryPage2Row3);
		showView(IdRes.secondaryPage3Row1);
		showView(IdRes.secondaryPage3Row2);
		showView(IdRes.secondaryPage3Row3);
		playKeySound();
	}

	private void onSecondaryPage2Prev(View v) {
		hideView(IdRes.secondaryPage2Row1);
		hideView(IdRes.secondaryPage2Row2);
		hideView(IdRes.secondaryPage2Row3);
		showView(IdRes.secondaryPage1Row1);
		showView(IdRes.secondaryPage1Row2);
		showView(IdRes.secondaryPage1Row3);
		playKeySound();
	}

	private void onSecondaryPage3Prev(View v) {
		hideView(IdRes.secondaryPage3Row1);
		hideView(IdRes.secondaryPage3Row2);
		hideView(IdRes.secondaryPage3Row3);
		showView(IdRes.secondaryPage2Row1);
		showView(IdRes.secondaryPage2Row2);
		showView(IdRes.secondaryPage2Row3);
		playKeySound();
	}

	private void onPrimaryPrev(View v) {
		hideView(IdRes.primaryPage2Row1);
		hideView(IdRes.primaryPage2Row2);
		hideView(IdRes.primaryPage2Row3);
		showView(IdRes.primaryPage1Row1);
		showView(IdRes.primaryPage1Row2);
		showView(IdRes.primaryPage1Row3);
		playKeySound();
	}

	/**
	 * Consumes only the key-up of BACK, and only while the results are expanded. Every other key
	 * event returns false, so BACK works normally once the list is collapsed.
	 */
	private boolean onBackKey(View view, int keyCode, KeyEvent keyEvent) {
		if (!resultsExpanded) return false;
		if (keyCode != KeyEvent.KEYCODE_BACK) return false;
		if (keyEvent.getAction() != KeyEvent.ACTION_UP) return false;

		collapseResults();
		return true;
	}

	/**
	 * Sends only a key-down event and lets the field handle it as a space key. cursorPos is not
	 * advanced here.
	 */
	private void onSpaceClick(View v) {
		inputText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
		playKeySound();
	}

	// Tap word to see details
	private void onWordSelected(AdapterView<?> parent, View view, int position, long id) {
		// Takes the word from the tapped row's column1 label rather than indexing wordNames by
		// position, so the choice stays right after filtering reorders or shortens the list.
		selectedWord = ((TextView) view.findViewById(IdRes.column1)).getText().toString();

		collapseResults();
		hideSoftKeyboard();

		Bundle bundle = new Bundle();
		bundle.putString("word", selectedWord);

		// Caches the lists held at this moment, which is either the full list or the current
		// letter's list, before the meaning screen is added.
		DictionaryUtils.setWordsCache(wordNames);
		DictionaryUtils.setMeaningsCache(wordMeanings);

		DictionaryUtils.addFragment(getActivity(), new MeaningFragment(), bundle);
	}

	private void onClearClick(View view) {
		inputText.setText("");
		composing = false;
	}

	// --- Speech Recognition ---
	private void onSpeechClick(View view) {
		// Request code 200 is the one onActivityResult matches, and ml-IN asks the recognizer for
		// Malayalam (India). The field is cleared only once the launch succeeds; if no recognizer
		// exists, the exception skips setText and the text stays.
		try {
			collapseResults();
			hideSoftKeyboard();

			Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ml-IN");
			startActivityForResult(i, 200);
			inputText.setText("");
		}
		catch (ActivityNotFoundException a) {
			Toaster.show(getActivity(), "Speech to Text not installed on this device");
		}
	}

	/**
	 * Checking the box also hides the order checkbox. Unchecking leads to hideSoftKeyboard inside
	 * setKeyboardEnabled, which shows it again.
	 */
	private void onKeyboardToggled(CompoundButton buttonView, boolean isChecked) {
		setKeyboardEnabled(isChecked);

		if(isChecked) {
			alphabeticalOrderCheckBox.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Relabels the letter and conjunct keys from the other tables, which also rebinds their
	 * listeners, and stores the choice. setChecked in onViewCreated reaches this only when the
	 * stored value differs from the box's current state.
	 */
	private void onAlphabeticalOrderToggled(CompoundButton buttonView, boolean isChecked) {
		alphabeticalOrder = isChecked;
		setupLetterButtons();
		setupConjunctButtons();

		settings.setKeyboardAlphaOrder(alphabeticalOrder);
	}

	/**
	 * Returning true consumes the long click. The first repeated delete comes holdDelayMs after
	 * the press has turned into a long press.
	 */
	private boolean onBackspaceLongPress(Handler holdHandler, Runnable holdRunnable, View view) {
		backspaceHeld = true;
		holdHandler.postDelayed(holdRunnable, holdDelayMs);
		return true;
	}

	/**
	 * Each ACTION_DOWN removes one character before the cursor, and ACTION_UP ends any repeat
	 * started by the long press. Example: for "abcde" with the cursor at 3, the result is "ab" +
	 * "de" = "abde" with the cursor at 2.
	 */
	private boolean onBackspaceTouch(View view, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (inputText.length() > 0) {
				cursorPos = inputText.getSelectionStart();

				Log.i(logTag, String.valueOf(cursorPos));

				// backspace at start does nothing
				if (cursorPos == 0) {
					return true;
				}

				// Removes only the single char before the cursor, so a conjunct inserted as three
				// chars takes three presses to delete.
				String textBefore = inputText.getText().subSequence(0, cursorPos - 1).toString();
				String textAfter = inputText.getText().subSequence(cursorPos, inputText.length()).toString();
				inputText.setText(String.format("%s%s", textBefore, textAfter));

				// setText moves the cursor, so it is put back one place left of where the deleted
				// char was.
				inputText.setSelection(cursorPos - 1);
				playKeySound();
			}
			break;
		case MotionEvent.ACTION_UP:
			backspaceHeld = false;
			break;
		}
		// The button itself still handles the touch, so its long click starts the repeat.
		return false;
	}

	/**
	 * Used by the chillu keys, whose labels are one char long, so the cursor moves to
	 * selectionStart + 1. A negative selectionStart means the field has no cursor; in that case
	 * the label is appended at the end and the cursor goes to the end.
	 */
	private void insertAtCursor(Button keyButton, View view) {
		try {
			selectionStart = inputText.getSelectionStart();
			currentText = inputText.getText().toString();
			if (selectionStart >= 0) {
				inputText.setText(String.format("%s%s%s", currentText.subSequence(0, selectionStart),
					keyButton.getText(), currentText.subSequence(selectionStart, currentText.length())));
				// The cursor is placed after the inserted key only when setText did not already
				// leave it at the end of the text.
				if (inputText.getSelectionStart() != inputText.length()) {
					inputText.setSelection(selectionStart + 1);
				}
			}
			else {
				// Text on this path goes through HTML parsing, with the mode flag on API 24+ and
				// the older one-argument call before that, so markup characters are interpreted
				// rather than kept.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					inputText.setText(Html.fromHtml((inputText.getText().toString() +
						keyButton.getText()), Html.FROM_HTML_MODE_LEGACY));
				}
				else {
					inputText.setText(Html.fromHtml((inputText.getText().toString() + keyButton.getText())));
				}
				inputText.setSelection(inputText.length());
			}
			// Advanced by one on both paths, whatever the label length.
			cursorPos++;
			playKeySound();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Used by the conjunct keys. The cursor moves by the label's length, so a three-char conjunct
	 * inserted at 2 leaves the cursor at 5.
	 */
	private void appendTypedKey(Button keyButton, View view) {
		try {
			selectionStart = inputText.getSelectionStart();
			currentText = inputText.getText().toString();
			if (selectionStart >= 0) {
				inputText.setText(String.format("%s%s%s", currentText.subSequence(0, selectionStart),
					keyButton.getText(), currentText.subSequence(selectionStart, currentText.length())));
				if (inputText.getSelectionStart() != inputText.length()) {
					inputText.setSelection(selectionStart + keyButton.getText().length());
				}
			}
			else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					inputText.setText(Html.fromHtml((inputText.getText().toString() + keyButton.getText()),
						Html.FROM_HTML_MODE_LEGACY));
				}
				else {
					inputText.setText(Html.fromHtml((inputText.getText().toString() + keyButton.getText())));
				}
				inputText.setSelection(inputText.length());
			}
			// a conjunct key inserts several characters at once
			int newCursorPos = cursorPos + keyButton.getText().length();
			Log.i(logTag, String.valueOf(newCursorPos));
			cursorPos = newCursorPos;
			typedText = typedText + keyButton.getText().toString();
			playKeySound();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Used by the vowel-sign keys. On the no-cursor path it always uses the one-argument HTML
	 * parse, and cursorPos is advanced by one even for a two-char sign.
	 */
	private void insertVowelSign(Button keyButton, View view) {
		try {
			selectionStart = inputText.getSelectionStart();
			currentText = inputText.getText().toString();
			if (selectionStart >= 0) {
				inputText.setText(String.format("%s%s%s", currentText.subSequence(0, selectionStart),
					keyButton.getText(), currentText.subSequence(selectionStart, currentText.length())));
				if (inputText.getSelectionStart() != inputText.length()) {
					// The cursor moves past the whole sign, so a two-character sign inserted at 2
					// leaves the cursor at 4.
					inputText.setSelection(selectionStart + keyButton.getText().length());
				}
			}
			else {
				inputText.setText(Html.fromHtml((inputText.getText().toString() + keyButton.getText())));
				inputText.setSelection(inputText.length());
			}
			cursorPos++;
			playKeySound();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Used by the letter keys, whose labels are one char long, so the cursor moves to
	 * selectionStart + 1. Each label is also added to typedText.
	 */
	private void appendSymbolKey(Button keyButton, View view) {
		try {
			selectionStart = inputText.getSelectionStart();
			currentText = inputText.getText().toString();
			if (selectionStart >= 0) {
				inputText.setText(String.format("%s%s%s", currentText.subSequence(0, selectionStart),
					keyButton.getText(), currentText.subSequence(selectionStart, currentText.length())));
				if (inputText.getSelectionStart() != inputText.length()) {
					inputText.setSelection(selectionStart + 1);
				}
			}
			else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					inputText.setText(Html.fromHtml((inputText.getText().toString() +
						keyButton.getText()), Html.FROM_HTML_MODE_LEGACY));
				}
				else {
					inputText.setText(Html.fromHtml((inputText.getText().toString() + keyButton.getText())));
				}
				inputText.setSelection(inputText.length());
			}
			cursorPos++;

			typedText = typedText + keyButton.getText().toString();
			playKeySound();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Styles each chillu key the same way as the other key groups: the context overload of
	 * setTextAppearance below API 23, key background, the shared typeface and textSize. A null
	 * transformation method shows the label exactly as set, with no all-caps change from the
	 * style.
	 */
	private void setupChilluButtons() {
		int[] chilluBtnIds = {IdRes.chilluKey1, IdRes.chilluKey2, IdRes.chilluKey3, IdRes.chilluKey4, IdRes.chilluKey5};

		for (int i = 0, idIdx = 0; i < chilluBtnIds.length; i++, idIdx++) {
			int buttonId = chilluBtnIds[i];
			Button chilluButton = getActivity().findViewById(buttonId);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				chilluButton.setTextAppearance(getActivity(), StyleRes.keyStyle);
			}
			else {
				chilluButton.setTextAppearance(StyleRes.keyStyle);
			}

			chilluButton.setBackgroundResource(DrawableRes.keyBackground);

			chilluButton.setTypeface(typeface);
			chilluButton.setTextSize(textSize);

			chilluButton.setText(chilluLetters[idIdx]);
			chilluButton.setTransformationMethod(null);

			// The lambda captures the button itself, so a click inserts whatever label the button
			// holds at that moment.
			chilluButton.setOnClickListener(keyView -> insertAtCursor(chilluButton, keyView));
		}
	}

	private void setupConjunctButtons() {
		int[] conjunctBtnIds = {
			IdRes.conjunctKey1, IdRes.conjunctKey2, IdRes.conjunctKey3, IdRes.conjunctKey4, IdRes.conjunctKey5,
			IdRes.conjunctKey6, IdRes.conjunctKey7, IdRes.conjunctKey8, IdRes.conjunctKey9, IdRes.conjunctKey10,
			IdRes.conjunctKey11, IdRes.conjunctKey12, IdRes.conjunctKey13, IdRes.conjunctKey14, IdRes.conjunctKey15,
			IdRes.conjunctKey16, IdRes.conjunctKey17, IdRes.conjunctKey18, IdRes.conjunctKey19, IdRes.conjunctKey20,
			IdRes.conjunctKey21, IdRes.conjunctKey22, IdRes.conjunctKey23, IdRes.conjunctKey24, IdRes.conjunctKey25,
			IdRes.conjunctKey26, IdRes.conjunctKey27, IdRes.conjunctKey28, IdRes.conjunctKey29, IdRes.conjunctKey30,
			IdRes.conjunctKey31, IdRes.conjunctKey32, IdRes.conjunctKey33, IdRes.conjunctKey34, IdRes.conjunctKey35,
			IdRes.conjunctKey36, IdRes.conjunctKey37, IdRes.conjunctKey38, IdRes.conjunctKey39, IdRes.conjunctKey40,
			IdRes.conjunctKey41, IdRes.conjunctKey42, IdRes.conjunctKey43, IdRes.conjunctKey44, IdRes.conjunctKey45,
			IdRes.conjunctKey46, IdRes.conjunctKey47, IdRes.conjunctKey48, IdRes.conjunctKey49, IdRes.conjunctKey50,
			IdRes.conjunctKey51, IdRes.conjunctKey52, IdRes.conjunctKey53, IdRes.conjunctKey54, IdRes.conjunctKey55,
			IdRes.conjunctKey56, IdRes.conjunctKey57, IdRes.conjunctKey58, IdRes.conjunctKey59
		};

		// i and idIdx advance together, so id i always gets table entry i.
		for (int i = 0, idIdx = 0; i < conjunctBtnIds.length; i++, idIdx++) {
			int buttonId = conjunctBtnIds[i];
			Button conjunctButton = getActivity().findViewById(buttonId);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				conjunctButton.setTextAppearance(getActivity(), StyleRes.keyStyle);
			}
			else {
				conjunctButton.setTextAppearance(StyleRes.keyStyle);
			}

			conjunctButton.setBackgroundResource(DrawableRes.keyBackground);

			conjunctButton.setTypeface(typeface);
			conjunctButton.setTextSize(textSize);

			// The table is chosen by alphabeticalOrder. Calling this again after a toggle relabels the
			// buttons and replaces their click listeners.
			conjunctButton.setText(alphabeticalOrder ? alphabeticalConjuncts[idIdx] : defaultOrderConjuncts[idIdx]);
			conjunctButton.setTransformationMethod(null);

			// Conjunct keys go through appendTypedKey because their labels span several chars.
			conjunctButton.setOnClickListener(keyView -> appendTypedKey(conjunctButton, keyView));
		}
	}

	private void setupVowelSignButtons() {
		int[] vowelSignBtnIds = {
			IdRes.vowelSignKey1, IdRes.vowelSignKey2, IdRes.vowelSignKey3, IdRes.vowelSignKey4, IdRes.vowelSignKey5,
			IdRes.vowelSignKey6, IdRes.vowelSignKey7, IdRes.vowelSignKey8, IdRes.vowelSignKey9, IdRes.vowelSignKey10,
			IdRes.vowelSignKey11, IdRes.vowelSignKey12, IdRes.vowelSignKey13, IdRes.vowelSignKey14, IdRes.vowelSignKey15
		};

		// Labels each of the 15 vowelSignKey ids with vowelSigns at the same index and binds it to
		// insertVowelSign.
		for (int i = 0, idIdx = 0; i < vowelSignBtnIds.length; i++, idIdx++) {
			int buttonId = vowelSignBtnIds[i];
			Button vowelSignButton = getActivity().findViewById(buttonId);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				vowelSignButton.setTextAppearance(getActivity(), StyleRes.keyStyle);
			}
			else {
				vowelSignButton.setTextAppearance(StyleRes.keyStyle);
			}

			vowelSignButton.setBackgroundResource(DrawableRes.keyBackground);

			vowelSignButton.setTypeface(typeface);
			vowelSignButton.setTextSize(textSize);

			vowelSignButton.setText(vowelSigns[idIdx]);
			vowelSignButton.setTransformationMethod(null);

			vowelSignButton.setOnClickListener(keyView -> insertVowelSign(vowelSignButton, keyView));
		}
	}

	/**
	 * Stores the choice first. Enabling the system keyboard while expanded collapses the list and
	 * opens the IME. Any other case hides the IME and checks every 200 ms until the layout has
	 * settled. Example: root 1200 px, panel 400 px, panel top 900 px gives 800 < 900, so it
	 * retries; once the top is at 800 it calls expandResults, which returns at once if the system
	 * keyboard is on.
	 */
	private void setKeyboardEnabled(boolean keyboardEnabled) {
		settings.setSystemKeyboard(keyboardEnabled);
		
		this.keyboardEnabled = keyboardEnabled;
		if (keyboardEnabled && resultsExpanded) {
			// system keyboard takes over from the on-screen keys
			collapseResults();
			inputText.requestFocus();
			showSoftKeyboard();
		}
		else {
			// hide keyboard and shrink once UI settles
			hideSoftKeyboard();
			final View keyboardView = getActivity().findViewById(IdRes.keyboardPanel);
			final LinearLayout rootLayout = getActivity().findViewById(IdRes.rootLayout);

			Handler expansionHandler = new Handler();
			expansionHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					int keyboardTop = keyboardView.getTop();
					// check if all is within view
					if (rootLayout.getHeight() - keyboardView.getHeight() >= keyboardTop) {
						expandResults();
						// Clears any pending copy of this runnable; since it is not posted again,
						// the polling ends here.
						expansionHandler.removeCallbacks(this);
					}
					else {
						// try again after 200ms
						expansionHandler.postDelayed(this, 200);
					}
				}
			}, 200);
		}
	}

	private void setupLetterButtons() {
		int[] letterBtnIds = {
			IdRes.letterKey1, IdRes.letterKey2, IdRes.letterKey3, IdRes.letterKey4, IdRes.letterKey5,
			IdRes.letterKey6, IdRes.letterKey7, IdRes.letterKey8, IdRes.letterKey9, IdRes.letterKey10,
			IdRes.letterKey11, IdRes.letterKey12, IdRes.letterKey13, IdRes.letterKey14, IdRes.letterKey15,
			IdRes.letterKey16, IdRes.letterKey17, IdRes.letterKey18, IdRes.letterKey19, IdRes.letterKey20,
			IdRes.letterKey21, IdRes.letterKey22, IdRes.letterKey23, IdRes.letterKey24, IdRes.letterKey25,
			IdRes.letterKey26, IdRes.letterKey27, IdRes.letterKey28, IdRes.letterKey29, IdRes.letterKey30,
			IdRes.letterKey31, IdRes.letterKey32, IdRes.letterKey33, IdRes.letterKey34, IdRes.letterKey35,
			IdRes.letterKey36, IdRes.letterKey37, IdRes.letterKey38, IdRes.letterKey39, IdRes.letterKey40,
			IdRes.letterKey41, IdRes.letterKey42, IdRes.letterKey43, IdRes.letterKey44
		};

		for (int i = 0, idIdx = 0; i < letterBtnIds.length; i++, idIdx++) {
			int buttonId = letterBtnIds[i];
			Button letterButton = getActivity().findViewById(buttonId);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				letterButton.setTextAppearance(getActivity(), StyleRes.keyStyle);
			}
			else {
				letterButton.setTextAppearance(StyleRes.keyStyle);
			}
			letterButton.setBackgroundResource(DrawableRes.keyBackground);

			letterButton.setTypeface(typeface);

			letterButton.setTextSize(textSize);
			// The 44 letter ids pair by index with the 44 entries of whichever table alphabeticalOrder
			// selects.
			letterButton.setText(alphabeticalOrder ? alphabeticalKeys[idIdx] : defaultOrderKeys[idIdx]);
			letterButton.setTransformationMethod(null);

			// Letter keys go through appendSymbolKey, which also records the label in typedText.
			letterButton.setOnClickListener(keyView -> appendSymbolKey(letterButton, keyView));
		}
	}

	// ========== UI Helpers ==========

	private void showView(int id) {
		getActivity().findViewById(id).setVisibility(View.VISIBLE);
	}

	/**
	 * Runs only while the on-screen keyboard is in use and the list is not already expanded.
	 * Example: at density 2.0 with a saved height of 1500 px, 205 * 2 + 0.5 = 410.5, which casts
	 * to 410, so the list becomes 1090 px tall.
	 */
	private void expandResults() {
		if (keyboardEnabled) return;
		if (resultsExpanded) return; // already expanded

		// show the on-screen keyboard
		showView(IdRes.keyboardPanel);

		// remember height after measurement
		if (expandedListHeight == 0) {
			expandedListHeight = wordList.getHeight();
		}

		ViewGroup.LayoutParams lp = wordList.getLayoutParams();
		// leave room for the on-screen keyboard (205dp)
		lp.height = expandedListHeight - (int) (205 * getResources().getDisplayMetrics().density + 0.5f);
		wordList.setLayoutParams(lp);

		resultsExpanded = true;
	}

	/**
	 * Restores a text input type, since hideSoftKeyboard sets TYPE_NULL, then forces the IME open.
	 * Failures are printed and ignored.
	 */
	private void showSoftKeyboard() {
		try {
			inputText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(inputText, InputMethodManager.SHOW_FORCED);
			alphabeticalOrderCheckBox.setVisibility(View.INVISIBLE);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Hides every key panel, then shows either secondary page 1 or primary page 1, plus top row
	 * page 1 in both cases. It also resets the vowel-sign toggle, so only one of the two toggles
	 * is active at a time.
	 */
	private void toggleSecondaryKeys() {
		TextView toggleButton = getActivity().findViewById(IdRes.secondaryToggle);

		boolean wasShown = secondaryKeysShown == 0 ? false : true;
		hideAllKeyPanels();

		int label;
		if (!wasShown) {
			showView(IdRes.secondaryPage1Row1);
			showView(IdRes.secondaryPage1Row2);
			showView(IdRes.secondaryPage1Row3);

			secondaryKeysShown = 1;
			label = StringRes2.secondaryKeysLabel;
		}
		else {
			showView(IdRes.primaryPage1Row1);
			showView(IdRes.primaryPage1Row2);
			showView(IdRes.primaryPage1Row3);

			secondaryKeysShown = 0;
			label = StringRes2.primaryKeysLabel;
		}

		toggleButton.setText(label);

		showView(IdRes.topRowPage1);

		// reset the vowel sign toggle
		TextView vowelSignButton = getActivity().findViewById(IdRes.vowelSignToggle);
		vowelKeysShown = 0;
		vowelSignButton.setText(StringRes2.vowelToggleLabel);

		playKeySound();
	}

	/**
	 * The vowel-sign panel takes the top row's place while open. Primary page 1 is shown in both
	 * cases, and the secondary toggle is reset.
	 */
	private void toggleVowelKeys() {
		TextView toggleButton = getActivity().findViewById(IdRes.vowelSignToggle);

		boolean wasShown = vowelKeysShown == 0 ? false : true;
		hideAllKeyPanels();

		if (!wasShown) {
			showView(IdRes.vowelSignPanel);
			vowelKeysShown = 1;
			// While the panel is open, the toggle shows the same character as vowelSigns[0].
			toggleButton.setText("\u0d3e");
		}
		else {
			showView(IdRes.topRowPage1);
			vowelKeysShown = 0;
			toggleButton.setText(StringRes2.vowelToggleLabel);
		}

		showView(IdRes.primaryPage1Row1);
		showView(IdRes.primaryPage1Row2);
		showView(IdRes.primaryPage1Row3);

		// reset the secondary keys toggle
		TextView secondaryKeyButton = getActivity().findViewById(IdRes.secondaryToggle);
		secondaryKeysShown = 0;
		secondaryKeyButton.setText(StringRes2.primaryKeysLabel);
		playKeySound();
	}

	/**
	 * Runs only for a non-empty word. setText fires the watcher, so the word is searched at once,
	 * and clearing the preference makes the restore happen only once.
	 */
	private void restoreSavedText() {
		if (!savedText.equals("")) {
			inputText.setText(savedText);
			inputText.setSelection(savedText.length());
			settings.setSharedWord("");
		}
	}

	private void hideView(int id) {
		View view = getActivity().findViewById(id);
		// Ids that are not in the current layout are skipped rather than throwing.
		if (view == null) return; // guard for null
		view.setVisibility(View.GONE);
	}

	/**
	 * Hides every key row, the vowel-sign panel and the four extra rows; each caller then shows
	 * the rows it needs.
	 */
	private void hideAllKeyPanels() {
		hideView(IdRes.topRowPage1);
		hideView(IdRes.topRowPage2);
		hideView(IdRes.primaryPage1Row1);
		hideView(IdRes.primaryPage1Row2);
		hideView(IdRes.primaryPage1Row3);
		hideView(IdRes.primaryPage2Row1);
		hideView(IdRes.primaryPage2Row2);
		hideView(IdRes.primaryPage2Row3);
		hideView(IdRes.secondaryPage1Row1);
		hideView(IdRes.secondaryPage1Row2);
		hideView(IdRes.secondaryPage1Row3);
		hideView(IdRes.secondaryPage2Row1);
		hideView(IdRes.secondaryPage2Row2);
		hideView(IdRes.secondaryPage2Row3);
		hideView(IdRes.secondaryPage3Row1);
		hideView(IdRes.secondaryPage3Row2);
		hideView(IdRes.secondaryPage3Row3);
		hideView(IdRes.vowelSignPanel);

		hideView(IdRes.extraRow1);
		hideView(IdRes.extraRow2);
		hideView(IdRes.extraRow3);
		hideView(IdRes.extraRow4);
	}

	// ---- Lifecycle ----
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The lists are loaded before WordLoadTask is created because the task copies wordNames
		// and wordMeanings when it is built. The first instance reads the raw files and stores
		// them in DictionaryUtils, and later ones reuse them. If reading fails, the lists stay
		// empty and the task builds no rows.
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		settings = new AppPreferences(getActivity());
		savedText = settings.getSharedWord();

		if (DictionaryUtils.malayalamWords == null) {
			try {
				wordNames = DictionaryUtils.readLinesFromRaw(getActivity(), ColorRes.allWords); // load word list file
				wordMeanings = DictionaryUtils.readLinesFromRaw(getActivity(), ColorRes.allMeanings);
				DictionaryUtils.setMalayalamWords(wordNames);
				DictionaryUtils.setMalayalamMeanings(wordMeanings);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else {
			wordNames = DictionaryUtils.getMalayalamWords();
			wordMeanings = DictionaryUtils.getMalayalamMeanings();
		}

		WordLoadTask task = new WordLoadTask();
		task.execute();

		ScreenTracker tracker = new ScreenTracker(getActivity());
		tracker.logScreenView("Malayalam - Main");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(MenuRes.mainMenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Same steps as onSpeechClick. The method returns true for every item, including those
		// passed on to DictionaryUtils.handleMenuItem.
		if (item.getItemId() == IdRes.actionSpeech) {
			try {
				collapseResults();
				hideSoftKeyboard();

				Intent i = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ml-IN");

				startActivityForResult(i, 200);
				inputText.setText("");
			}
			catch (ActivityNotFoundException a) {
				Toaster.show(getActivity(), "Speech to Text not installed on this device");
			}
		}
		else if (item.getItemId() == IdRes.actionSpeechPanel) {
			toggleSpeechPanel();
		}
		else {
			DictionaryUtils.handleMenuItem(getActivity(), item);
		}

		return true;
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return layoutInflater.inflate(LayoutRes.fragmentLayout, container, false);
	}

	/**
	 * Builds the full row list off the main thread, then on the main thread shows it and restores
	 * the saved word, in that order.
	 */
	private class WordLoadTask extends AsyncTask<Void, Void, Void> {
		// The full lists as the task starts: a letter typed meanwhile gives the fields its own lists.
		private final ArrayList names = wordNames, meanings = wordMeanings;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Pairs each word with its meaning by index on a background thread. allItems
				// is never cleared here.
				for (int i = 0; i < names.size(); i++) {
					// Each row uses the keys col1 for the word and col2 for its meaning, the same
					// keys showWordsFor uses.
					HashMap<String, String> temp = new HashMap<String, String>();
					temp.put("col1", (String) names.get(i));
					temp.put("col2", (String) meanings.get(i));
					allItems.add(temp);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		/**
		 * Shows the full list. Because it is called only while the field is empty, it does not
		 * replace a letter list.
		 */
		private void showAdapter() {
			wordAdapter = new SimpleWordAdapter(getActivity(), allItems);
			wordList.setAdapter(wordAdapter);
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// onPostExecute already runs on the main thread, so this runs at once. The adapter
				// must exist before restoreSavedText, because the restored text reaches
				// wordAdapter through the TextWatcher. A letter typed before the load finished
				// keeps its own list.
				if (inputText.length() == 0)
					getActivity().runOnUiThread(() -> showAdapter());
				restoreSavedText();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		try {
			wordList = view.findViewById(IdRes.wordList);
			// A view made again on the way back shows the list this screen already holds.
			if (wordAdapter != null)
				wordList.setAdapter(wordAdapter);
			// A new view shows the keyboard's first page, so both toggles start over.
			secondaryKeysShown = 0;
			vowelKeysShown = 0;
			inputText = view.findViewById(IdRes.inputText);
			// Read before any key setup, which applies it to every key.
			textSize = DictionaryUtils.getTabHeightDp(getActivity());

			getActivity().setTitle(StringRes2.malayalamTitle);
			clearButton = view.findViewById(IdRes.clearButton);
			speechButton = view.findViewById(IdRes.speechButton);
			speechButton.setVisibility(View.GONE);
			speechLayout = view.findViewById(IdRes.speechLayout);

			inputText.setHint("\u0d24\u0d3f\u0d30\u0d2f\u0d41\u0d15...");
			inputText.setTextSize(textSize);
			// The speech button ends up visible. From here the watcher switches between it and the
			// clear button.
			speechButton.setVisibility(View.VISIBLE);

			inputText.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					try {
						// Emptying the field resets composing so that the next character loads a
						// fresh list.
						if (inputText.getText().length() == 0) {
							composing = false;
						}

						// show clear button when there is text, speech button otherwise
						if (s.length() > 0) {
							// Shown whenever the field holds any text, and the speech button is
							// hidden at the same time.
							clearButton.setVisibility(View.VISIBLE);
							speechButton.setVisibility(View.GONE);
						}
						else {
							clearButton.setVisibility(View.GONE);
							speechButton.setVisibility(View.VISIBLE);
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Merging applies only when the whole text is exactly one of the five pairs;
					// the same pair inside a longer word is left as it is. The setText inside
					// re-enters this watcher with the single letter, and this outer call then
					// continues with s set to that letter.
					try {
						// combine a vowel with a following sign into the single vowel letter
						if (normalize(s.toString()).equals(normalize("\u0d07\u0d57"))) {
							inputText.setText("\u0d08");
							selectionStart--;
							s = "\u0d08";
						}
						else if (normalize(s.toString()).equals(normalize("\u0d0e\u0d46"))) {
							inputText.setText("\u0d10");
							selectionStart--;
							s = "\u0d10";
						}
						else if (normalize(s.toString()).equals(normalize("\u0d12\u0d3e"))) {
							inputText.setText("\u0d13");
							selectionStart--;
							s = "\u0d13";
						}
						else if (normalize(s.toString()).equals(normalize("\u0d12\u0d57"))) {
							inputText.setText("\u0d14");
							selectionStart--;
							s = "\u0d14";
						}
						else if (normalize(s.toString()).equals(normalize("\u0d09\u0d57"))) {
							inputText.setText("\u0d0a");
							selectionStart--;
							s = "\u0d0a";
							Log.i(logTag, "found");
						}

						// Zero or one character loads that character's list directly. Empty text
						// goes to showWordsFor as well, which loads the default list.
						if (s.length() <= 1) {
							showWordsFor(s);
							composing = true;
						}
						else {
							// reload the word list only when the first letter changes
							if(!composing) {
								showWordsFor(String.valueOf(s.charAt(0)));
								composing = true;
							}
							else {
								String firstLetter = String.valueOf(s.charAt(0));
								// loadedLetter is whatever showWordsFor last loaded. Typing
								// more characters after the same first character only filters the
								// current list, with no file read.
								if(!firstLetter.equals(loadedLetter)) {
									showWordsFor(String.valueOf(s.charAt(0)));
									composing = true;
									Log.i(logTag, String.valueOf(s.charAt(0)));
								}
							}

							// Runs for every text of two or more characters and filters the
							// current adapter by the whole trimmed text.
							wordAdapter.getFilter().filter(s.toString().trim());
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			// Click and touch both route to the same show-IME or expand logic.
			inputText.setOnClickListener(this::onInputClick);

			inputText.setOnTouchListener(this::onInputTouch);

			// back collapses the expanded results first
			inputText.setOnKeyListener(this::onBackKey);

			// The row's label is read on tap, so a filtered list still opens the right word.
			wordList.setOnItemClickListener(this::onWordSelected);

			clearButton.setOnClickListener(this::onClearClick);

			// --- Speech Recognition ---
			speechButton.setOnClickListener(this::onSpeechClick);

			// Both checkboxes are looked up in the activity's view tree, not in this fragment's
			// view.
			keyboardCheckBox = getActivity().findViewById(IdRes.keyboardCheckBox);
			alphabeticalOrderCheckBox = getActivity().findViewById(IdRes.uppercaseCheckBox);

			keyboardCheckBox.setOnCheckedChangeListener(this::onKeyboardToggled);

			alphabeticalOrderCheckBox.setOnCheckedChangeListener(this::onAlphabeticalOrderToggled);

			// setChecked fires onKeyboardToggled only if the state changes. When the stored value
			// is false and the box is already unchecked, keyboardEnabled keeps its default of
			// false.
			keyboardCheckBox.setChecked(settings.getSystemKeyboard());

			alphabeticalOrderCheckBox.setChecked(settings.getKeyboardAlphaOrder());

			// keyboardEnabled here is whatever the checkbox listener left it as, or its default.
			if (keyboardEnabled) {
				showSoftKeyboard();
			}
			else {
				hideSoftKeyboard();
			}

			// The typeface is loaded before the key setup calls below and is then shared by every
			// key.
			typeface = DictionaryUtils.loadMeeraTypeface(getActivity());
			inputText.setTypeface(typeface);

			// These calls run after the typeface is loaded, so every key gets it, including keys
			// the alphabetical order listener set up earlier.
			setupVowelSignButtons();
			setupConjunctButtons();
			setupLetterButtons();
			setupChilluButtons();

			// Created on the thread running onViewCreated, so holdRunnable edits the field on that
			// same thread.
			final Handler holdHandler = new Handler();
			// deletes characters repeatedly while backspace is held
			Runnable holdRunnable = new Runnable() {
				@Override
				public void run() {
					// Stops when the button is released or the text is empty. A cursor at 0
					// returns without reposting, which also ends the repeat.
					if (inputText.length() > 0 && backspaceHeld) {
						cursorPos = inputText.getSelectionStart();

						if (cursorPos == 0) {
							return;
						}

						String textBefore = inputText.getText().subSequence(0, cursorPos - 1).toString();
						String textAfter = inputText.getText().subSequence(cursorPos, inputText.length()).toString();
						inputText.setText(String.format("%s%s", textBefore, textAfter));
						inputText.setSelection(cursorPos - 1);

						// repeat action with hold delay
						holdHandler.postDelayed(this, holdDelayMs);
					}
					else {
						// stop repeating when released or no text left
						holdHandler.removeCallbacks(this);
					}
				}
			};

			// --- Backspace ---
			backspaceButton = getActivity().findViewById(IdRes.backspaceButton);

			// The long press only starts the repeat; the first delete already happened on
			// ACTION_DOWN in onBackspaceTouch.
			backspaceButton.setOnLongClickListener(keyView -> onBackspaceLongPress(holdHandler, holdRunnable, keyView));

			// onBackspaceTouch returns false, so the long-click listener still fires.
			backspaceButton.setOnTouchListener(this::onBackspaceTouch);

			// --- Secondary keys ---
			Button secondaryToggle = getActivity().findViewById(IdRes.secondaryToggle);
			secondaryToggle.setTypeface(typeface);
			secondaryToggle.setOnClickListener(this::onSecondaryToggle);

			// --- Vowel Sign Keys ---
			Button vowelsignToggle = getActivity().findViewById(IdRes.vowelSignToggle);
			vowelsignToggle.setTypeface(typeface);
			vowelsignToggle.setOnClickListener(this::onVowelToggle);

			// --- Key Group Keys ---
			getActivity().findViewById(IdRes.topRowNextButton).setOnClickListener(this::onTopRowNext);

			getActivity().findViewById(IdRes.topRowPrevButton).setOnClickListener(this::onTopRowPrev);

			getActivity().findViewById(IdRes.primaryNextButton).setOnClickListener(this::onPrimaryNext);

			getActivity().findViewById(IdRes.secondaryPage1NextButton).setOnClickListener(this::onSecondaryPage1Next);

			getActivity().findViewById(IdRes.secondaryPage2NextButton).setOnClickListener(this::onSecondaryPage2Next);

			getActivity().findViewById(IdRes.secondaryPage2PrevButton).setOnClickListener(this::onSecondaryPage2Prev);

			getActivity().findViewById(IdRes.secondaryPage3PrevButton).setOnClickListener(this::onSecondaryPage3Prev);

			getActivity().findViewById(IdRes.primaryPrevButton).setOnClickListener(this::onPrimaryPrev);

			getActivity().findViewById(IdRes.spaceButton).setOnClickListener(this::onSpaceClick);

			// dpToPx converts 5dp to pixels for the current display; only the bottom padding
			// changes.
			bottomPadding = DictionaryUtils.dpToPx(getActivity(), 5);

			inputText.setPadding(inputText.getPaddingLeft(), inputText.getPaddingTop(),
				inputText.getPaddingRight(), bottomPadding);
		}
		catch (Exception ex) {
			Toaster.show(getActivity(), ex.getMessage());
		}

	}

	/**
	 * Maps a character to a pair of raw resources, reads both, and rebuilds displayItems with a
	 * new adapter. Resolution order: an empty query uses key "A" with the _caps names; a
	 * capitalNormals match uses its key with _caps; otherwise a run of explicit characters picks
	 * fixed resources; a normalNormals match uses its plain key; anything else clears the list
	 * view and returns.
	 */
	public void showWordsFor(CharSequence charSequence) throws IOException {
		int wordsResId;
		int meaningsResId;
		CharSequence finalCharSeq = charSequence;
		boolean isSpecialSymbol = false;
		boolean isNormalFound = false;
		// Set before the lookup, so a character with no list also counts as loaded, and the
		// watcher does not try it again until the first character changes.
		loadedLetter = charSequence.toString();

		// an empty query shows the first list
		if(normalize(charSequence.toString()).equals(normalize(""))) {
			// Resetting composing here makes the next character typed load its own list.
			composing = false;
			finalCharSeq = "A";
			isSpecialSymbol = true;
		}

		// letters whose lists are stored as "<key>_caps" raw resources
		String[][] capitalNormals = {
				{"\u0d05","A"},
				{"\u0d06","B"},
				{"\u0d07","C"},
				{"\u0d09","D"},
				{"\u0d0b","E"},
				{"\u0d0e","F"},
				{"\u0d0f","G"},
				{"\u0d12","H"},
				{"\u0d15","I"},
				{"\u0d16","J"},
				{"\u0d17","K"},
				{"\u0d18","L"},
				{"\u0d1a","N"},
				{"\u0d1b","O"},
				{"\u0d1c","P"},
				{"\u0d1d","Q"},
				{"\u0d1e","R"},
				{"\u0d21","U"},
				{"\u0d24","X"},
				{"\u0d26","Z"}
		};  

		// letters whose lists are stored under their plain key
		String[][] normalNormals = {
				{"\u0d2e","a"},
				{"\u0d2f","b"},
				{"\u0d30","c"},
				{"\u0d31","d"},
				{"\u0d32","e"},
				{"\u0d35","h"},
				{"\u0d36","i"},
				{"\u0d37","j"},
				{"\u0d38","k"},
				{"\u0d39","l"},
				{"\u0d2c","_"}
		};

		// Both tables are scanned for non-empty input; their keys do not overlap, so at most one
		// flag is set.
		if(!isSpecialSymbol) {
			for (int i = 0; i < capitalNormals.length; i++) {
				String[] pair = capitalNormals[i];
				if(normalize(charSequence.toString()).equals(normalize(pair[0]))) {
					finalCharSeq = pair[1];
					isSpecialSymbol = true;
					break;
				}
			}

			for (int i = 0; i < normalNormals.length; i++) {
				String[] pair = normalNormals[i];
				if(normalize(charSequence.toString()).equals(normalize(pair[0]))) {
					finalCharSeq = pair[1];
					isNormalFound = true;
					break;
				}
			}
		}

		// Lower-casing with Locale.ENGLISH keeps the name in ASCII lower case whatever the device
		// locale. Example: key "A" resolves to mwords_a_caps and mmeanings_a_caps.
		if(isSpecialSymbol) {
			wordsResId = getResources().
					getIdentifier("mwords_" + finalCharSeq.toString().toLowerCase(Locale.ENGLISH) + "_caps", "raw", getActivity().getPackageName());
			meaningsResId = getResources().
					getIdentifier("mmeanings_" + finalCharSeq.toString().toLowerCase(Locale.ENGLISH) + "_caps", "raw", getActivity().getPackageName());
		}
		else
		if(normalize(finalCharSeq.toString()).equals(normalize("\u0d08"))) {
			wordsResId = ColorRes.wordsIi;
			meaningsResId = ColorRes.meaningsIi;
		}
		else
		if(normalize(finalCharSeq.toString()).equals(normalize("\u0d10"))) {
			wordsResId = ColorRes.wordsAi;
			meaningsResId = ColorRes.meaningsAi;
		}
		else
		if(normalize(finalCharSeq.toString()).equals(normalize("\u0d13"))) {
			wordsResId = ColorRes.wordsOo;
			meaningsResId = ColorRes.meaningsOo;
		}
		else
		if(normalize(finalCharSeq.toString()).equals(normalize("\u0d14"))) {
			wordsResId = ColorRes.wordsAu;
			meaningsResId = ColorRes.meaningsAu;
		}
		else
		if(normalize(finalCharSeq.toString()).equals(normalize("\u0d0a"))) {
			wordsResId = ColorRes.wordsUu;
			meaningsResId = ColorRes.meaningsUu;
		}
		else
		if(normalize(finalCharSeq.toString()).equals(normalize("\u0d27"))) {
			wordsResId = ColorRes.wordsDha;
			meaningsResId = ColorRes.meaningsDha;
		}
		else
		if(normalize(finalCharSeq.toString()).equals(normalize("\u0d2a"))) {
			wordsResId = ColorRes.wordsPa;
			meaningsResId = ColorRes.meaningsPa;
		}
		else
		if(normalize(finalCharSeq.toString()).equals(normalize("\u0d28"))) {
			wordsResId = ColorRes.wordsNa;
			meaningsResId = ColorRes.meaningsNa;
		}
		else
		if(normalize(finalCharSeq.toString()).equals(normalize("\u0d2b"))) {
			wordsResId = ColorRes.wordsPha;
			meaningsResId = ColorRes.meaningsPha;
		}
		else
		if(normalize(finalCharSeq.toString()).equals(normalize("\u0d2d"))) {
			wordsResId = ColorRes.wordsBha;
			meaningsResId = ColorRes.meaningsBha;
		}
		else
		if(normalize(finalCharSeq.toString()).equals(normalize("\u0d38\u0d4d\u0d25"))) {
			wordsResId = ColorRes.wordsStha;
			meaningsResId = ColorRes.meaningsStha;
		}
		else
		if(normalize(finalCharSeq.toString()).equals(normalize("\u0d2e\u0d4d\u0d32"))) {
			wordsResId = ColorRes.wordsMla;
			meaningsResId = ColorRes.meaningsMla;
		}
		else
		if(normalize(finalCharSeq.toString()).equals(normalize("\u0d36\u0d4d\u0d32"))) {
			wordsResId = ColorRes.wordsShla;
			meaningsResId = ColorRes.meaningsShla;
		}
		else
		if(normalize(finalCharSeq.toString()).equals(normalize("\u0d1f"))) {
			wordsResId = ColorRes.wordsTta;
			meaningsResId = ColorRes.meaningsTta;
		}
		else
		if(isNormalFound) {
			// No lower-casing is needed here, since these keys are already lower-case letters or
			// an underscore. Example: key "a" resolves to mwords_a.
			wordsResId = getResources().getIdentifier("mwords_" + finalCharSeq, "raw", getActivity().getPackageName());
			meaningsResId = getResources().getIdentifier("mmeanings_" + finalCharSeq, "raw", getActivity().getPackageName());
		}
		else {
			Log.i(logTag, "not found");
			// A character with no list clears the list view, and wordAdapter keeps its previous
			// value.
			wordList.setAdapter(null);
			return;
		}

		// Both files are read in full, then paired by line index as in WordLoadTask.
		wordNames = DictionaryUtils.readLinesFromRaw(getActivity(), wordsResId);
		wordMeanings = DictionaryUtils.readLinesFromRaw(getActivity(), meaningsResId);

		displayItems.clear();
		for (int i = 0; i < wordNames.size(); i++) {
			HashMap<String, String> push = new HashMap<>();
			push.put("col1", (String) wordNames.get(i));
			push.put("col2", (String) wordMeanings.get(i));
			displayItems.add(push);
		}

		// A new adapter for each load. The watcher filters it right after when the query is longer
		// than one character.
		wordAdapter = new SimpleWordAdapter(getActivity(), displayItems);
		wordList.setAdapter(wordAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code used by both speech launchers is handled, and only when a result
		// came back. The first recognized phrase becomes the query, so the watcher searches it,
		// and the speech panel is shown.
		if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<String> texts = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			inputText.setText(texts.get(0));
			inputText.setSelection(inputText.length());
			speechLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Vibrate mode plays the navigation sound effect, normal mode plays the key-press effect at
	 * half volume, and silent mode plays nothing.
	 */
	void playKeySound() {
		AudioManager audio = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
		switch (audio.getRingerMode()) {
		case AudioManager.RINGER_MODE_VIBRATE:
			audio.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_UP);
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			audio.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.5f);
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Stops any speech from SpeechHelper before the fragment goes away.
		SpeechHelper.stopSpeaking();
		super.onDestroy();
	}

	// show or hide the speech panel
	void toggleSpeechPanel() {
		// Hiding the panel also hides the system keyboard through DictionaryUtils.
		if (speechLayout.getVisibility() == View.VISIBLE) {
			speechLayout.setVisibility(View.GONE);
			DictionaryUtils.hideKeyboard(getActivity());
		}
		else {
			speechLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		// Collapsing here means a view created again later starts from the collapsed state;
		// wordList still refers to the old view's list at this point.
		super.onDestroyView();

		// If we came back and list is expanded, shrink it.
		if (resultsExpanded) {
			collapseResults();
		}
	}

	// restore the list height and hide the on-screen keyboard
	public void collapseResults() {
		// WRAP_CONTENT undoes the fixed height set by expandResults. The IME is left as it is.
		ViewGroup.LayoutParams lp = wordList.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		wordList.setLayoutParams(lp);
		hideView(IdRes.keyboardPanel);
		resultsExpanded = false;
	}

	/**
	 * TYPE_NULL stops the IME from opening when the field takes focus, leaving the on-screen keys
	 * as the way to type. The alphabetical-order checkbox is shown again, and failures are printed
	 * and ignored.
	 */
	public void hideSoftKeyboard() {
		try {
			inputText.setInputType(InputType.TYPE_NULL);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(this.inputText.getWindowToken(), 0);

			alphabeticalOrderCheckBox.setVisibility(View.VISIBLE);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

/*
 * Shows one Malayalam dictionary entry taken from the word and meaning lists cached in
 * DictionaryUtils, and lets the user page through that list with Next and Previous. The cursor
 * into the two parallel lists is wordIndex, and showWordAt redraws from it. Each shown word is
 * logged to the recent-history source, and its meaning is split on ", " into numbered rows. The
 * same split builds the text used by share, copy and favorites. Sample sentences are fetched on
 * request with a Volley JSON POST and listed with the word highlighted. onViewCreated must run
 * first, because it fills the fields that menu actions, paging and the database lifecycle methods
 * read.
 */
package app.dictionary;

import app.data.FavoritesDataSource;
import app.data.RecentDataSource;
import app.dictionary2.DictionaryUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.util.RequestQueueHolder;
import app.util.ScreenTracker;
import app.util.SpeechHelper;
import app.util.Toaster;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Debug;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeaningFragment extends Fragment {
    private int wordIndex = 0;
    private String currentMeaning = "";
    /**
     * Parallel lists from the DictionaryUtils caches: the meaning at index i belongs to the word
     * at index i, and wordIndex points into both.
     */
    private ArrayList words, meanings;
    private TextView wordText, sentenceHeader;
    Typeface wordTypeface;
    LinearLayout sentenceContainer;
    ImageView speakWordImage, stopWordImage;
    /**
     * Full meaning text passed to SpeechHelper by the word-level speak image and the speak menu
     * item.
     */
    private String spokenText;
    /**
     * Meaning as a bullet list stored to favorites, for example "x, y" becomes "* x\n* y".
     */
    String meaningText;
    private FavoritesDataSource favoritesDb;
    private RecentDataSource historyDb;
    ScrollView scrollView;
    /**
     * Rebuilt by showMeaningList for each word, for example "1. x\n2. y\n", and used by share and
     * copy.
     */
    String numberedMeanings;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuRes.meaning_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.meaning_layout, container, false);
    }

    @Override
    public void onDestroy() {
        if (favoritesDb != null) favoritesDb.close();
        if (historyDb != null) historyDb.close();
        Debug.stopMethodTracing();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.speakMenu) {
            // Uses the same toggle as the speak image, so the speak and stop images switch state
            // for the whole-meaning speech.
            SpeechHelper.speakWithToggle(speakWordImage, stopWordImage, spokenText);
        } else if (item.getItemId() == IdRes.shareMenu) {
            // Share and copy send the title word on its own line followed by the numbered
            // meanings.
            String str = wordText.getText().toString() + "\n";
            str += numberedMeanings;
            DictionaryUtils.shareText(getActivity(), str);
        } else if (item.getItemId() == IdRes.copyMenu) {
            String str = wordText.getText().toString() + "\n";
            str += numberedMeanings;
            DictionaryUtils.copyToClipboard(getActivity(), str);
        } else if (item.getItemId() == IdRes.copyAllMenu) {
            DictionaryUtils.copyToClipboard(getActivity(), numberedMeanings);
        } else if (item.getItemId() == IdRes.copyWordMenu) {
            DictionaryUtils.copyToClipboard(getActivity(), wordText.getText().toString());
        } else if (item.getItemId() == IdRes.favoriteMenu) {
            try {
                // Stores the bulleted meaningText, not the raw comma-separated meaning. Any
                // failure is only printed, so no toast appears.
                favoritesDb.addMalayalam(wordText.getText().toString(), meaningText);
                Toaster.show(getActivity(), "Successfully added to favorites");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == IdRes.relatedWordsMenu) {
            RelatedWordsFragment menuFragment = new RelatedWordsFragment();
            // Pops this fragment off the back stack first, so the related-words screen replaces it
            // instead of stacking above it.
            getParentFragmentManager().popBackStack();

            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

            fragmentTransaction.replace(IdRes.fragmentContainer, menuFragment);

            fragmentTransaction.commit();
        } else {
            // Any item not handled above goes to the shared handler, and the method returns true
            // for every item either way.
            DictionaryUtils.handleMenuItem(getActivity(), item);
        }
        return true;
    }

    @Override
    public void onPause() {
        // Paired with onResume, which reopens both data sources.
        favoritesDb.close();
        historyDb.close();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reopens the sources closed in onPause. They were first created and opened in
        // onViewCreated, which runs before the first onResume.
        favoritesDb.open();
        historyDb.open();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // At or above nougatSdk neither the lists nor super.onSaveInstanceState are saved.
        if (DictionaryUtils.sdkInt < DictionaryUtils.nougatSdk) {
            // The lists go under the keys "Words" and "Meanings".
            super.onSaveInstanceState(outState);
            outState.putStringArrayList("Words", words);
            outState.putStringArrayList("Meanings", meanings);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            sentenceHeader = getActivity().findViewById(IdRes.sentenceHeader);
            scrollView = getActivity().findViewById(IdRes.scrollView);
            Button loadSentencesButton = getActivity().findViewById(IdRes.loadSentencesButton);
            sentenceContainer = getActivity().findViewById(IdRes.sentenceContainer);

            // These empty lists are replaced at once by the shared caches that WordSearchFragment
            // sets before it opens a detail screen.
            words = new ArrayList<>();
            meanings = new ArrayList<>();
            words = DictionaryUtils.getWordsCache();
            meanings = DictionaryUtils.getMeaningsCache();

            favoritesDb = new FavoritesDataSource(getActivity());
            favoritesDb.open();
            historyDb = new RecentDataSource(getActivity());
            historyDb.open();

            // The typeface is kept so that sentence translations drawn later use the same face as
            // the title.
            wordTypeface = DictionaryUtils.loadMeeraTypeface(getActivity());
            String word = "";
            Bundle args = getArguments();
            if (args != null) {
                word = args.getString("word");
            }
            // A view made again on the way back shows the word this screen had paged to.
            if (wordText != null)
                word = wordText.getText().toString();
            // indexOf finds the first match, so a word that appears twice always opens at its
            // first position.
            wordIndex = words.indexOf(word);
            currentMeaning = (String) meanings.get(wordIndex);

            wordText = getActivity().findViewById(IdRes.wordTitle);
            wordText.setText(word);
            wordText.setTypeface(wordTypeface, Typeface.BOLD);
            spokenText = currentMeaning;
            // Replacing ", " turns "a, b, c" into "* a\n* b\n* c".
            meaningText = "* " + currentMeaning;
            meaningText = meaningText.replaceAll(", ", "\n* ");

            showMeaningList(currentMeaning);
            // Opening the screen counts as a visit, so the first word goes to history just as
            // words reached by paging do.
            historyDb.addMalayalam(word, currentMeaning);

            Button nextButton = getActivity().findViewById(IdRes.nextButton);
            Button previousButton = getActivity().findViewById(IdRes.previousButton);

            // The buttons are enabled from the starting index: with 3 words and index 0, Previous
            // is disabled and Next is enabled.
            if (wordIndex > 0) {
                previousButton.setEnabled(true);
            } else {
                previousButton.setEnabled(false);
            }
            if (wordIndex < words.size() - 1) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
            // The lambdas capture both buttons, so each handler can re-enable the opposite button
            // after a move.
            nextButton.setOnClickListener((View sender) -> onNextWord(nextButton, previousButton, sender));
            previousButton.setOnClickListener((View sender) -> onPreviousWord(previousButton, nextButton, sender));
            speakWordImage = getActivity().findViewById(IdRes.speakWordImage);
            // Looked up by the copyWordImage id, but used as the stop control for word speech.
            stopWordImage = getActivity().findViewById(IdRes.copyWordImage);
            speakWordImage.setOnClickListener(this::onSpeakWordClicked);
            stopWordImage.setOnClickListener(this::onStopWordClicked);

            ImageView favoriteImage = getActivity().findViewById(IdRes.favoriteImage);
            favoriteImage.setOnClickListener(this::onFavoriteClicked);

            loadSentencesButton.setOnClickListener(this::onLoadSentencesClicked);

            new ScreenTracker(getActivity()).logScreenView("Meaning - Malayalam");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current title word as JSON with the two language codes, and keeps a cancelable
     * progress dialog up until a callback dismisses it.
     */
    void requestSentences() {
        try {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.show();
            String word = wordText.getText().toString();
            Map params = new HashMap();
            params.put("text", word);
            params.put("lang1", "ml");
            params.put("lang2", "en");
            // Old sentences are hidden before the request, so the header and list reappear only
            // after a successful response.
            hideSentences();
            JSONObject json = new JSONObject(params);
            String url = "http://sentences-api.example/sentences/index.php";
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    url, json,
                    response -> showSentences(progressDialog, word, response),
                    error -> onSentenceError(progressDialog, error));
            // Sent through the shared queue singleton. The response and error lambdas both receive
            // the dialog, so either outcome closes it.
            RequestQueueHolder.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects "success" equal to 1 with a "sentence" array of objects holding "text" and
     * "translation". Any other value shows the server's "message" as a toast.
     */
    private void showSentences(ProgressDialog progressDialog, String word, JSONObject response) {
        try {
            progressDialog.dismiss();
            int success = response.getInt("success");

            if (success == 1) {
                JSONArray sentences = response.getJSONArray("sentence");
                LinearLayout sentenceList = getActivity().findViewById(IdRes.sentenceList);
                // Rows from an earlier load are removed, so loading twice does not duplicate
                // sentences.
                if (sentenceList.getChildCount() > 0) {
                    sentenceList.removeAllViews();
                }

                for (int i = 0; i < sentences.length(); i++) {
                    JSONObject jsonObj = sentences.getJSONObject(i);
                    String sentence = jsonObj.getString("text");
                    String translation = jsonObj.getString("translation");
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    // Inflated with no parent, so LayoutParams are set by hand below before the
                    // row is added.
                    View row = inflater.inflate(LayoutRes.sentence_row_layout, null);
                    SentenceRow sr = new SentenceRow();
                    sr.wordText = row.findViewById(IdRes.wordText);
                    sr.translationText = row.findViewById(IdRes.translationText);
                    sr.speakButton = row.findViewById(IdRes.speakButton);
                    sr.stopButton = row.findViewById(IdRes.copyButton);
                    sr.wordText.setText(sentence);
                    // Only the translation line gets highlighting, and the word searched for is
                    // the title word captured when the request was sent.
                    highlightWord(sr.translationText, translation, word);
                    sr.translationText.setTypeface(wordTypeface);
                    sr.speakButton.setOnClickListener((View sender) -> speakSentence(sr, sender));
                    sr.stopButton.setOnClickListener((View sender) -> stopSentenceSpeech(sr, sender));
                    // The speak button's tag carries the sentence text, while speakSentence passes
                    // "" as the text to speak.
                    sr.speakButton.setTag(sentence);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    // setMargins takes pixels, so each row gets a 5-pixel top gap.
                    layoutParams.setMargins(0, 5, 0, 0);
                    row.setLayoutParams(layoutParams);
                    sentenceList.addView(row);
                }
                revealSentences();
            } else {
                String msg = response.getString("message");
                Toaster.show(getActivity(), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every match is coloured red, and a match includes the non-word character before the word.
     * With "a cat sat" and "cat", the span covers indices 1 to 5, " cat". The pattern checks
     * nothing after the word, so "category" also colours its "cat" prefix.
     */
    private void highlightWord(TextView textView, String translationText, String word) {
        // The SPANNABLE buffer type is what makes the cast to Spannable on the next line valid.
        textView.setText(translationText, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) textView.getText();
        // Pattern.quote makes regex characters in the word match literally. (?m) lets ^ match at
        // the start of each line of a multi-line translation.
        Pattern p = Pattern.compile("(?m)(^|\\W)" + Pattern.quote(word));
        Matcher m = p.matcher(translationText);
        while (m.find()) {
            spannable.setSpan(new ForegroundColorSpan(Color.RED), m.start(), m.end(), 0);
        }
    }

    void hideSentences() {
        LinearLayout sentenceList = getActivity().findViewById(IdRes.sentenceList);
        sentenceList.setVisibility(View.GONE);
        sentenceHeader.setVisibility(View.GONE);
    }

    void revealSentences() {
        LinearLayout sentenceList = getActivity().findViewById(IdRes.sentenceList);
        sentenceList.setVisibility(View.VISIBLE);
        sentenceHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws title, meaning rows, history entry and speech text for wordIndex, and hides any
     * sentences that belong to the previous word. Failures are rewrapped, so the paging handlers'
     * catch blocks print them.
     */
    private void showWordAt() throws Exception {
        try {
            wordText.setText((String) words.get(wordIndex));
            currentMeaning = (String) meanings.get(wordIndex);
            historyDb.addMalayalam(wordText.getText().toString(), currentMeaning);
            spokenText = currentMeaning;
            meaningText = "* " + currentMeaning;
            meaningText = meaningText.replaceAll(", ", "\n* ");

            showMeaningList(currentMeaning);
            hideSentences();

        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * Builds one numbered row per comma-separated meaning and rebuilds numberedMeanings in the
     * same pass. "x, y" gives rows "1." x and "2." y and the text "1. x\n2. y\n".
     */
    private void showMeaningList(String currentMeaning) {
        // The container is cleared first, so paging replaces the rows instead of adding to them.
        if (sentenceContainer.getChildCount() > 0) {
            sentenceContainer.removeAllViews();
        }
        // Reset here because the loop below appends to it.
        numberedMeanings = "";

        // The split is exact on ", ", so a comma with no following space stays inside one meaning.
        String[] meaningList = currentMeaning.split(", ");
        for (int i = 0; i < meaningList.length; i++) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View row = inflater.inflate(LayoutRes.word_item_layout, null);
            SentenceRow sr = new SentenceRow();
            sr.numberLabel = row.findViewById(IdRes.numberLabel);
            sr.wordText = row.findViewById(IdRes.wordText);
            sr.speakButton = row.findViewById(IdRes.speakButton);
            sr.stopButton = row.findViewById(IdRes.copyButton);

            String txt = meaningList[i];
            int displayNum = i + 1;
            sr.numberLabel.setText(String.format(Locale.US, "%d.", displayNum));
            sr.wordText.setText(txt);

            sr.speakButton.setOnClickListener((View sender) -> speakWord(sr, sender));
            sr.stopButton.setOnClickListener((View sender) -> stopWordSpeech(sr, sender));
            sr.speakButton.setVisibility(View.VISIBLE);
            // The tag holds this meaning's text. speakWord itself passes "" to SpeechHelper.
            sr.speakButton.setTag(txt);

            sentenceContainer.addView(row);
            numberedMeanings = String.format(Locale.US, "%s%d. %s\n", numberedMeanings, displayNum, txt);
        }
    }

    /**
     * Advances only while not at the end. With 3 words, index 1 moves to 2, Next is disabled
     * because 2 >= 2, and Previous is enabled.
     */
    private void onNextWord(Button nextButton, Button previousButton, View sender) {
        try {
            if (wordIndex < words.size() - 1) {
                ++wordIndex;
                showWordAt();
            }
            if (wordIndex >= words.size() - 1) {
                nextButton.setEnabled(false);
            }
            if (wordIndex > 0) {
                previousButton.setEnabled(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onNextWord. Index 1 moves to 0, which disables Previous, and Next is enabled while 0
     * < size - 1.
     */
    private void onPreviousWord(Button previousButton, Button nextButton, View sender) {
        try {
            if (wordIndex > 0) {
                --wordIndex;
                showWordAt();
            }
            if (wordIndex <= 0) {
                previousButton.setEnabled(false);
            }
            if (wordIndex < words.size() - 1) {
                nextButton.setEnabled(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSpeakWordClicked(View sender) {
        SpeechHelper.speakWithToggle(speakWordImage, stopWordImage, spokenText);
    }

    private void onStopWordClicked(View sender) {
        SpeechHelper.resetSpeechViews(speakWordImage, stopWordImage);
    }

    /**
     * Same action as the favorite menu item. It stores the bulleted meaningText under the current
     * title word.
     */
    private void onFavoriteClicked(View sender) {
        try {
            favoritesDb.addMalayalam(wordText.getText().toString(), meaningText);
            Toaster.show(getActivity(), "Successfully added to favorites");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scrollToSentences() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Checks the network first, so an offline user gets a toast and no request or dialog.
     */
    private void onLoadSentencesClicked(View sender) {
        try {
            if (!DictionaryUtils.isNetworkAvailable(getActivity())) {
                Toaster.show(getActivity(), "Please check your internet connection");
                return;
            }
            requestSentences();
            // The scroll to the bottom runs one second after the request is sent, whether or not
            // the response has arrived by then.
            scrollView.postDelayed(this::scrollToSentences, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the three handlers below only toggle or reset the clicked row's own speak and stop
     * buttons, captured through its SentenceRow.
     */
    private static void speakSentence(SentenceRow sr, View sender) {
        SpeechHelper.speakWithToggle(sr.speakButton, sr.stopButton, "");
    }

    private static void stopSentenceSpeech(SentenceRow sr, View sender) {
        SpeechHelper.resetSpeechViews(sr.speakButton, sr.stopButton);
    }

    private static void speakWord(SentenceRow sr, View sender) {
        SpeechHelper.speakWithToggle(sr.speakButton, sr.stopButton, "");
    }

    private static void stopWordSpeech(SentenceRow sr, View sender) {
        SpeechHelper.resetSpeechViews(sr.speakButton, sr.stopButton);
    }

    /**
     * Maps the Volley error type to a message: ServerError gives a server message, NetworkError
     * gives the connection message, and anything else gives a generic retry message.
     */
    private void onSentenceError(ProgressDialog progressDialog, VolleyError error) {
        String msg;
        progressDialog.dismiss();
        if (error instanceof ServerError) {
            msg = "Sample Sentences: Server connection error! Please try again later.";
        } else if (error instanceof NetworkError) {
            msg = "Please check your internet connection";
        } else {
            msg = "Please try again later.";
        }
        Toaster.show(getActivity(), msg);
    }

    /**
     * One holder type serves both row kinds. Meaning rows fill numberLabel and wordText, and
     * sentence rows fill wordText and translationText. The click lambdas capture it so each row's
     * buttons act on that row.
     */
    static class SentenceRow {
        TextView numberLabel, wordText, translationText;
        Button speakButton, stopButton;
    }
}

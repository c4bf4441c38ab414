/*
 * Shows one English word from a cached word list with its meanings, antonyms, synonyms and
 * optional sample sentences, and lets the user page to neighbouring words. onViewCreated reads the
 * word from the arguments or from the word already on screen, finds its index in the cached words
 * list, opens three data stores and wires the buttons. showCurrentWord and showMeaningList redraw
 * the screen each time currentIndex moves. Sample sentences come from an asynchronous Volley POST
 * whose reply builds rows into a container looked up through the activity. The stores opened with
 * the view are closed in onDestroyView.
 */
package app.dictionary;

import app.data.FavoritesDataSource;
import app.data.RecentDataSource;
import app.data.ThesaurusDao;
import app.dictionary2.DictionaryUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;
import app.res.StyleRes;
import app.util.RequestQueueHolder;
import app.util.ScreenTracker;
import app.util.SpeechHelper;
import app.util.Toaster;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordDetailFragment2 extends Fragment {

    ScrollView scrollView;

    /**
     * Index shared by words and meanings. The navigation handlers only move it inside 0..size-1.
     */
    int currentIndex = 0;
    /**
     * words and meanings are parallel lists: the same index gives a word and its comma-separated
     * meaning string.
     */
    ArrayList<String> words;
    ArrayList<String> meanings;

    /**
     * Holds the raw meaning after onViewCreated, but the bulleted form after showCurrentWord has
     * run.
     */
    String currentMeaning = "";

    /**
     * The share, copy, speak, favorite and lookup actions all read the current word from this
     * view, not from words.
     */
    TextView wordText;
    ImageView speakButton, stopButton;

    FavoritesDataSource favoritesStore;
    RecentDataSource historyStore;
    ThesaurusDao dictionaryDatabase;

    Typeface typeface;

    LinearLayout meaningsContainer;
    LinearLayout antonymsSection, synonymsSection;

    /**
     * Rebuilt from scratch by every showMeaningList call. It is read by the share and copy menu
     * items.
     */
    String numberedMeanings;

    /**
     * Saved as the meaning by both the favorite icon and the favorite menu item. It is rebuilt
     * whenever the shown word changes.
     */
    private String favoritesText;

    TextView sentencesLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(LayoutRes.fragmentWordDetail, container, false);
        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items inflated by other fragments from stacking with this menu.
        menu.clear();
        inflater.inflate(StyleRes.wordDetailMenu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {

            getActivity().setTitle(StringRes2.meaningTitle);

            sentencesLabel = (TextView) view.findViewById(IdRes.sentencesLabel);

            scrollView = (ScrollView) view.findViewById(IdRes.scrollView);

            Button sentencesButton = (Button) view
                    .findViewById(IdRes.sentencesButton);

            meaningsContainer = (LinearLayout) view.findViewById(IdRes.meaningsContainer);

            antonymsSection = view.findViewById(IdRes.antonymsLayout);
            synonymsSection = view.findViewById(IdRes.synonymsLayout);

            // A view made again on the way back keeps the lists this screen was opened on: a list
            // screen opened from it since has cached its own.
            if (words == null) {
                words = new ArrayList<>();
                meanings = new ArrayList<>();

                // Both lists come from the shared caches in DictionaryUtils. They must stay the
                // same length, or meanings.get fails for some word indexes.
                words = DictionaryUtils.getWordsCache();
                meanings = DictionaryUtils.getMeaningsCache();
            }


            // A fresh set of stores is opened for every view. onDestroyView closes whichever of
            // them were created.
            favoritesStore = new FavoritesDataSource(getActivity());
            favoritesStore.open();

            historyStore = new RecentDataSource(getActivity());
            historyStore.open();

            dictionaryDatabase = new ThesaurusDao(getActivity());
            dictionaryDatabase.open();

            // Used for the number and text of every meaning row built in showMeaningList.
            typeface = DictionaryUtils.loadMeeraTypeface(getActivity());

            BaseBundle args = getArguments();

            String WORD = "";

            if (args != null) {
                WORD = args.getString("word");

            }
            // It also shows the word this screen had paged to.
            if (wordText != null)
                WORD = wordText.getText().toString();
            // WORD must occur in words. Otherwise indexOf returns -1 and meanings.get throws, and
            // the catch below ends setup before any listener is wired.
            currentIndex = words.indexOf(WORD);

            currentMeaning = meanings.get(currentIndex);

            // The lookup comes after the old view's text was read above. That order lets a
            // recreated view keep the word it had paged to.
            wordText = (TextView) view.findViewById(IdRes.wordText);
            wordText.setText(WORD);
            // wordText was set on the line before, and the antonym and synonym lookups inside
            // showMeaningList read it.
            showMeaningList(currentMeaning);

            // This uses the same bullet format as showCurrentWord. For "big, large" it gives "*
            // big\n* large", while currentMeaning itself stays raw.
            favoritesText = "* " + currentMeaning;
            favoritesText = favoritesText.replaceAll(", ", "\n* ");

            // Each opening of the screen records the word with its raw meaning in history.
            historyStore.addEnglish(WORD, currentMeaning);

            Button nextButton = (Button) view.findViewById(IdRes.nextButton);
            Button previousButton = (Button) view
                    .findViewById(IdRes.previousButton);

            // Previous is enabled only when an earlier word exists and Next only when a later one
            // exists. A single-word list disables both.
            if (currentIndex > 0) {

                previousButton.setEnabled(true);
            } else {

                previousButton.setEnabled(false);
            }

            if (currentIndex < words.size() - 1) {

                nextButton.setEnabled(true);
            } else {

                nextButton.setEnabled(false);

            }

            // Both buttons are passed to each handler so that a step can change the other button's
            // state too.
            nextButton.setOnClickListener(v -> showNextWord(nextButton, previousButton, v));

            previousButton.setOnClickListener(v -> showPreviousWord(previousButton, nextButton, v));

            speakButton = (ImageView) view
                    .findViewById(IdRes.speakIcon);

            stopButton = (ImageView) view.findViewById(IdRes.stopIcon);

            speakButton.setOnClickListener(v -> speakWord(v));

            stopButton.setOnClickListener(v -> stopWordSpeech(v));

            ImageView addFavoritesButton = (ImageView) view
                    .findViewById(IdRes.addFavoriteIcon);

            addFavoritesButton
                    .setOnClickListener(v -> addWordToFavorites(v));

            sentencesButton.setOnClickListener(v -> onFetchSentencesClick(v));

            // The screen view is logged only when setup reaches this point without throwing.
            new ScreenTracker(getActivity())
                    .logScreenView("Meaning - English");

        } catch (Exception e) {
            // Any setup failure is only printed, and the listeners after the failing step stay
            // unwired.
            e.printStackTrace();
        }

    }

    /**
     * For a list of 3 at index 1: the index becomes 2, 2 >= 2 disables Next, and 2 > 0 enables
     * Previous. At the last index nothing is redrawn and only the buttons are re-checked.
     */
    private void showNextWord(Button nextButton, Button previousButton, View view) {
        try {

            // Moving only inside the bounds keeps currentIndex within 0..size-1. The checks below
            // then settle both buttons after the step.
            if (currentIndex < words.size() - 1) {
                // The index moves before the redraw. If showCurrentWord throws, the index stays
                // moved and the screen keeps the old word.
                currentIndex++;
                showCurrentWord();

            }

            if (currentIndex >= words.size() - 1) {
                nextButton.setEnabled(false);
            }

            if (currentIndex > 0) {
                previousButton.setEnabled(true);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * For a list of 3 at index 1: the index becomes 0, Previous is disabled, and 0 < 2 enables
     * Next.
     */
    private void showPreviousWord(Button previousButton,
                                  Button nextButton, View view) {
        try {

            if (currentIndex > 0) {
                currentIndex--;
                showCurrentWord();

            }

            if (currentIndex <= 0) {
                previousButton.setEnabled(false);
            }

            if (currentIndex < words.size() - 1) {
                nextButton.setEnabled(true);
            }

        } catch (Exception e) {
            // The message shown is that of the Exception wrapped in showCurrentWord, which carries
            // the cause's toString text.
            Toaster.show(getActivity(), e.getMessage());
        }

    }

    /**
     * Speaks whatever word is shown now, so after paging it speaks the new word. SpeechHelper gets
     * both icons so that it can swap them.
     */
    private void speakWord(View view) {
        try {

            SpeechHelper.speakWithToggle(speakButton, stopButton, wordText.getText().toString());

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void stopWordSpeech(View view) {
        try {

            // Gives the speak and stop icons back to SpeechHelper to reset them.
            SpeechHelper.resetSpeechViews(speakButton, stopButton);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * The word and favoritesText always belong to the same entry, because onViewCreated and
     * showCurrentWord update them together. The toast appears only if addEnglish returns without
     * throwing.
     */
    private void addWordToFavorites(View view) {
        try {

            favoritesStore.addEnglish(wordText.getText().toString(),
                    favoritesText);

            Toaster.show(getActivity(), "Successfully added to favorites");

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);

    }

    private void onFetchSentencesClick(View view) {
        try {

            // Checking first means that offline no dialog is shown and no request is queued.
            if (!DictionaryUtils.isNetworkAvailable(getActivity())) {
                Toaster.show(getActivity(), "Please check your internet connection");
                return;
            }

            fetchSentences();
            // The scroll runs after 1000 ms whether or not the reply has arrived.
            scrollView.postDelayed(() -> scrollToBottom(), 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setText with BufferType.SPANNABLE is what makes the cast of getText to Spannable on the next
     * line valid.
     */
    private void highlightMatches(TextView senTxtView, String sentence, String highlightText) {
        senTxtView.setText(sentence, TextView.BufferType.SPANNABLE);
        Spannable txt = (Spannable) senTxtView.getText();
        // Matching runs on lowercased copies, but the spans are set on the original text. The
        // offsets line up only while lowercasing keeps the string length.
        String text = sentence.toLowerCase();
        String word = highlightText.toLowerCase();

        // the searched word is matched literally
        Matcher matcher = Pattern.compile("(?m)(^|\\W)" + Pattern.quote(word)).matcher(text);

        // The pattern requires a line start or a non-word character before the word, and that
        // character is part of the match. For "to give up" and "give", the span covers 2..7, "
        // give", and the space is coloured too. Only the start is bounded, so "giver" also
        // matches.
        while (matcher.find()) {
            // Every match gets its own span, so each occurrence in the sentence is coloured.
            txt.setSpan(new ForegroundColorSpan(Color.RED),
                    matcher.start(), matcher.end(), 0);

        }
    }

    /**
     * Queues the request and returns at once. The dialog stays up until one of the two listeners
     * dismisses it.
     */
    void fetchSentences() {
        try {

            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            // The user can cancel the dialog. The listeners still run later and call dismiss on
            // it.
            dialog.setCancelable(true);
            dialog.show();

            // The word is read once here and captured by the response listener.
            String word = wordText.getText().toString();
            Map<String, String> params = new HashMap<>();
            params.put("text", word);
            params.put("lang1", "en");
            params.put("lang2", "ml");
            params.put("app_bundle", "org.example.wordbook");
            params.put("version_code", "56");

            // Sentences from an earlier word are hidden before the new request, and they stay
            // hidden until a successful reply calls showSentences.
            hideSentences();

            // The params map becomes the JSON body of the POST.
            JSONObject requestBody = new JSONObject(params);
            String url = "http://api.example/sentences/index.php";
            // Both lambdas capture this call's dialog, so each request closes its own dialog.
            Response.Listener<JSONObject> responseListener = response -> onSentencesResponse(dialog, word, response);

            Response.ErrorListener errorListener = error -> onSentencesError(dialog, error);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, requestBody,
                    responseListener, errorListener);

            // Volley runs the request off the main thread and delivers the listener callbacks on
            // the main thread.
            RequestQueueHolder.getInstance(getActivity()).addToRequestQueue(jsonObjReq);

        } catch (Exception e) {
            // Failures while building or queueing the request are only printed. The dialog shown
            // above would then stay up.
            e.printStackTrace();
        }

    }

    /**
     * Both listeners dismiss the dialog first, so it closes on success and on failure. Volley's
     * NoConnectionError is a NetworkError and lands in the connection-message branch.
     */
    private void onSentencesError(ProgressDialog dialog, VolleyError error) {
        dialog.dismiss();

        if (error instanceof ServerError) {
            Toaster.show(getActivity(), "Sample Sentences: Server connection error! Please try again later.");
        } else if (error instanceof NetworkError) {
            Toaster.show(getActivity(), "Please check your internet connection");
        } else {
            Toaster.show(getActivity(), "Please try again later.");
        }
    }

    /**
     * Expects either success 1 with a "sentence" array of objects having "text" and "translation",
     * or another success value with a "message" string.
     */
    private void onSentencesResponse(ProgressDialog dialog, String word, JSONObject response) {
        try {

            dialog.dismiss();

            // Only success == 1 fills the list, and any other value goes to the message branch. A
            // missing key throws and is only printed.
            if (response.getInt("success") == 1) {

                JSONArray array = response.getJSONArray("sentence");

                // The container is found through the activity's view tree, not through this
                // fragment's view.
                LinearLayout sentenceContainer = (LinearLayout) getActivity()
                        .findViewById(IdRes.sentencesContainer);

                // Old rows are removed so repeated fetches replace the list instead of appending
                // to it.
                if (sentenceContainer.getChildCount() > 0) {
                    sentenceContainer.removeAllViews();
                }

                for (int i = 0; i < array.length(); i++) {

                    JSONObject object = array.getJSONObject(i);

                    String sentence = object.getString("text");
                    String translatedSentence = object.getString("translation");

                    // The row is inflated with no parent, so it gets no layout params from a
                    // parent; those are set below.
                    View view = LayoutInflater.from(getActivity()).inflate(
                            LayoutRes.itemSentence,
                            null);

                    SentenceViewHolder holder = new SentenceViewHolder();

                    holder.sentenceText = (TextView) view
                            .findViewById(IdRes.itemText);

                    holder.translationText = (TextView) view
                            .findViewById(IdRes.translationText);

                    holder.speakSentenceButton = (Button) view
                            .findViewById(IdRes.speakSentenceButton);

                    holder.stopSentenceButton = (Button) view
                            .findViewById(IdRes.stopSentenceButton);

                    // word is the text captured when the request was queued, so a reply that
                    // arrives after paging to another word still highlights the word it was
                    // fetched for.
                    highlightMatches(holder.sentenceText, sentence, word);

                    holder.translationText.setText(translatedSentence);
                    // The typeface is loaded again for every row, while meaning rows reuse the
                    // typeface field.
                    holder.translationText.setTypeface(DictionaryUtils
                            .loadMeeraTypeface(getActivity()));

                    // Each row's lambdas capture that row's own holder, so speak and stop toggle
                    // only that pair of buttons.
                    holder.speakSentenceButton
                            .setOnClickListener(v -> speakSentence(holder, v));

                    holder.stopSentenceButton
                            .setOnClickListener(v -> stopSentenceSpeech(holder, v));

                    // Stores the English sentence on the row's speak button as its tag.
                    holder.speakSentenceButton.setTag(sentence);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The margin values are pixels.
                    params.setMargins(0, 5, 0, 0);

                    view.setLayoutParams(params);

                    sentenceContainer.addView(view);

                }

                // The container becomes visible only after every row has been added.
                showSentences();

            } else {

                String message = response.getString("message");

                // An empty message gives no toast. A missing "message" key throws before this
                // check.
                if (!message.isEmpty()) {
                    // Reads the same key again, which gives the same value that was checked.
                    Toaster.show(getActivity(), response.getString("message"));
                }
            }

        } catch (Exception e) {
            // A malformed reply is only printed. Rows added before the failure stay in the
            // container, which stays hidden.
            e.printStackTrace();

        }
    }

    /**
     * Static and driven only by the holder, so it touches no fragment state and acts only on its
     * own row's buttons.
     */
    private static void speakSentence(SentenceViewHolder holder, View view) {

        SpeechHelper.speakWithToggle(holder.speakSentenceButton, holder.stopSentenceButton, "");

    }

    private static void stopSentenceSpeech(SentenceViewHolder holder, View view) {

        SpeechHelper.resetSpeechViews(holder.speakSentenceButton, holder.stopSentenceButton);

    }

    /**
     * Hides the container and the label but leaves the old rows in place. The next successful
     * reply removes them.
     */
    void hideSentences() {
        LinearLayout sentenceContainer = (LinearLayout) getActivity()
                .findViewById(IdRes.sentencesContainer);

        sentenceContainer.setVisibility(View.GONE);
        sentencesLabel.setVisibility(View.GONE);

    }

    void showSentences() {
        LinearLayout sentenceContainer = (LinearLayout) getActivity()
                .findViewById(IdRes.sentencesContainer);

        sentenceContainer.setVisibility(View.VISIBLE);

        sentencesLabel.setVisibility(View.VISIBLE);

    }

    /**
     * One branch per menu id, and each returns true. Ids not listed here go to
     * DictionaryUtils.handleMenuItem, and true is still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Used only by the two branches that open an external dictionary.
        DictionaryUtils utils = new DictionaryUtils();

        if (item.getItemId() == IdRes.menuSpeak) {

            try {
                SpeechHelper.speakWithToggle(speakButton, stopButton, wordText.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;

        }

        if (item.getItemId() == IdRes.menuShare) {

            // For the word small with meaning "little, tiny", the shared text is "small\n1.
            // little\n2. tiny\n".
            String text = wordText.getText().toString() + "\n";
            // numberedMeanings holds whatever the last showMeaningList built, one numbered line
            // per meaning after the word.
            text += numberedMeanings;

            DictionaryUtils.shareText(getActivity(), text);

            return true;

        }

        if (item.getItemId() == IdRes.menuCopy) {

            String text = wordText.getText().toString() + "\n";
            text += numberedMeanings;

            DictionaryUtils.copyToClipboard(getActivity(), text);

            return true;

        }

        if (item.getItemId() == IdRes.menuCopyWord) {

            DictionaryUtils.copyToClipboard(getActivity(), wordText.getText()
                    .toString());

            return true;

        }

        if (item.getItemId() == IdRes.menuCopyMeaning) {

            DictionaryUtils.copyToClipboard(getActivity(), numberedMeanings);

            return true;

        }

        // Does the same as addWordToFavorites, through the menu.
        if (item.getItemId() == IdRes.menuFavorite) {
            try {
                favoritesStore.addEnglish(
                        wordText.getText().toString(), favoritesText);

                Toaster.show(getActivity(), "Successfully added to favorites");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;

        }

        if (item.getItemId() == IdRes.menuSearchExternal) {
            utils.openEnglishDictionary(getActivity(), wordText.getText()
                    .toString());
            return true;
        }

        if (item.getItemId() == IdRes.menuOpenExternal) {
            utils.openHindiDictionary(getActivity(), wordText.getText()
                    .toString());
            return true;
        }

        // The new fragment gets the word under the key "word", the same key this fragment reads in
        // onViewCreated.
        if (item.getItemId() == IdRes.menuAntonyms) {

            Bundle bundle = new Bundle();
            bundle.putString("word", wordText.getText().toString());
            DictionaryUtils.addFragment(getActivity(), new AntonymsFragment(), bundle);

            return true;
        }

        if (item.getItemId() == IdRes.menuSynonyms) {

            Bundle bundle = new Bundle();
            bundle.putString("word", wordText.getText().toString());
            DictionaryUtils.addFragment(getActivity(), new SynonymsFragment(), bundle);

            return true;
        }

        if (item.getItemId() == IdRes.menuWebSearch) {

            Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
            // The web search query is the word prefixed with "DEFINE:".
            searchIntent.putExtra(SearchManager.QUERY, "DEFINE:"
                    + wordText.getText().toString());
            startActivity(searchIntent);

            return true;
        }

        if (item.getItemId() == IdRes.menuRelatedWords) {

            Fragment simpleFragment = new RelatedWordsFragment();

            // Pops the top back stack entry first. The replace below is then committed without
            // being added to the back stack.
            getParentFragmentManager().popBackStack();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.replace(
                    IdRes.fragmentContainer, simpleFragment);

            fragmentTransaction.commit();

            return true;
        }

        DictionaryUtils.handleMenuItem(getActivity(), item);

        return true;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The lists are written to the state bundle only when this branch runs, and super is
        // called only inside it.
        if (DictionaryUtils.sdkInt < DictionaryUtils.nougatSdk) {

            super.onSaveInstanceState(outState);
            outState.putStringArrayList("Words", words);
            outState.putStringArrayList("Meanings", meanings);

        }

    }

    @Override
    public void onDestroy() {
        // Speech is stopped when the fragment is destroyed, so it does not keep playing after the
        // screen is gone.
        SpeechHelper.stopSpeaking();

        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        // The stores are opened with the view, so they close with it. Each store is null when
        // onViewCreated threw before reaching its constructor.
        if (favoritesStore != null) {
            favoritesStore.close();
        }

        if (historyStore != null) {
            historyStore.close();
        }

        if (dictionaryDatabase != null) {
            dictionaryDatabase.close();
        }

        super.onDestroyView();

    }

    /**
     * Redraws everything that depends on currentIndex. It updates the word, history,
     * favoritesText, meaning rows, thesaurus sections, and hides the previous word's sentences.
     */
    private void showCurrentWord() throws Exception {

        try {

            // wordText must be set before showMeaningList, because updateAntonyms and
            // updateSynonyms look up whatever wordText holds.
            String word = words.get(currentIndex);
            wordText.setText(word);

            currentMeaning = meanings.get(currentIndex);
            // Each word reached by paging is recorded in history, just like the word first opened.
            historyStore.addEnglish(word, currentMeaning);

            // favoritesText gets the bulleted form while showMeaningList gets the raw string. For
            // "big, large" that is "* big\n* large".
            currentMeaning = "* " + currentMeaning;
            currentMeaning = currentMeaning.replaceAll(", ", "\n* ");

            favoritesText = currentMeaning;

            // The raw string is taken from the list again, because currentMeaning now holds the
            // bulleted form.
            showMeaningList(meanings.get(currentIndex));

            // The previous word's sentences are hidden, and the user has to fetch again for the
            // new word.
            hideSentences();

        } catch (Exception e) {
            // Wrapping lets the callers' catch blocks handle it. showPreviousWord shows the
            // message as a toast, and showNextWord only prints it.
            throw new Exception(e);
        }

    }

    /**
     * The parameter shadows the meanings field. The container and numberedMeanings are cleared
     * first, so each call rebuilds both from nothing.
     */
    private void showMeaningList(String meanings) {

        if (meaningsContainer.getChildCount() > 0) {
            meaningsContainer.removeAllViews();
        }

        numberedMeanings = "";

        // Meanings are separated by comma plus space, and a bare comma does not split. An empty
        // string yields one empty meaning, numbered 1.
        String[] meaningsList = meanings.split(", ");

        for (int i = 0; i < meaningsList.length; i++) {

            View convertView = LayoutInflater.from(getActivity()).inflate(
                    LayoutRes.itemMeaning,
                    null);

            SentenceViewHolder holder = new SentenceViewHolder();
            holder.numberText = (TextView) convertView.findViewById(IdRes.numberText);
            holder.sentenceText = (TextView) convertView.findViewById(IdRes.itemText);

            String meaning = meaningsList[i];
            int number = i + 1;

            // Locale.US keeps the number in ASCII digits whatever the device locale is.
            holder.numberText.setText(String.format(Locale.US, "%d.", number));
            holder.sentenceText.setText(meaning);

            // Text selection is turned on only above API level M, that is, from 24 on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                holder.sentenceText.setTextIsSelectable(true);
                holder.sentenceText.setFocusable(true);
            }

            // Uses the typeface field loaded in onViewCreated, so these rows depend on that step
            // having run.
            holder.numberText.setTypeface(typeface);
            holder.sentenceText.setTypeface(typeface);

            meaningsContainer.addView(convertView);

            // This builds the text used by share and copy. For "big, large" it gives "1. big\n2.
            // large\n".
            numberedMeanings = String.format(Locale.US, "%s%d. %s\n", numberedMeanings, number, meaning);

            // This runs once per meaning with the same word, so the lookups repeat, and it needs
            // wordText to be current.
            updateAntonyms();
            updateSynonyms();


        }

    }

    /**
     * Looks up the antonym text through the activity, and it relies on wordText already holding
     * the new word.
     */
    private void updateAntonyms() {
        String wordSearched = wordText.getText().toString();

        TextView antonymsTextView = getActivity().findViewById(
                IdRes.antonymsText);

        try {

            // If the lookup throws, the exception is only printed and the section keeps the text
            // and visibility it had before.
            antonymsTextView.setText(dictionaryDatabase.getAntonyms(wordSearched));

            // The section is hidden whenever the lookup yields empty text, so a word without
            // entries shows no empty block.
            if (antonymsTextView.getText().length() == 0) {
                antonymsSection.setVisibility(View.GONE);
            } else {
                antonymsSection.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Works the same way as updateAntonyms, for the synonyms view and section.
     */
    private void updateSynonyms() {
        String wordSearched = wordText.getText().toString();

        TextView synonymsTextView = getActivity().findViewById(
                IdRes.synonymsText);

        try {

            synonymsTextView.setText(dictionaryDatabase.getSynonyms(wordSearched));

            if (synonymsTextView.getText().length() == 0) {
                synonymsSection.setVisibility(View.GONE);
            } else {
                synonymsSection.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Shared by two row layouts: meaning rows use numberText and sentenceText, sentence rows use
     * all but numberText. Fields a row does not use stay null.
     */
    private static class SentenceViewHolder {

        TextView sentenceText;
        TextView translationText;
        Button speakSentenceButton;
        Button stopSentenceButton;
        TextView numberText;
    }

}

package app.adapters;

import app.model.FavoriteEntry;
import app.util.SpeechHelper;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Swipe pages showing a word, its meaning and an example sentence, each with speak and stop buttons. <br>
 * An empty meaning or sentence section is hidden.
 */
public class WordPagerAdapter extends PagerAdapter {

	// Context used to inflate the pages
	private final Context context;

	// List containing favorite items for swipe view
	private final List pages;

	/**
	 * Every element must be a FavoriteEntry. The list is held by reference, so after changing it
	 * the caller must call notifyDataSetChanged.
	 */
	public WordPagerAdapter(List list, Context context) {

		this.pages = list;

		this.context = context;
	}

	/** Speak page title */
	private static void speakPageTitle(Button speakButton, Button stopButton,
			TextView pageTitle, View v) {

		final String textToSpeak = pageTitle.getText().toString();

		SpeechHelper.speakWithToggle(speakButton, stopButton, textToSpeak);
	}

	/** Stop speaking page title */
	private static void stopPageTitle(Button speakButton, Button stopButton,
			View v) {

		SpeechHelper.resetSpeechViews(speakButton, stopButton);
	}

	/** Speak page body, meaning text */
	private static void speakPageBody(Button speakButton, Button stopButton,
			TextView pageBody, View v) {

		final String textToSpeak = pageBody.getText().toString();

		SpeechHelper.speakWithToggle(speakButton, stopButton, textToSpeak);
	}

	/** Stop speaking page body */
	private static void stopPageBody(Button speakButton, Button stopButton,
			View v) {

		SpeechHelper.resetSpeechViews(speakButton, stopButton);
	}

	/** Speak example sentence text */
	private static void speakPageText(Button speakButton, Button stopButton,
			TextView pageText, View v) {

		final String textToSpeak = pageText.getText().toString();

		SpeechHelper.speakWithToggle(speakButton, stopButton, textToSpeak);
	}

	/** Stop speaking example sentence text */
	private static void stopPageSpeaking(Button speakButton, Button stopButton,
			View v) {

		SpeechHelper.resetSpeechViews(speakButton, stopButton);
	}

	/**
	 * object is the view returned by instantiateItem.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return this.pages.size();
	}

	/**
	 * Reports every item as changed, so pages are recreated on notifyDataSetChanged()
	 */
	@Override
	public int getItemPosition(Object object) {
		// Every page is destroyed and rebuilt on each notify. This costs more, but shown pages
		// never go stale after list changes.
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * Builds the page for the given position and adds it to the container.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		final View view = LayoutInflater.from(this.context)
				.inflate(app.res.LayoutRes.pagerPage, container, false);

		final TextView pageTitle = (TextView) view.findViewById(app.res.IdRes.pageTitle); // Header of the page
		final TextView pageBody = (TextView) view.findViewById(app.res.IdRes.pageBody); // Meaning text
		final TextView pageText = (TextView) view.findViewById(app.res.IdRes.pageText); // Example sentence text
		final TextView meaningLabel = view.findViewById(app.res.IdRes.pageBodyLabel);
		final TextView sentenceLabel = view.findViewById(app.res.IdRes.pageTextLabel);

		// The same entry is read three times. All three strings are rendered as HTML below.
		final String pageTitleWord = ((FavoriteEntry) this.pages.get(position)).getWord(); // Word in header
		final String pageBodyMeaning = ((FavoriteEntry) this.pages.get(position)).getMeaning(); // Meaning text
		final String pageTextSentence = ((FavoriteEntry) this.pages.get(position)).getSentence(); // Example sentence

		// Set the texts, given as HTML
		pageTitle.setText(Html.fromHtml(pageTitleWord));
		// Speech later reads getText, so it speaks the rendered text, not the raw markup.
		pageBody.setText(Html.fromHtml(pageBodyMeaning));
		pageText.setText(Html.fromHtml(pageTextSentence));

		// Speak and stop buttons of the title
		final Button speakTitle = (Button) view.findViewById(app.res.IdRes.speakButton);
		final Button stopTitle = (Button) view.findViewById(app.res.IdRes.stopButton);

		final View.OnClickListener onTitleSpeakListener = v -> WordPagerAdapter.speakPageTitle(speakTitle, stopTitle, pageTitle, v);
		speakTitle.setOnClickListener(onTitleSpeakListener);

		final View.OnClickListener onTitleStopListener = v -> WordPagerAdapter.stopPageTitle(speakTitle, stopTitle, v);
		stopTitle.setOnClickListener(onTitleStopListener);

		// Speak and stop buttons of the meaning
		final Button speakBody = (Button) view.findViewById(app.res.IdRes.speakMeaningButton);
		final Button stopBody = (Button) view.findViewById(app.res.IdRes.stopMeaningButton);

		final View.OnClickListener onBodySpeakListener = v -> WordPagerAdapter.speakPageBody(speakBody, stopBody, pageBody, v);
		speakBody.setOnClickListener(onBodySpeakListener);

		final View.OnClickListener onBodyStopListener = v -> WordPagerAdapter.stopPageBody(speakBody, stopBody, v);
		stopBody.setOnClickListener(onBodyStopListener);

		final Button speakSentence = (Button) view.findViewById(app.res.IdRes.speakSentenceButton);
		final Button stopSentence = (Button) view.findViewById(app.res.IdRes.stopSentenceButton);

		// Speak and stop buttons of the example sentence

		final View.OnClickListener onSentenceSpeakListener = v -> WordPagerAdapter.speakPageText(speakSentence, stopSentence, pageText, v);
		speakSentence.setOnClickListener(onSentenceSpeakListener);

		final View.OnClickListener onSentenceStopListener = v -> WordPagerAdapter.stopPageSpeaking(speakSentence, stopSentence, v);
		stopSentence.setOnClickListener(onSentenceStopListener);

		// If meaning text empty, hide its label and speak icons
		if (pageBody.getText().toString().equals("")) {
			// Checked on the rendered text, not the raw string. The title section is never hidden.
			meaningLabel.setVisibility(View.GONE);
			speakBody.setVisibility(View.GONE);
			stopBody.setVisibility(View.GONE);
		}

		// If sentence is empty, hide sentence label and speak icons
		if (pageText.getText().toString().equals("")) {
			sentenceLabel.setVisibility(View.GONE);
			speakSentence.setVisibility(View.GONE);
			stopSentence.setVisibility(View.GONE);
		}

		// Add the swipe page to the view pager container
		container.addView(view, 0);

		// This view must be the returned key, because isViewFromObject matches pages by equals on
		// it.
		return view;
	}

	@Override
	public boolean isViewFromObject(View page, Object object) {
		return page.equals(object);
	}

}

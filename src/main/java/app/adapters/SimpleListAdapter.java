/*
 * Shows a filterable list of words, one per row, each with speak and stop buttons. Rows are maps
 * whose "col1" value is the word. getView puts the word in the text view and on the speak button's
 * tag, which the speak handler reads when tapped. ListFilter builds a new list of the rows from
 * allItems whose word starts with the typed text and swaps it into displayedItems, so allItems
 * keeps the full list for the next search.
 */
package app.adapters;

import app.util.SpeechHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Simple list adapter that shows a list of speak icons and list of words
 */
public class SimpleListAdapter extends BaseAdapter implements Filterable {

	private final ArrayList allItems;
	private final LayoutInflater inflater;
	/**
	 * Starts as the same list as allItems. Each published filter result replaces it; the list
	 * itself is never changed in place.
	 */
	private ArrayList displayedItems;
	private final ListFilter filter = new ListFilter();

	public SimpleListAdapter(Context context, ArrayList items) {

		this.displayedItems = items;
		this.allItems = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Holds the views of one row so they are looked up only once.
	 */
	static class ViewHolder {
		TextView wordText;
		Button speakButton;
		Button stopButton;
	}

	// Speak the word stored in the button's tag
	private static void speakWord(final ViewHolder holder, View v) {

		final String textToSpeak = v.getTag().toString();

		SpeechHelper.speakWithToggle(holder.speakButton, holder.stopButton, textToSpeak);
	}

	// Stop text to speech
	private static void stopSpeaking(final ViewHolder holder, View v) {
		SpeechHelper.resetSpeechViews(holder.speakButton, holder.stopButton);
	}

	@Override
	public int getCount() {
		return this.displayedItems.size();
	}

	@Override
	public Filter getFilter() {
		return this.filter;
	}

	@Override
	public Object getItem(int position) {
		return this.displayedItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Listeners are attached only when a view is inflated. They capture this row's holder,
		// which stays with the recycled view through its tag.
		if (convertView == null) {

			convertView = this.inflater.inflate(
					app.res.LayoutRes.simpleListItem, parent, false);

			holder = new ViewHolder();

			holder.wordText = (TextView) convertView
					.findViewById(app.res.IdRes.column1);

			holder.speakButton = (Button) convertView.findViewById(app.res.IdRes.speakButton);
			holder.stopButton = (Button) convertView.findViewById(app.res.IdRes.stopButton);

			// On click, speak the text in column 1

			final ViewHolder finalHolder = holder;

			final View.OnClickListener onClickListener = v -> SimpleListAdapter.speakWord(finalHolder, v);
			holder.speakButton.setOnClickListener(onClickListener);

			// On click, stop text to speech
			final View.OnClickListener onClickListener1 = v -> SimpleListAdapter.stopSpeaking(finalHolder, v);
			holder.stopButton.setOnClickListener(onClickListener1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HashMap map = (HashMap) this.displayedItems.get(position);
		final String word = (String) map.get("col1");

		holder.wordText.setText(word);
		// Set on every bind, so a recycled row speaks the word it now shows.
		holder.speakButton.setTag(word);
		return convertView;
	}

	private class ListFilter extends Filter {

		@SuppressWarnings("unchecked")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// The match is by prefix and case-sensitive: for "ab", "abc" is kept and "Abc" is not.
			// An empty constraint keeps every row, because every string starts with "".
			final String constraintString = constraint.toString();
			final FilterResults results = new FilterResults();
			final ArrayList originalStringList = SimpleListAdapter.this.allItems;
			final int len = originalStringList.size();
			// Sized to the full list, the most rows one pass can keep.
			final ArrayList filteredStrings = new ArrayList(len);
			for (int i = 0; i < len; i++) {
				final HashMap hashMap = (HashMap) originalStringList.get(i);
				final String column1 = (String) hashMap.get("col1");
				// Pick string that starts with the character requested by user
				if (column1.startsWith(constraintString)) {
					filteredStrings.add(hashMap);
				}
			}
			results.values = filteredStrings; // Update the list view with matching words
			results.count = filteredStrings.size(); // Total count of matching words
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {
			// Filter runs performFiltering on a worker thread and this method on the UI thread, so
			// the list swap and the redraw both happen on the UI thread.
			SimpleListAdapter.this.displayedItems = (ArrayList) results.values;
			SimpleListAdapter.this.notifyDataSetChanged();
		}
	}

}

/*
 * Shows rows of three text columns from maps keyed "col1", "col2" and "col3", with a filter across
 * all three. Tapping a column speaks that column's text. The speak button speaks the three columns
 * joined with commas, and every speech call shares the row's speak and stop buttons. WordFilter
 * keeps the rows from allItems where any column, lowercased in English, starts with the
 * constraint, and publishes them as the new displayedItems.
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
import java.util.Locale;

public class WordListAdapter extends BaseAdapter implements Filterable {

	/**
	 * Starts as the same list object as allItems. Each published filter result replaces it, while
	 * allItems keeps the constructor's list.
	 */
	ArrayList displayedItems;
	ArrayList allItems;
	final LayoutInflater inflater;
	private final WordFilter filter = new WordFilter();
	
	public WordListAdapter(Context context, ArrayList allItems) {
		
		this.displayedItems = allItems;
		this.allItems = allItems;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Holds the views of one row so they are looked up only once.
	 */
	static class ViewHolder {
		TextView column1Text;
		TextView column2Text;
		TextView column3Text;
		Button speakButton;
		Button stopButton;
	}

	// Speak the text in column 1
	private static void speakColumn1(final ViewHolder holder, View v) {
		// Reads the text the view shows at click time, so it follows whatever row the recycled
		// view is bound to.
		final String textToSpeak = holder.column1Text.getText().toString();
		SpeechHelper.speakWithToggle(holder.speakButton, holder.stopButton, textToSpeak);
	}

	// Speak the text in column 2
	private static void speakColumn2(final ViewHolder holder, View v) {
		final String textToSpeak = holder.column2Text.getText().toString();
		SpeechHelper.speakWithToggle(holder.speakButton, holder.stopButton, textToSpeak);
	}

	// Speak the text in column 3
	private static void speakColumn3(final ViewHolder holder, View v) {
		final String textToSpeak = holder.column3Text.getText().toString();
		SpeechHelper.speakWithToggle(holder.speakButton, holder.stopButton, textToSpeak);
	}

	// Speak all three columns
	private static void speakAllColumns(final ViewHolder holder, View v) {
		final StringBuilder sb = new StringBuilder();
		// For columns "a", "b" and "c" this builds "a, b, c". An empty column still leaves its
		// separator, as in "a, , c".
		sb.append(holder.column1Text.getText().toString())
			.append(", ")
			.append(holder.column2Text.getText().toString())
			.append(", ")
			.append(holder.column3Text.getText().toString());
		SpeechHelper.speakWithToggle(holder.speakButton, holder.stopButton, sb.toString());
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

	/**
	 * Row with three text columns and speak/stop buttons
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			ViewHolder holder;
			// Column listeners are set only on inflation, because they read the holder's views at
			// click time. The speak and stop listeners are set again on every bind further down.
			if (convertView == null) {
				convertView = this.inflater.inflate(app.res.LayoutRes.wordListItem,
						parent,	false);
				holder = new ViewHolder();
				holder.column1Text = (TextView) convertView.findViewById(app.res.IdRes.column1);
				holder.column2Text = (TextView) convertView.findViewById(app.res.IdRes.column2);
				holder.column3Text = (TextView) convertView.findViewById(app.res.IdRes.column3);

				holder.speakButton = (Button) convertView.findViewById(app.res.IdRes.speakButton);

				// The stop control passed to every speech call.
				holder.stopButton = (Button) convertView.findViewById(app.res.IdRes.stopButton);

				// Tapping a column speaks its text
				final ViewHolder finalHolder =  holder;

				final View.OnClickListener onClickListener1 = v -> WordListAdapter.speakColumn1(finalHolder, v);
				holder.column1Text.setOnClickListener(onClickListener1);

				final View.OnClickListener onClickListener2 = v -> WordListAdapter.speakColumn2(finalHolder, v);
				holder.column2Text.setOnClickListener(onClickListener2);

				final View.OnClickListener onClickListener3 = v -> WordListAdapter.speakColumn3(finalHolder, v);
				holder.column3Text.setOnClickListener(onClickListener3);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final HashMap map = (HashMap) this.displayedItems.get(position);

			holder.column1Text.setText((CharSequence) map.get("col1"));
			holder.column2Text.setText((CharSequence) map.get("col2"));
			holder.column3Text.setText((CharSequence) map.get("col3"));

			holder.speakButton.setTag(map.get("col3"));

			final ViewHolder finalHolder1 =  holder;

			// Replaced on each bind. It reads the three text views, so it speaks whatever the row
			// currently shows.
			final View.OnClickListener onSpeakAllListener = v -> WordListAdapter.speakAllColumns(finalHolder1, v);
			holder.speakButton.setOnClickListener(onSpeakAllListener);

			final View.OnClickListener onStopListener = v -> WordListAdapter.stopSpeaking(finalHolder1, v);
			holder.stopButton.setOnClickListener(onStopListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private class WordFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Only the column text is lowercased, not the constraint. "ap" matches "Apple", but
			// "Ap" matches no row, because a lowercased column cannot start with "A".
			final String constraintString = constraint.toString();

			final FilterResults results = new FilterResults();

			final ArrayList originalStringList = WordListAdapter.this.allItems;

			// Sized to the full list, the most rows one pass can keep.
			final int len = originalStringList.size();
			final ArrayList filteredStrings = new ArrayList(len);

			for (int i = 0; i < len; i++) {

				final HashMap hashMap = (HashMap) originalStringList.get(i);

				final String column1 = (String) hashMap.get("col1");
				final String column2 = (String) hashMap.get("col2");
				final String column3 = (String) hashMap.get("col3");

				// Pick string that starts with the character requested by user
				if (column1.toLowerCase(Locale.ENGLISH).startsWith(constraintString)
						|| column2.toLowerCase(Locale.ENGLISH).startsWith(constraintString)
						|| column3.toLowerCase(Locale.ENGLISH).startsWith(constraintString)) {
					filteredStrings.add(hashMap);
				}

			}

			results.values = filteredStrings;

			results.count = filteredStrings.size();

			return results;

		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {

			// Runs on the UI thread after performFiltering has finished on a worker thread. The
			// new list replaces displayedItems, and notifyDataSetChanged redraws.
			WordListAdapter.this.displayedItems = (ArrayList) results.values;

			WordListAdapter.this.notifyDataSetChanged();

		}
	}
}

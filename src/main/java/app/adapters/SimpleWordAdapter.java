package app.adapters;

import app.dictionary2.DictionaryUtils;
import app.util.SpeechHelper;

import android.content.Context;
import android.graphics.Typeface;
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
 * Shows words in bold with their meanings, each row with speak and stop buttons
 */
public class SimpleWordAdapter extends BaseAdapter implements Filterable {
	
	/**
	 * getCount, getItem and getView read displayedItems, which the filter replaces. allItems keeps
	 * the list given to the constructor, and every filter pass searches it.
	 */
	LayoutInflater inflater; // Inflate local layout
	ArrayList displayedItems;
	ArrayList allItems;
	private final WordFilter filter = new WordFilter();
	Typeface typeface;
	private final int paddingTop;
	private final int paddingStart;
	private final int paddingEnd;
	int textSize1;
	int textSize2;

	/**
	 * Holds the views of one row so they are looked up only once.
	 */
	static class ViewHolder {
		TextView column1Text;
		TextView column2Text;
		Button speakButton;
		Button stopButton;
	}

	public SimpleWordAdapter(Context context, ArrayList items) {

		this.inflater = LayoutInflater.from(context);
		this.displayedItems = items;
		this.allItems = items;

		this.typeface = DictionaryUtils.loadMeeraTypeface(context);

		this.textSize1 = DictionaryUtils.getToolbarHeightDp(context);
		this.textSize2 = DictionaryUtils.getBottomBarHeightDp(context);

		final int top = 3;
		this.paddingTop = DictionaryUtils.dpToPx(context, top);
		final int start = 5;
		this.paddingStart = DictionaryUtils.dpToPx(context, start);
		this.paddingEnd = this.paddingStart;
	}
	
	// Speak button handler; passes empty text, so the speech helper speaks the button's tag
	private static void speakEmpty(final ViewHolder holder, View v) {
		SpeechHelper.speakWithToggle(holder.speakButton, holder.stopButton, "");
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
		if (convertView == null) {
			convertView = this.inflater.inflate(app.res.LayoutRes.simpleWordListItem,
					parent, false);

			holder = new ViewHolder();
			holder.column1Text = (TextView) convertView.findViewById(app.res.IdRes.column1);
			holder.column2Text = (TextView) convertView.findViewById(app.res.IdRes.column2);

			holder.speakButton = (Button) convertView.findViewById(app.res.IdRes.speakButton);
			holder.stopButton = (Button) convertView.findViewById(app.res.IdRes.stopButton);
			
			// Speak and stop buttons
			final ViewHolder finalHolder = holder;

			final View.OnClickListener onClickListener = v -> SimpleWordAdapter.speakEmpty(finalHolder, v);
			holder.speakButton.setOnClickListener(onClickListener);

			// On click, stop text to speech
			final View.OnClickListener onClickListener1 = v -> SimpleWordAdapter.stopSpeaking(finalHolder, v);
			holder.stopButton.setOnClickListener(onClickListener1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HashMap map = (HashMap) this.displayedItems.get(position);

		holder.column1Text.setText((CharSequence) map.get("col1"));
		holder.column2Text.setText((CharSequence) map.get("col2"));

		// The speak handler passes an empty string, so SpeechHelper speaks this tag.
		holder.speakButton.setTag(map.get("col2"));

		// Typeface, sizes and padding are reapplied on every bind, not only on inflation.
		holder.column1Text.setTypeface(this.typeface, Typeface.BOLD);

		// The word column gets textSize2 and the meaning column gets textSize1, both read as sp.
		holder.column1Text.setTextSize(this.textSize2);
		holder.column2Text.setTextSize(this.textSize1);

		holder.column1Text.setPadding(this.paddingStart, this.paddingTop, this.paddingEnd, 0);
		// Drops the font's extra top and bottom spacing, so the gap comes from the padding alone.
		holder.column1Text.setIncludeFontPadding(false);

		return convertView;

	}
	
	private class WordFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// A null constraint throws here.
			final String constraintString = constraint.toString();
			final FilterResults results = new FilterResults();
			// Searches the original list, not the last result, so a shorter constraint widens the
			// list again.
			final ArrayList originalStringList = SimpleWordAdapter.this.allItems;
			final int len = originalStringList.size();
			final ArrayList filteredStrings = new ArrayList(len);
			for (int i = 0; i < len; i++) {
				final HashMap hashMap = (HashMap) originalStringList.get(i);
				// The match is case-sensitive and checks col1 only. An empty constraint keeps
				// every row, and a null col1 throws.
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
			// Replaces the list that is shown; allItems keeps the original for the next pass.
			SimpleWordAdapter.this.displayedItems = (ArrayList) results.values;
			SimpleWordAdapter.this.notifyDataSetChanged();
		}
	}


}

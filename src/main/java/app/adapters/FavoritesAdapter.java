/*
 * Backs a list of saved words shown as two text columns, each row with speak, stop and delete
 * buttons. Rows are maps whose "col1" value is the word and "col2" value is the definition.
 * getView binds them and stores the definition on the speak button and the row position on the
 * delete button. A delete tap shows a confirmation dialog; confirming removes the word from the
 * favorites database, then from the list, and notifyDataSetChanged redraws the rows.
 */
package app.adapters;

import app.data.FavoritesDataSource;
import app.dictionary2.DictionaryUtils;
import app.util.SpeechHelper;
import app.util.Toaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * Displays list of favorites with words in first column and definitions in second
 * @see SimpleWordAdapter
 * Compared to SimpleWordAdapter it adds a delete button
 *
 */
public class FavoritesAdapter extends BaseAdapter implements Filterable {

	Context context;
	private AlertDialog deleteDialog;
	/**
	 * Same list object as allItems: both are set from the constructor argument and never
	 * reassigned, so a removal through allItems also changes what getCount and getView see.
	 */
	ArrayList displayedItems;
	ArrayList allItems;
	LayoutInflater inflater; // Inflate local layout
	private final AlertDialog.Builder dialogBuilder;
	/**
	 * Opened once in the constructor and used by every delete.
	 */
	private final FavoritesDataSource wordDatabase;
	Typeface typeface;
	private final int paddingTop;
	private final int paddingStart;
	private final int paddingEnd;
	/**
	 * A negative value, DictionaryUtils.dpToPx of -5, used as the top padding of the definition
	 * column.
	 */
	private final int paddingTopSecond;
	/**
	 * getView gives column 1 textSize2 and column 2 textSize1, the reverse of the field order.
	 */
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
		Button deleteButton;
	}

	/**
	 * The inflater, typeface, text sizes and paddings are computed once here and reused by every
	 * getView call.
	 */
	public FavoritesAdapter(Context context, ArrayList items) {

		this.displayedItems = items;

		this.allItems = items;

		this.inflater = LayoutInflater.from(context);

		this.context = context;

		this.dialogBuilder = new AlertDialog.Builder(this.context);

		this.wordDatabase = new FavoritesDataSource(this.context);

		this.wordDatabase.open();

		this.typeface = DictionaryUtils.loadMeeraTypeface(context);

		this.textSize1 = DictionaryUtils.getToolbarHeightDp(context);
		this.textSize2 = DictionaryUtils.getBottomBarHeightDp(context);

		this.paddingTop = DictionaryUtils.dpToPx(context, 7);
		this.paddingStart = DictionaryUtils.dpToPx(context, 5);
		this.paddingEnd = this.paddingStart;

		this.paddingTopSecond = DictionaryUtils.dpToPx(context, -5);

	}

	// Speak the definition stored in the button's tag
	private static void speakItem(final ViewHolder holder, View v) {

		// For a tag of "* cat\n* pet", the first replace gives "* cat, pet" and the second gives
		// "cat, pet". The tag is read at click time, so a recycled row speaks the definition it
		// shows now.
		final String textToSpeak = v.getTag().toString().replace("\n* ", ", ").replace("* ", ""); // Drop the '*' bullets and join lines with commas

		SpeechHelper.speakWithToggle(holder.speakButton, holder.stopButton, textToSpeak);
	}

	// Stop text to speech
	private static void stopSpeaking(final ViewHolder holder, View v) {
		SpeechHelper.resetSpeechViews(holder.speakButton, holder.stopButton);
	}

	// Show delete dialog
	private void showDeleteDialog(View v) {

		// This is the position getView last wrote on the button. The listener is attached once per
		// inflated view, so reading the tag at click time keeps a recycled row pointing at its
		// current item.
		final Integer itemPosition = (Integer) v.getTag();

		final HashMap map = (HashMap) this.allItems.get(itemPosition);
		final String word = (String) map.get("col1");

		// The builder is shared, so each call sets the message and both buttons again before
		// create. "Yes" is the negative button and the one that deletes; "No" is the positive
		// button and only cancels.
		this.dialogBuilder
												.setMessage("Are you sure you want to delete this word?")
												.setCancelable(true)
												.setNegativeButton(
														"Yes",
														(dialog, id) -> deleteFavorite(word, itemPosition, dialog, id))
												.setPositiveButton(
														"No",
														(dialog, id) -> FavoritesAdapter.cancelDialog(dialog, id));

		this.deleteDialog = this.dialogBuilder.create();

		this.deleteDialog.show();

	}

	// Delete word from database
	private void deleteFavorite(String word, Integer itemPosition,
									   DialogInterface dialog, int id) {

		try {

			// If this throws, the catch skips the list removal and the toast, so the row stays on
			// screen.
			this.wordDatabase.deleteMalayalam(word);

			removeItem(itemPosition);

			Toaster.show(this.context, "Successfully deleted from favorites");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Remove selected word from list view */
	private void removeItem(int position) {

		try {

			// position is an int, so ArrayList.remove(int) removes by index. Passing the Integer
			// itself would select remove(Object), which looks for an equal element instead.
			this.allItems.remove(position);
			notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Remove dialog
	private static void cancelDialog(DialogInterface dialog, int id) {
		dialog.cancel();
	}

	@Override
	public int getCount() {
		return this.displayedItems.size();
	}

	/**
	 * No filter is provided, so displayedItems is never replaced and stays the list given to the
	 * constructor.
	 */
	@Override
	public Filter getFilter() {
		return null;
	}

	@Override
	public Object getItem(int position) {
		return this.displayedItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after a delete.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// Listeners and styling are applied only when a view is first inflated. A recycled view
		// keeps them and only gets new text, tags and padding below.
		if (convertView == null) {

			convertView = this.inflater.inflate(
					app.res.LayoutRes.favoritesListItem, parent, false);

			holder = new ViewHolder();

			holder.column1Text = (TextView) convertView.findViewById(app.res.IdRes.column1);
			holder.column2Text = (TextView) convertView.findViewById(app.res.IdRes.column2);

			holder.speakButton = (Button) convertView.findViewById(app.res.IdRes.speakButton);
			holder.stopButton = (Button) convertView.findViewById(app.res.IdRes.stopButton);

			// On click, speak the definition
			holder.speakButton.setOnClickListener(v -> FavoritesAdapter.speakItem(holder, v));

			// On click, stop text to speech
			holder.stopButton.setOnClickListener(v -> FavoritesAdapter.stopSpeaking(holder, v));

			holder.deleteButton = (Button) convertView
					.findViewById(app.res.IdRes.deleteButton);
			holder.deleteButton.setOnClickListener(this::showDeleteDialog);

			holder.column1Text.setTypeface(this.typeface, Typeface.BOLD);

			holder.column1Text.setTextSize(this.textSize2);
			holder.column2Text.setTextSize(this.textSize1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HashMap map = (HashMap) this.displayedItems.get(position);

		holder.column1Text.setText((CharSequence) map.get("col1"));
		holder.column2Text.setText((CharSequence) map.get("col2"));

		holder.speakButton.setTag(map.get("col2"));
		holder.deleteButton.setTag(position);

		// Padding is applied again on every bind, recycled views included.
		holder.column1Text.setPadding(this.paddingStart, this.paddingTop, this.paddingEnd, 0);
		holder.column2Text.setPadding(this.paddingStart, this.paddingTopSecond, this.paddingEnd, 0);

		return convertView;
	}

	public void refresh() {
		// Only redraws from the current list; nothing is read again from the database.
		notifyDataSetChanged();
	}

}

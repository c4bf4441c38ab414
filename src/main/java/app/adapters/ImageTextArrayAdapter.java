/*
 * Fills each list row with an image and three texts, taken from parallel arrays at the same index.
 * The row count comes from names, which is passed to ArrayAdapter. images, meanings and examples
 * therefore need at least as many entries, or getView throws ArrayIndexOutOfBoundsException.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageTextArrayAdapter extends ArrayAdapter {
	private final Activity activity;
	private final String[] names;
	private final String[] meanings;
	private final String[] examples;
	private final Integer[] images;

	public ImageTextArrayAdapter(Activity activity, Integer[] images, String[] names, String[] meanings, String[] examples) {
		super(activity, app.res.LayoutRes.imageTextListItem, names);
		this.activity = activity;
		this.names = names;
		this.meanings = meanings;
		this.examples = examples;
		this.images = images;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final LayoutInflater inflater = this.activity.getLayoutInflater();
		
		// A recycled view is reused as is. No holder is kept, so the four child views are looked
		// up again on every call.
		if (view == null)
			view = inflater.inflate(app.res.LayoutRes.imageTextListItem, null, true);
		
		final ImageView imageView = (ImageView) view.findViewById(app.res.IdRes.itemImage);
        final TextView nameText = (TextView) view.findViewById(app.res.IdRes.itemName);
        final TextView meaningText = (TextView) view.findViewById(app.res.IdRes.itemMeaning);
		final TextView exampleText = (TextView) view.findViewById(app.res.IdRes.itemExample);

        imageView.setImageResource(this.images[position]); // image for this row
        
        nameText.setText(this.names[position]); // name for this row

        meaningText.setText(this.meanings[position]); // meaning for this row

		exampleText.setText(this.examples[position]); // example for this row
        
        return view;
	}
}

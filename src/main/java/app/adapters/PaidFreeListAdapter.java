/*
 * Shows a fixed array of titles, each with an icon and a price label chosen by its position in the
 * array. The inflater is fetched from the activity on the first getView call and kept. Any
 * exception during binding is printed, and the view is returned as it stands.
 */
package app.adapters;

import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutRes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class PaidFreeListAdapter extends BaseAdapter {
	/**
	 * Used for positions 1 and 5; the other positions from 0 to 21 get "Free".
	 */
	final String paidLabel = "Paid";
	final String freeLabel = "Free";
	private final String[] items;
	private final Activity activity;

	/**
	 * Null until the first getView call, which obtains it from the activity's layout inflater
	 * service.
	 */
	private LayoutInflater inflater;

	public PaidFreeListAdapter(Activity activity, String[] items) {
		this.activity = activity;
		this.items = items;
	}

	public String getItem(int position) {
		return this.items[position];
	}

	public int getCount() {
		return this.items.length;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		TextView priceLabel;
		ImageView icon;
		int view_id;
		try {
			if (this.inflater == null) {
				this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			view_id = LayoutRes.paidFreeListItem;
			if (convertView == null) {
				// Inflated with no parent; a recycled view is reused as it is and rebound below.
				convertView = this.inflater.inflate(view_id, null);
			}
			title = (TextView) convertView.findViewById(IdRes.itemTitle);
			priceLabel = (TextView) convertView.findViewById(IdRes.priceLabel);
			icon = (ImageView) convertView.findViewById(IdRes.itemIcon);
			title.setText(this.items[position]);

			// Each case sets the icon. Cases that break fall through to the "Free" label after the
			// switch, while positions 1 and 5 set "Paid" and return early; position 5 uses the
			// same icon as position 4.
			switch (position) {
				case 1:
					icon.setImageResource(DrawableRes.listIcon1);
					priceLabel.setText(this.paidLabel);
					return convertView;

				case 0:
					icon.setImageResource(DrawableRes.listIcon0);
					break;

				case 2:
					icon.setImageResource(DrawableRes.listIcon2);
					break;

				case 3:
					icon.setImageResource(DrawableRes.listIcon3);
					break;

				case 4:
					icon.setImageResource(DrawableRes.listIcon4);
					break;

				case 5:
					icon.setImageResource(DrawableRes.listIcon4);
					priceLabel.setText(this.paidLabel);
					return convertView;

				case 6:
					icon.setImageResource(DrawableRes.listIcon6);
					break;

				case 7:
					icon.setImageResource(DrawableRes.listIcon7);
					break;

				case 8:
					icon.setImageResource(DrawableRes.listIcon8);
					break;

				case 9:
					icon.setImageResource(DrawableRes.listIcon9);
					break;

				case 10:
					icon.setImageResource(DrawableRes.listIcon10);
					break;

				case 11:
					icon.setImageResource(DrawableRes.listIcon11);
					break;

				case 12:
					icon.setImageResource(DrawableRes.listIcon12);
					break;

				case 13:
					icon.setImageResource(DrawableRes.listIcon13);
					break;

				case 14:
					icon.setImageResource(DrawableRes.listIcon14);
					break;

				case 15:
					icon.setImageResource(DrawableRes.listIcon15);
					break;

				case 16:
					icon.setImageResource(DrawableRes.listIcon16);
					break;

				case 17:
					icon.setImageResource(DrawableRes.listIcon17);
					break;

				case 18:
					icon.setImageResource(DrawableRes.listIcon18);
					break;

				case 19:
					icon.setImageResource(DrawableRes.listIcon19);
					break;

				case 20:
					icon.setImageResource(DrawableRes.listIcon20);
					break;

				case 21:
					icon.setImageResource(DrawableRes.listIcon21);
					break;

				// Positions above 21 get a title but keep whatever icon and price the view already
				// had.
				default:
					return convertView;
			}

			// A literal equal to freeLabel.
			priceLabel.setText("Free");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}

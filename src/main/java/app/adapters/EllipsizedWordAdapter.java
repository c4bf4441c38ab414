/*
 * Shows a fixed list of two-line rows built from HashMaps keyed "col1" and "col2", with the second
 * text drawn in a typeface that is loaded once per adapter. Tapping either text calls
 * ellipsizeIfWrapped on the second text. That call collapses the text to one ellipsized line when
 * it spans more than one line, and lets it wrap again otherwise. Each row also has a speak button
 * and a stop button, which are passed to SpeechHelper as a pair.
 */
package app.adapters;

import app.dictionary2.DictionaryUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.util.SpeechHelper;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The type Ellipsized word adapter.
 */
public class EllipsizedWordAdapter extends BaseAdapter {

    /**
     * Never replaced, because the adapter has no filter, so every position indexes this list
     * directly.
     */
    private final ArrayList items;
    private final LayoutInflater inflater;
    /**
     * Loaded once in the constructor and applied to the second text of each newly inflated row.
     */
    private final Typeface typeface;

    /**
     * Instantiates a new Ellipsized word adapter.
     *
     * @param context    the context
     * @param dataItems the data items
     */
    public EllipsizedWordAdapter(Context context, ArrayList dataItems) {
        items = dataItems;
        inflater = LayoutInflater.from(context);
        typeface = DictionaryUtils.loadMeeraTypeface(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EllipsizedViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.app_ux_design_listitem_dual_line_texts_2_text, parent, false);

            holder = new EllipsizedViewHolder();
            holder.text1 = (TextView)convertView.findViewById(IdRes.text1);
            // The first text's listener reaches the second text through the holder, so tapping
            // either line toggles the same view.
            holder.text1.setOnClickListener(v -> onFirstTextClick(holder, v));
            holder.text2 = (TextView)convertView.findViewById(IdRes.text2);
            // The second text is the clicked view itself, so it is passed straight in as the view
            // to check.
            holder.text2.setOnClickListener(this::onSecondTextClick);
            holder.button1 = (Button) convertView.findViewById(IdRes.speaker);
            holder.button2 = (Button) convertView.findViewById(IdRes.mute);
            holder.button1.setOnClickListener(v -> onFirstButtonClick(holder, v));
            holder.button2.setOnClickListener(v -> onSecondButtonClick(holder, v));

            holder.text2.setTypeface(typeface);
            // Called once on a new view before any text is bound. The text click handlers call it
            // again later, once the row shows its text.
            ellipsizeIfWrapped(holder.text2);

            convertView.setTag(holder);
        } else {
            holder = (EllipsizedViewHolder) convertView.getTag();
        }

        HashMap map = (HashMap) items.get(position);
        holder.text1.setText((CharSequence) map.get("col1"));
        holder.text2.setText((CharSequence) map.get("col2"));
        // Only the speak button gets a tag, holding the first column's text.
        holder.button1.setTag(map.get("col1"));

        return convertView;
    }

    /**
     * Toggles by line count. A text laid out on three lines switches to single-line mode with an
     * end ellipsis and one line. Once it is shown on one line, the count is 1, so the next call
     * turns single-line off and the text can wrap again.
     */
    private void ellipsizeIfWrapped(TextView textView) {
        if (textView.getLineCount() > 1 ) {
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setLines(1);
        } else {
            textView.setSingleLine(false);
        }
    }

    private void onFirstTextClick(final EllipsizedViewHolder holder, View view) {
        ellipsizeIfWrapped(holder.text2);
    }

    private void onSecondTextClick(View view) {
        ellipsizeIfWrapped((TextView)view);
    }

    private static void onFirstButtonClick(final EllipsizedViewHolder holder, View view) {
        SpeechHelper.speakWithToggle(holder.button1, holder.button2, "");
    }

    private static void onSecondButtonClick(final EllipsizedViewHolder holder, View view) {
        SpeechHelper.resetSpeechViews(holder.button1, holder.button2);
    }

    static class EllipsizedViewHolder {
        TextView text1;
        TextView text2;
        Button button1;
        Button button2;
    }
}

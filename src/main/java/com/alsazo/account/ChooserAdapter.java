/*
 * Adapts a list of titles for a spinner-style chooser, with a hint row added first, and maps each
 * row back to a value from a parallel array. Row 0 is the hint and yields an empty item. Row n
 * yields values[n-1]. The caller sets the selected position. getDropDownView then gives that row a
 * color read from the theme and shows its icon, while getView only shows the text in a dimmed or
 * black color.
 */
package com.alsazo.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.resources.strings.AttrIds;
import app.resources.strings.ColorIds;
import app.resources.strings.LayoutIds;
import app.resources.strings.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class ChooserAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Index 0 holds the hint text and indices 1..n hold the titles, so this list is one entry
     * longer than values when the two arrays match in length.
     */
    private final List<String> items = new ArrayList<>();

    /**
     * Values run parallel to the titles but sit one index lower than items, because of the hint
     * row.
     */
    private final CharSequence[] values;

    /**
     * Starts at 0, the hint row, so no row is highlighted and no icon shows until
     * setSelectedPosition is called.
     */
    private int selectedPosition;

    /**
     * Resolved once in the constructor; later theme changes don't reach it.
     */
    private int selectedColor;

    /**
     * All three ints are resource ids: values and titles name array resources, and hint names a
     * string resource.
     */
    public ChooserAdapter(Context context, int values, int titles, int hint) {
        this.context = context;
        // The hint goes in first so that title i lands at index i+1, which lines it up with
        // values[i] through getItem.
        items.add(context.getString(hint));

        final CharSequence[] items1 = context.getResources().getTextArray(titles);
        for (CharSequence s : items1) {
            items.add(s.toString());
        }

        this.values = context.getResources().getTextArray(values);

        resolveSelectedColor();
    }

    private void updateIcon(int position, AppCompatImageView icon) {
        // Hidden first because a recycled row may still show the icon from an earlier position.
        icon.setVisibility(View.GONE);

        // Row 0 never shows the icon, even when it is the selected position.
        if(position != selectedPosition || position == 0) {
            return;
        }

        icon.setVisibility(View.VISIBLE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is passed; a reused row has its text, color and icon
        // all rewritten below.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(LayoutIds.trinity_mirror_row_hint_chooser, parent, false);
        }
        TextView text = convertView.findViewById(ViewIds.tv_trinity_mirror_chooser_text);
        AppCompatImageView icon = convertView.findViewById(ViewIds.iv_trinity_mirror_chooser_icon);

        text.setText(items.get(position));

        updateTextColor(position, text);
        updateIcon(position, icon);

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // The hint row maps to an empty string instead of a value; for example, position 3 returns
        // values[2].
        if(position == 0) {
            return "";
        }

        return values[position - 1];
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The collapsed view uses its own layout and sets only the text. It dims the hint and
        // paints every other row black, with no selected color and no icon.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(LayoutIds.trinity_mirror_row_hint_chooser_resume, parent, false);
        }
        TextView textView = convertView.findViewById(ViewIds.tv_trinity_mirror_chooser_text);
        textView.setText(items.get(position));
        @ColorRes int color = position == 0 ? ColorIds.trinity_mirror_text_color_dimmed : android.R.color.black;

        textView.setTextColor(ResourcesCompat.getColor(context.getResources(), color, context.getTheme()));

        return convertView;
    }

    private void updateTextColor(int position, TextView text) {
        @ColorInt int color;
        // Priority order: the hint row is always dimmed, even when selected; then the selected row
        // gets selectedColor; every other row is black.
        if(position == 0) {
            color = ContextCompat.getColor(context, ColorIds.trinity_mirror_text_color_dimmed);
        } else if (position == selectedPosition) {
            color = selectedColor;
        } else {
            color = ContextCompat.getColor(context, android.R.color.black);
        }
        text.setTextColor(color);
    }

    public void setSelectedPosition(int property) {
        // Only stores the position and does not call notifyDataSetChanged, so rows already drawn
        // keep their colors until they are bound again.
        selectedPosition = property;
    }

    private void resolveSelectedColor() {
        TypedArray themeArray = context.getTheme().obtainStyledAttributes(
                new int[]{AttrIds.trinity_mirror_base_color});

        // A value of -1 means the theme attribute is missing or isn't a resource reference, and
        // the fixed account background color is used instead.
        int accountColor = themeArray.getResourceId(0, -1);
        // Recycled before the fallback check, because only the id is needed from here on.
        themeArray.recycle();

        if(accountColor == -1) {
            accountColor = ColorIds.trinity_mirror_account_bg_color;
        }

        selectedColor = ContextCompat.getColor(context, accountColor);
    }
}

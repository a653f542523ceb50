/*
 * Builds one bottom-toolbar button. A FrameLayout inflates its icon-and-label layout into itself,
 * sets its own background and exposes setters for the icon and label. setIcon tints the given
 * drawable with a colour state list from MediaColorStates before showing it, so the icon's colour
 * follows the view's state.
 */
package com.solrodor.news.ui.article.shared.bottom_toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.solrodor.news.utils.MediaColorStates;
import com.walesonline.R;

public class BottomToolbarItemView extends FrameLayout {
    private final ImageView icon;
    private final TextView label;

    public BottomToolbarItemView(Context context) {
        this(context, null);
    }

    public BottomToolbarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot is true, so the inflated children sit directly inside this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context)
                .inflate(R.layout.article_detail_bottom_toolbar_item, this, true);
        setBackgroundResource(R.drawable.bottom_toolbar_item_background);
        icon = findViewById(R.id.article_detail_bottom_toolbar_item_icon);
        label = findViewById(R.id.article_detail_bottom_toolbar_item_label);
    }

    public void setIcon(Drawable icon) {
        DrawableCompat.setTintList(icon, MediaColorStates.disabledColorStateList(getContext()));
        this.icon.setImageDrawable(icon);
    }

    public void setLabel(CharSequence labelText) {
        label.setText(labelText);
    }
}

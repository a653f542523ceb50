/*
 * Takes title binding and click handling unchanged from SettingsViewHolder and adds only the
 * detailTextView field, which its binding class fills.
 */
package com.solrodor.news.ui.text_resize.settings.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.solrodor.news.ui.text_resize.settings.item.SettingsItem;
import com.walesonline.R;

/**
 * Row holder with an extra detail text view.
 */
public class SettingsDetailViewHolder extends SettingsViewHolder<SettingsItem> {

    @BindView (R.id.list_item_settings_detail_TextView)
    TextView detailTextView;

    protected SettingsDetailViewHolder(View view) {
        super(view);
    }
}

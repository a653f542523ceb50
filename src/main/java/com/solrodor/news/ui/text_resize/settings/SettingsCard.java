/*
 * Card that stacks a title row and any rows added after it in one vertical layout. The constructor
 * sets the card's own layout params, creates the inner layout and inflates the title row as its
 * first child. addContent then appends each further row below the title, in call order.
 */
package com.solrodor.news.ui.text_resize.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.solrodor.news.ui.text_resize.settings.holder.SettingsViewHolder;
import com.solrodor.news.ui.text_resize.settings.item.SettingsItem;
import com.walesonline.R;

public class SettingsCard extends CardView {

    private LinearLayout contentLayout;

    public SettingsCard(Context context, String title) {
        super(context);
        addTitle(title);

    }

    private void addTitle(String title){
        applyCardParams();
        // Must run before the title row is added, because contentLayout stays null until this
        // call.
        createContentLayout();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        SettingsViewHolder titleViewHolder = new SettingsViewHolder.ViewHolderBuilder()
                .setItem(SettingsItem.ofTitle(getContext(), title))
                .setView(inflater.inflate(R.layout.list_item_settings_title, this, false))
                .build();
        contentLayout.addView(titleViewHolder.getItemView());
    }

    private void createContentLayout(){
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.view_settings_card_content_padding_bottom);
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.view_settings_card_content_padding_top);
        // Only vertical padding is set here, and the sides stay at zero.
        contentLayout.setPaddingRelative(0, paddingTop, 0, paddingBottom);
        addView(contentLayout, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void applyCardParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin leaves a gap between this card and the next one stacked below it.
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.settings_card_bottom_gap);
        setLayoutParams(layoutParams);
    }

    public void addContent(View view){
        contentLayout.addView(view);
    }
}

/*
 * Scrolling settings body that shows sections as stacked cards. Every constructor ends in
 * initView. initView sets full-size layout params and side padding, then adds the single vertical
 * LinearLayout that a ScrollView can host. addSection wraps a titled list of row holders in a
 * SettingsCard and appends it to that layout, so sections appear in the order they are added.
 */
package com.solrodor.news.ui.text_resize.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.util.CollectionUtils;

import com.solrodor.news.ui.text_resize.settings.holder.SettingsViewHolder;
import com.walesonline.R;

import java.util.List;

public class SettingsView extends ScrollView {

    private LinearLayout contentLayout;

    public SettingsView(Context context) {
        super(context);
        initView();
    }

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView(){
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int startPadding = getResources().getDimensionPixelSize(R.dimen.view_settings_left_margin);
        int endPadding = getResources().getDimensionPixelSize(R.dimen.view_settings_right_margin);
        setPaddingRelative(startPadding, 0, endPadding, 0);
        createContentLayout();
    }

    private void createContentLayout(){
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Height wraps the content, so the layout can grow past the screen and be scrolled.
        addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    public void addSection(String title, List<SettingsViewHolder> settingsItems) {
        // An empty list adds no card at all, not even its title.
        if (CollectionUtils.isEmpty(settingsItems)) return;

        int length = settingsItems.size();
        SettingsCard card = new SettingsCard(getContext(), title);
        // Rows keep list order, and each holder's item view goes into the card below its title.
        for (int i = 0; i < length; i++) {
            card.addContent(settingsItems.get(i).getItemView());
        }
        contentLayout.addView(card);
    }
}

/*
 * Custom button that shows an icon and a label inside an inflated linear layout, with a background
 * color taken from the theme. Every constructor ends in setupView, which inflates the layout and
 * finds the child views. It then applies the label, icon and minimum width from XML attributes,
 * sets the theme color and makes the view clickable. setBackgroundColor is overridden to color
 * only the inner button layout, so applyTheme and outside callers both color that layout instead
 * of this view.
 */
package com.alsazo.account.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import app.resources.strings.AttrIds;
import app.resources.strings.ColorIds;
import app.resources.strings.LayoutIds;
import app.resources.strings.StyleableIds;
import app.resources.strings.ViewIds;

public class SocialButton extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    /**
     * The inner layout that takes background colors; the outer view's own background is left
     * untouched.
     */
    private LinearLayout buttonLayout;

    public SocialButton(Context context) {
        // The null-attributes path skips readAttributes, so the icon keeps its layout state
        // instead of being hidden by readIcon.
        this(context, (AttributeSet) null);
    }

    public SocialButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(attrs);
    }

    /**
     * Used only on Lollipop and later, because the four-argument super constructor exists from
     * that API level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SocialButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(attrs);
    }

    private void findViews() {
        titleView = findViewById(ViewIds.tv_trinity_mirror_login_button_title);
        iconView = findViewById(ViewIds.iv_trinity_mirror_login_button_icon);
        buttonLayout = findViewById(ViewIds.ll_trinity_mirror_social_button);
    }

    private void applyTheme() {
        final Resources.Theme theme = getContext().getTheme();
        TypedArray themeArray = theme.obtainStyledAttributes(
                new int[]{AttrIds.trinity_mirror_base_color});

        // A value of -1 means the theme lacks the base color attribute or it isn't a reference;
        // the fixed account color is used then.
        @ColorRes int accountColor = themeArray.getResourceId(0, -1);
        themeArray.recycle();

        if(accountColor == -1) {
            accountColor = ColorIds.trinity_mirror_account_bg_color;
        }
        // Resolved against the current theme, so color resources that depend on the theme resolve
        // to its value.
        final int color = ResourcesCompat.getColor(getResources(), accountColor, theme);
        setBackgroundColor(color);
    }

    private void readLabel(TypedArray array) {
        if (array.hasValue(StyleableIds.trinity_mirror_social_button_label)) {
            int label = array.getResourceId(StyleableIds.trinity_mirror_social_button_label, -1);
            setText(label);
        }
    }

    private void setupView(AttributeSet attrs) {
        SocialButton.inflate(getContext(), LayoutIds.trinity_mirror_button_social_network, this);

        findViews();
        readAttributes(attrs);
        // Runs after readAttributes, so the theme color is the one in place when construction
        // finishes.
        applyTheme();
        // Makes the whole layout take touch events as a button, even before any click listener is
        // set.
        setClickable(true);
    }

    @Override
    public void setBackgroundColor(int background) {
        // From API 22 the color becomes a tint over the inner layout's existing background
        // drawable, which keeps its shape; older versions replace that background with a plain
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // One empty state set matches every state, so the tint is the same whether pressed,
            // focused or disabled.
            ColorStateList state = new ColorStateList(new int[][]{new int[0]}, new int[]{background});
            ViewCompat.setBackgroundTintList(buttonLayout, state);
        } else {
            buttonLayout.setBackgroundColor(background);
        }
    }

    /**
     * Sets the Drawable (if not using {@link #setIcon(int)}), cannot be null.
     *
     * @param drawable the drawable to be set
     */
    public void setDrawableIcon(Drawable drawable) {
        // Null is rejected with an exception instead of clearing the icon.
        if (drawable == null) {
            throw new IllegalArgumentException("the icon cannot be null.");
        }
        iconView.setImageDrawable(drawable);
    }

    /**
     * Sets the drawable to be used as icon, pass "-1" to hide it.
     *
     * @param iconRes the icon resource
     */
    public void setIcon(int iconRes) {
        // -1 hides the icon and leaves its drawable as it is; any other value must be a valid
        // drawable id, or Resources throws.
        if (iconRes != -1) {

            setDrawableIcon(getResources().getDrawable(iconRes));
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the label to be shown next to the icon
     *
     * @param resText the label resource
     */
    public void setText(int resText) {
        // The id must name a string resource, or Resources throws before the label changes.
        titleView.setText(getResources().getString(resText));
    }

    /**
     * Sets the color of the label to be shown next to the {@link #iconView}
     *
     * @param textRes the label color
     */
    public void setTextColor(@ColorInt int textRes) {
        titleView.setTextColor(textRes);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableIds.trinity_mirror_social_button);

        readLabel(array);
        readIcon(array);
        // The minimum width is read without a hasValue check, unlike the label and icon, and
        // relies on the -1 default when it is missing.
        readMinWidth(array);

        array.recycle();
    }

    private void readIcon(TypedArray array) {
        if (array.hasValue(StyleableIds.trinity_mirror_social_button_icon)) {
            int icon = array.getResourceId(StyleableIds.trinity_mirror_social_button_icon, -1);
            setIcon(icon);
        } else {
            // A button declared in XML without an icon attribute gets its icon hidden.
            setIcon(-1);
        }
    }

    private void readMinWidth(TypedArray array) {
        int minWidth = array.getDimensionPixelSize(StyleableIds.trinity_mirror_social_button_minWidth, -1);
        // Only a non-negative size is applied. When the attribute is missing, the -1 default
        // leaves the layout's own minimum width, while 0dp sets a minimum of 0.
        if (minWidth >= 0) {
            buttonLayout.setMinimumWidth(minWidth);
        }
    }
}

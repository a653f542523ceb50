/*
 * Tints a toolbar's navigation icon with the colour resource named by a theme attribute, using
 * white when the theme leaves it unset; a toolbar without a navigation icon is left alone.
 */
package com.alsazo.account;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

import app.resources.strings.attr;

import androidx.core.content.res.ResourcesCompat;

class ToolbarStyler {

    static void applyNavigationTint(Toolbar toolbar) {
        Resources resources = toolbar.getResources();
        Resources.Theme theme = toolbar.getContext().getTheme();
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            int color = resolveTintColor(resources, theme);
            // SRC_IN keeps the icon's shape and replaces its colours with the single tint.
            navigationIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    private static int resolveTintColor(Resources resources, Resources.Theme theme) {
        int[] attrs = new int[]{attr.trinity_mirror_button_text_color};
        TypedArray ta = theme.obtainStyledAttributes(attrs);
        // -1 is returned when the attribute is missing or not a resource reference; the TypedArray
        // is recycled before use because it is pooled.
        int colorNameResource = ta.getResourceId(0, -1);
        int colorResource = colorNameResource == -1 ? android.R.color.white : colorNameResource;
        ta.recycle();
        return ResourcesCompat.getColor(resources, colorResource, theme);
    }
}

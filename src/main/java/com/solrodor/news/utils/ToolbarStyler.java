/*
 * Static helpers that set toolbar titles, colours, icons and scroll behaviour. The two style
 * presets and the title helpers all go through applyToolbarStyle, which tints whatever navigation
 * and overflow icons the toolbar ends up with; applyDefaultColors recolours only the background
 * and both icons. setupArticleToolbar works differently: it clears the title and sets the icon and
 * background at once, then waits for the status bar height to pad the toolbar and attach a
 * NestedScrollViewBehavior that moves it on scroll.
 */
package com.solrodor.news.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.ui.statusbar.StatusBarHelper;
import app.util.SchedulerProvider;

import com.solrodor.news.base.BaseActivity;
import com.walesonline.R;

public class ToolbarStyler {
    /**
     * Media preset: title, navigation icon and overflow icon all use toolbar_media_color on a
     * primary_color background, and the back arrow replaces any existing navigation icon.
     */
    public static void styleMediaToolbar(Toolbar toolbar, Context context, String title) {
        applyToolbarStyle(
                context,
                toolbar,
                title,
                R.color.toolbar_media_color,
                R.color.primary_color,
                ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_back, context.getTheme()),
                R.color.toolbar_media_color,
                R.color.toolbar_media_color,
                R.string.toolbar_navigation_content_desc);

    }

    /**
     * Passes no navigation icon, so an icon already on the toolbar is kept and only tinted white;
     * a toolbar without one stays without one.
     */
    public static void styleWhiteToolbar(Toolbar toolbar, Context context, String title) {
        applyToolbarStyle(
                context,
                toolbar,
                title,
                R.color.white,
                R.color.primary_color,
                null,
                R.color.white,
                R.color.white,
                R.string.toolbar_navigation_content_desc);
    }

    /**
     * Both icons are tinted with no null check, so the toolbar must already have a navigation icon
     * and an overflow icon; the title colour is left unchanged.
     */
    public static void applyDefaultColors(Toolbar toolbar, Context context) {
        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_color));
        toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(context, R.color.toolbar_media_color), PorterDuff.Mode.SRC_IN);
        toolbar.getOverflowIcon().setColorFilter(ContextCompat.getColor(context, R.color.toolbar_media_color), PorterDuff.Mode.SRC_IN);
    }

    public static void setSettingsTitle(Toolbar toolbar, Context context) {
        styleMediaToolbar(toolbar, context, context.getString(R.string.settings_title));
    }

    @SuppressLint("CheckResult")
    public static void setupArticleToolbar(BaseActivity activity, Toolbar toolbar) {
        // The object graph supplies the main-thread scheduler, which is used to touch the toolbar
        // once the height arrives.
        SchedulerProvider schedulerProvider = activity.getObjectGraph()
                .get(SchedulerProvider.class);

        // observeOn posts the callback to the main thread, so the title, icon and background set
        // below are applied before the padding and scroll behaviour. The subscription is not kept.
        StatusBarHelper.getStatusBarHeight(toolbar)
                .observeOn(schedulerProvider.mainThread())
                .subscribe(statusBarHeight -> {
                    // Push the toolbar content below the status bar
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Only top padding is set; the left, right and bottom padding become 0.
                        toolbar.setPadding(0, statusBarHeight, 0, 0);
                    }
                    // Attached only after the height is known, so the behaviour starts on a
                    // toolbar that is already padded.
                    attachScrollBehavior(toolbar);
                });

        toolbar.setTitle("");
        toolbar.setNavigationIcon(ContextCompat.getDrawable(activity, R.drawable.ic_back));
        toolbar.setBackgroundResource(R.drawable.article_detail_toolbar_bg);
    }

    private static void attachScrollBehavior(Toolbar toolbar) {
        // The toolbar's layout params are expected to be CoordinatorLayout params;
        // if the toolbar's parent is not a CoordinatorLayout, this cast fails.
        CoordinatorLayout.LayoutParams coordinatorLayoutParams =
            (CoordinatorLayout.LayoutParams) toolbar.getLayoutParams();
        coordinatorLayoutParams.setBehavior(
            new NestedScrollViewBehavior<>(
                new ToolbarScrollCallback(toolbar)
            )
        );
    }

    public static void setDeveloperTitle(Toolbar toolbar, Context context) {
        styleMediaToolbar(toolbar, context, context.getString(R.string.settings_developer_entry));
    }

    private static void applyToolbarStyle(Context context, Toolbar toolbar, String title,
                                          int titleColorId, int backgroundColorId, Drawable navigationIcon,
                                          int navigationIconColorId, int overflowIconColorId, int navigationContentDescriptionId) {
        toolbar.setTitle(title);
        // Colours are resolved against the context's theme.
        toolbar.setTitleTextColor(ResourcesCompat.getColor(context.getResources(), titleColorId, context.getTheme()));
        toolbar.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), backgroundColorId, context.getTheme()));
        // A null icon means keep the current one; in either case the icon present afterwards is
        // the one that gets tinted.
        if (navigationIcon != null) {
            toolbar.setNavigationIcon(navigationIcon);
        }

        Drawable navIcon = toolbar.getNavigationIcon();
        if (navIcon != null) {
            // SRC_IN keeps the icon's shape and replaces its colours with the tint.
            navIcon.setColorFilter(ContextCompat.getColor(context, navigationIconColorId), PorterDuff.Mode.SRC_IN);
        }

        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            overflowIcon.setColorFilter(ContextCompat.getColor(context, overflowIconColorId), PorterDuff.Mode.SRC_IN);
        }

        // Set even when the toolbar has no navigation icon.
        toolbar.setNavigationContentDescription(navigationContentDescriptionId);
    }

}

/*
 * Lays out a horizontal strip of equally wide, fixed-height buttons from ToolbarItem values and
 * reports each click as the item's id. setMenuItems replaces all buttons and their click streams
 * together, and getClicks merges those streams into one. ToolbarItemFactory builds the default
 * four items in the order share, bookmarks, comments, text resize, and its helpers reach into the
 * strip by child index. Those helpers depend on that order, so reordering the items changes which
 * button they touch.
 */
package com.solrodor.news.ui.article.shared.bottom_toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.TooltipCompat;

import com.walesonline.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomToolbarView extends LinearLayout {
    private final int toolbarHeight;
    /**
     * One click stream per button, at the same index as its child view, and cleared together with
     * the views in setMenuItems.
     */
    private List<Observable<Integer>> clickObservables;

    public BottomToolbarView(Context context) {
        this(context, null);
    }

    public BottomToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.article_bottom_toolbar_height);
        clickObservables = new ArrayList<>();
    }

    private void addItem(ToolbarItem item) {
        BottomToolbarItemView itemView = createItemView(item);
        // Each click is mapped to the item's id, so subscribers can tell which button fired
        // without holding the view.
        Observable<Integer> click = com.jakewharton.rxbinding2.view.RxView.clicks(itemView).map(unit -> item.id);

        clickObservables.add(click);
        addView(itemView, createItemParams());
    }

    private BottomToolbarItemView createItemView(ToolbarItem item) {
        BottomToolbarItemView itemView = new BottomToolbarItemView(getContext());

        // The view id equals the item id, so the button can also be found with findViewById.
        itemView.setId(item.id);
        itemView.setLabel(item.label);
        itemView.setIcon(item.icon);
        itemView.setContentDescription(item.contentDescription);
        TooltipCompat.setTooltipText(itemView, item.tooltip);
        return itemView;
    }

    private LayoutParams createItemParams() {
        // Zero width plus weight 1 splits the row evenly: with four items each takes a quarter of
        // the width.
        LayoutParams params = new LayoutParams(0, toolbarHeight);
        params.weight = 1;
        return params;
    }

    public Observable<Integer> getClicks() {
        // The merge reads this live list when the result is subscribed, so streams added after
        // subscribing are not joined in.
        return Observable.merge(clickObservables);
    }

    public void setMenuItems(List<ToolbarItem> items) {
        // Streams and views are cleared together, so a stream's list index keeps matching its
        // button's child index.
        clickObservables.clear();
        removeAllViews();
        for (ToolbarItem item : items) {
            addItem(item);
        }
    }

    /**
     * Holds the resolved text and drawable for one button, not resource ids; the constructor takes
     * the icon last.
     */
    public static class ToolbarItem {
        final int id;
        final CharSequence label;
        final Drawable icon;
        final CharSequence contentDescription;
        final CharSequence tooltip;

        public ToolbarItem(int id, CharSequence label, CharSequence contentDescription, CharSequence tooltip, Drawable icon) {
            this.id = id;
            this.label = label;
            this.icon = icon;
            this.contentDescription = contentDescription;
            this.tooltip = tooltip;
        }
    }

    public static class ToolbarItemFactory {
        public static List<ToolbarItem> createDefaultItems(Context context) {
            // This order fixes child index 1 for bookmarks and 2 for comments, which the
            // visibility and activation helpers below use.
            return Arrays.asList(
                    createItem(context,
                            R.id.article_detail_bottom_toolbar_share,
                            R.string.article_bottom_toolbar_share_text,
                            R.string.article_bottom_toolbar_share_content_desc,
                            R.string.article_bottom_toolbar_share_tooltip,
                            R.drawable.ic_bottom_toolbar_share),
                    buildItem(context,
                            R.id.article_detail_bottom_toolbar_bookmarks,
                            R.string.article_bottom_toolbar_bookmarks_text,
                            R.string.article_bottom_toolbar_bookmarks_content_desc,
                            R.string.article_bottom_toolbar_bookmarks_tooltip,
                            createBookmarkIcon(context)),
                    createItem(context,
                            R.id.article_detail_bottom_toolbar_comments,
                            R.string.article_bottom_toolbar_comments_text,
                            R.string.article_bottom_toolbar_comments_content_desc,
                            R.string.article_bottom_toolbar_comments_tooltip,
                            R.drawable.ic_bottom_toolbar_comment),
                    createItem(context,
                            R.id.article_detail_bottom_toolbar_text_resize,
                            R.string.article_bottom_toolbar_text_resize_text,
                            R.string.article_bottom_toolbar_text_resize_content_desc,
                            R.string.article_bottom_toolbar_text_resize_tooltip,
                            R.drawable.ic_bottom_toolbar_text_resize));
        }

        /**
         * Two tinted icons switched by the activated state, with a long fade in and a short fade
         * out. It goes to buildItem directly because it is built in code rather than loaded from
         * one resource id.
         */
        private static StateListDrawable createBookmarkIcon(Context context) {
            int color = androidx.core.content.ContextCompat.getColor(context, R.color.toolbar_media_color);

            Drawable bookmarked = loadDrawable(context, R.drawable.ic_bottom_toolbar_bookmarked);
            Drawable unbookmarked = loadDrawable(context, R.drawable.ic_bottom_toolbar_unbookmarked);
            androidx.core.graphics.drawable.DrawableCompat.setTint(bookmarked, color);
            androidx.core.graphics.drawable.DrawableCompat.setTint(unbookmarked, color);

            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.setEnterFadeDuration(
                    context.getResources().getInteger(android.R.integer.config_longAnimTime));
            stateDrawable.setExitFadeDuration(
                    context.getResources().getInteger(android.R.integer.config_shortAnimTime));
            // State sets are matched in the order added; the negated entry covers every
            // non-activated state.
            stateDrawable.addState(new int[]{android.R.attr.state_activated}, bookmarked);
            stateDrawable.addState(new int[]{-android.R.attr.state_activated}, unbookmarked);
            return stateDrawable;
        }

        private static Drawable loadDrawable(Context context, int id) {
            // AppCompatResources is used so that vector drawable resources also load on older
            // platform versions.
            return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, id);
        }

        private static ToolbarItem createItem(
                Context context, int itemId, int labelRes, int contentDescriptionRes, int tooltipRes,
                int iconRes) {
            Drawable icon = loadDrawable(context, iconRes);
            return buildItem(context, itemId, labelRes, contentDescriptionRes, tooltipRes, icon);
        }

        private static ToolbarItem buildItem(
                Context context, int itemId, int labelRes, int contentDescRes, int tooltipRes, Drawable icon) {
            return new ToolbarItem(itemId,
                    context.getString(labelRes),
                    context.getString(contentDescRes),
                    context.getString(tooltipRes),
                    icon);
        }

        public static void setCommentsVisible(BottomToolbarView toolbar, boolean visible) {
            // GONE rather than INVISIBLE lets the weighted siblings take the freed space: with one
            // of four hidden, the other three each get a third.
            int visibility = visible ? VISIBLE : GONE;
            toolbar.getChildAt(2).setVisibility(visibility);
        }

        public static void setBookmarksVisible(BottomToolbarView toolbar, boolean visible) {
            int visibility = visible ? VISIBLE : GONE;
            toolbar.getChildAt(1).setVisibility(visibility);
        }

        public static void setBookmarksActivated(BottomToolbarView toolbar, boolean bookmarked) {
            // A ViewGroup passes its activated state down to its children, so the icon's
            // StateListDrawable switches to the bookmarked image.
            toolbar.getChildAt(1).setActivated(bookmarked);
        }
    }
}

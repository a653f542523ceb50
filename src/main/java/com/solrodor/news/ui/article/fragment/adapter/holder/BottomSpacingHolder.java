/*
 * Builds a fixed-height, full-width blank row in code, with no layout to inflate and nothing to
 * bind.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.walesonline.R;

/**
 * Holds the space at the end of the list.
 */
public class BottomSpacingHolder extends ArticleClickHolder {

    /**
     * Private, so holders come only from create, which supplies the sized Space.
     */
    private BottomSpacingHolder(View itemView) {
        super(itemView);
    }

    public static BottomSpacingHolder create(Context context) {
        Space space = new Space(context);
        // The height comes from a dimension resource, in pixels for the current screen density.
        int height = context.getResources().getDimensionPixelSize(R.dimen.article_content_bottom_spacing);
        space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new BottomSpacingHolder(space);
    }
}

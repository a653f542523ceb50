/*
 * Builds a blank full-width row in code whose height is a dimension resource, with nothing to
 * bind.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.walesonline.R;

/**
 * Holds the space after the last paragraph.
 */
public class LastParagraphSpacingHolder extends ArticleClickHolder {

    /**
     * Private: create is the only way to make one, so each holder wraps the sized Space.
     */
    private LastParagraphSpacingHolder(View itemView) {
        super(itemView);
    }

    public static LastParagraphSpacingHolder create(Context context) {
        Space space = new Space(context);
        // A separate dimension from the bottom spacing, so the two gaps can be sized apart.
        int height = context.getResources().getDimensionPixelSize(R.dimen.article_content_last_paragraph_spacing);
        space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new LastParagraphSpacingHolder(space);
    }
}

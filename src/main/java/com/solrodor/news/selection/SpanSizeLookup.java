package com.solrodor.news.selection;

import androidx.recyclerview.widget.GridLayoutManager;

import com.solrodor.news.base.teaser.selection.TopicArticlesFragment;

/**
 * Gives each grid position its span size from the owner's adapter helper. It uses 1 when the
 * activity is gone or the position is not valid.
 */
public class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final TopicArticlesFragment owner;

    public SpanSizeLookup(TopicArticlesFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getSpanSize(int position) {
        if (this.owner.isActivityGone(this.owner.getActivity())) {
            return 1;
        }

        // The helper's viewTypeForItem result is used directly as the number of spans the item
        // covers.
        return (this.owner.adapter.isValidPosition(position)) ? this.owner.adapterHelper.viewTypeForItem(this.owner.adapter.getItem(position), position) :
                1;
    }
}

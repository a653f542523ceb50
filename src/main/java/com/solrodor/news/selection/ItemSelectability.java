/*
 * Answers per-position item questions for the teaser adapter by reading the owner fragment's
 * adapter. Out-of-range positions are answered with false rather than read. A position counts as a
 * native ad when its adapter item is a FeedItem.NativeAdvert. It counts as lead media when the
 * owner's article there reports that type.
 */
package com.solrodor.news.selection;

import com.solrodor.news.base.teaser.selection.TopicArticlesFragment;
import com.solrodor.news.teaser.adapter.TeaserAdapter2;
import com.solrodor.news.feed.item.FeedItem;

public class ItemSelectability implements TeaserAdapter2.ItemDataSource {
    final TopicArticlesFragment owner;

    public ItemSelectability(TopicArticlesFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean isNativeAd(int position) {
        if (position < 0 || position >= this.getItemCount()) {
            return false;
        }
        Object value = this.owner.adapter.getItem(position);

        return (value instanceof FeedItem.NativeAdvert);

    }

    @Override
    public boolean isLeadMedia(int position) {
        if (position < 0 || position >= this.getItemCount()) {
            return false;
        }

        try {
            return this.owner.getArticleAt(position).isLeadMediaType();
        } catch (IllegalArgumentException exception) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return this.owner.adapter.getItemCount();
    }
}

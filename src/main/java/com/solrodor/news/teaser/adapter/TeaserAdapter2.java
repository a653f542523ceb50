/*
 * Resolves the view type and span size of each feed item, given a source reporting item count and
 * which positions hold a native ad or a lead-media article.
 */
package com.solrodor.news.teaser.adapter;

import com.solrodor.news.feed.item.FeedItem;

public interface TeaserAdapter2 {
    interface ItemDataSource {
        int getItemCount();

        boolean isNativeAd(int position);

        boolean isLeadMedia(int position);
    }

    int resolveViewType(FeedItem teaserItem, int position);

    int viewTypeForItem(FeedItem teaserItem, int position);
}

/*
 * Declares int-returning callbacks for a moved or dropped item, given a source reporting item
 * count and first or last positions.
 */
package com.solrodor.news.teaser.adapter;

public interface TeaserAdapter2 {
    interface ItemDataSource {
        int getItemCount();

        boolean isItemFirst(int position);

        boolean isItemLast(int position);
    }

    int onItemMoved(ItemDataSource dataSource, int position);

    int onItemDropped(ItemDataSource dataSource, int position);
}

/*
 * Lets DiffUtil compare an old and a new FeedItem list. Articles count as the same item when their
 * articleId matches, and other items count as the same when they are equal.
 */
package com.solrodor.news.teaser.adapter

import androidx.recyclerview.widget.DiffUtil
import com.solrodor.news.feed.item.FeedItem

class TeaserDiffCallback(
    private val oldList: List<FeedItem>,
    private val newList: List<FeedItem>,
    private val teaserTypeController: TeaserAdapter2
) : DiffUtil.Callback() {

    override fun getNewListSize(): Int = newList.size

    override fun getOldListSize(): Int = oldList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Only two articles can have equal contents; any other pair reports changed contents, so
        // matched non-article items are always rebound.
        return if (oldItem is FeedItem.Article && newItem is FeedItem.Article) {
            areTeasersEqual(oldItem, newItem, oldItemPosition, newItemPosition)
        } else {
            false
        }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return if (oldItem is FeedItem.Article && newItem is FeedItem.Article) {
            oldItem.articleUi.articleId == newItem.articleUi.articleId
        } else {
            oldItem == newItem
        }
    }

    private fun areTeasersEqual(oldItem: FeedItem.Article, newItem: FeedItem.Article, oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldArticle = oldItem.articleUi
        val newArticle = newItem.articleUi
        val sameTable = oldArticle.tableId == newArticle.tableId
        // Each item's view type is resolved at its own position, so an article moved to a position
        // with a different type counts as changed even when its data is equal.
        val sameViewType = teaserTypeController.resolveViewType(oldItem, oldItemPosition) == teaserTypeController.resolveViewType(newItem, newItemPosition)
        val sameReadState = oldArticle.alreadyRead == newArticle.alreadyRead
        val sameBookmarkState = oldArticle.bookmarked == newArticle.bookmarked
        return sameTable && sameViewType && sameReadState && sameBookmarkState
    }
}

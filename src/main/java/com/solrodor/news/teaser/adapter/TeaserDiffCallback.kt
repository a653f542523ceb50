package com.solrodor.news.teaser.adapter

import androidx.recyclerview.widget.o
import com.solrodor.news.feed.item.FeedItem

class TeaserDiffCallback(
    private val oldList: List<FeedItem>,
    private val newList: List<FeedItem>,
    private val teaserTypeController: TeaserTypeController
) : o.a_2() {

    /**
     * Size of the new list.
     */
    override fun a(): Int = newList.size

    /**
     * Size of the old list.
     */
    override fun b(): Int = oldList.size

    /**
     * Content check: a non-article item never counts as unchanged, so it is always rebound.
     */
    override fun a(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return if (oldItem is FeedItem.ArticleItem && newItem is FeedItem.ArticleItem) {
            areTeasersEqual(oldItem, newItem, oldItemPosition, newItemPosition)
        } else {
            false
        }
    }

    override fun b(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return if (oldItem is FeedItem.ArticleItem && newItem is FeedItem.ArticleItem) {
            // Articles match by id alone, so a changed article is updated in place rather than
            // removed and inserted.
            oldItem.articleUi.articleId == newItem.articleUi.articleId
        } else {
            // Non-article items match only when they are equal.
            oldItem == newItem
        }
    }

    private fun areTeasersEqual(oldItem: FeedItem.ArticleItem, newItem: FeedItem.ArticleItem, oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldArticle = oldItem.articleUi
        val newArticle = newItem.articleUi
        val sameTable = oldArticle.tableId == newArticle.tableId
        // The view type depends on position as well as the item, so a moved article whose card
        // type changes counts as changed.
        val sameViewType = teaserTypeController.getViewType(oldItem, oldItemPosition) == teaserTypeController.getViewType(newItem, newItemPosition)
        val sameReadState = oldArticle.isAlreadyRead == newArticle.isAlreadyRead
        val sameBookmarkState = oldArticle.isBookmarked == newArticle.isBookmarked
        // Fields outside these four, such as the title, are not compared, so changes to them alone
        // do not rebind the item.
        return sameTable && sameViewType && sameReadState && sameBookmarkState
    }
}

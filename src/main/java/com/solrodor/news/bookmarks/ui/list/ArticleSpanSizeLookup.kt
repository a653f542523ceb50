/*
 * Gives bookmark list items their grid span sizes by asking the fragment whether it runs on a
 * tablet and in landscape. Articles are sized by device layout and by whether they are opinion
 * pieces, and any other feed item makes resolveViewType throw.
 */
package com.solrodor.news.bookmarks.ui.list

import com.solrodor.library.data.data.ArticleUi
import com.solrodor.news.feed.item.FeedItem
import com.solrodor.news.teaser.adapter.TeaserAdapter2

class ArticleSpanSizeLookup(private val fragment: BookmarksFragment) : TeaserAdapter2 {
  override fun resolveViewType(teaserItem: FeedItem, position: Int): Int =
          when (teaserItem) {
            is FeedItem.Article -> articleSpanSize(teaserItem.articleUi)
            else -> throw IllegalArgumentException("Unsupported teaser item: $teaserItem")
          }

  override fun viewTypeForItem(teaserItem: FeedItem, position: Int): Int =
          if (!fragment.isTablet() && (fragment.isTablet() || !fragment.isLandscape())) {
            fragment.spanCountLarge()
          } else {
            fragment.spanCountSmall()
          }

  /**
   * Uses the same layout test. A portrait phone gives an opinion article 7 and a plain article 5;
   * a tablet or landscape screen gives them 3 and 2.
   */
  private fun articleSpanSize(ui: ArticleUi): Int =
          if (!fragment.isTablet() && (fragment.isTablet() || !fragment.isLandscape())) {
            if (ui.isOpinionArticle()) {
              OPINION_ARTICLE_TABLET_MOBILE_SPAN_SIZE
            } else {
              ARTICLE_TABLET_MOBILE_SPAN_SIZE
            }
          } else {
            if (ui.isOpinionArticle()) {
              OPINION_ARTICLE_SMALL_SIZE_SPAN_SIZE
            } else {
              ARTICLE_SMALL_SPAN_SIZE
            }
          }

  companion object {
    const val ARTICLE_SMALL_SPAN_SIZE = 2
    const val OPINION_ARTICLE_SMALL_SIZE_SPAN_SIZE = 3
    const val ARTICLE_TABLET_MOBILE_SPAN_SIZE = 5
    const val OPINION_ARTICLE_TABLET_MOBILE_SPAN_SIZE = 7
  }
}

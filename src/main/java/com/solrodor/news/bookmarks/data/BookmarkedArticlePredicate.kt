/*
 * Keeps only articles whose id appears in the given id list; each test scans that list linearly.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.library.data.data.ArticleUi
import io.reactivex.functions.Predicate

internal class BookmarkedArticlePredicate(private val bookmarkedIds: List<String>) : Predicate<ArticleUi> {
    override fun test(article: ArticleUi) = bookmarkedIds.contains(article.articleId)
}

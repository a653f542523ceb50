package com.solrodor.library.utils

import com.solrodor.library.data.data.ArticleUi

/**
 * Orders articles by the position of their ids in the given list; an id not in it goes last.
 */
class ArticleIdOrderComparator(private val articleIds: List<String>) : Comparator<ArticleUi> {
    override fun compare(first: ArticleUi, second: ArticleUi): Int =
        position(first).compareTo(position(second))

    private fun position(article: ArticleUi): Int =
        articleIds.indexOf(article.articleId).let { if (it < 0) Int.MAX_VALUE else it }
}

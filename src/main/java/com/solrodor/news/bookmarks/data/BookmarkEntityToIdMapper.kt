/*
 * Reduces a stored bookmark entity to the article id it points at.
 */
package com.solrodor.news.bookmarks.data

import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity
import io.reactivex.functions.Function

internal object BookmarkEntityToIdMapper : Function<BookmarkEntity, String> {
    override fun apply(entity: BookmarkEntity) = entity.articleId
}

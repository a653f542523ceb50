/*
 * Maps any emitted value to the single UpdatedFromArticleDetailIntent, ignoring the value.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Function

object UpdatedFromDetailMapper : Function<Any, BookmarksIntent.UpdatedFromArticleDetailIntent> {
  override fun apply(it: Any) = BookmarksIntent.UpdatedFromArticleDetailIntent
}

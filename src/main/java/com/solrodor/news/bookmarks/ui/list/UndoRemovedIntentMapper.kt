/*
 * Maps any emitted value to the single UndoBookmarkRemovedIntent, ignoring the value.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Function

object UndoRemovedIntentMapper : Function<Any, BookmarksIntent.UndoBookmarkRemovedIntent> {
  override fun apply(it: Any) = BookmarksIntent.UndoBookmarkRemovedIntent
}

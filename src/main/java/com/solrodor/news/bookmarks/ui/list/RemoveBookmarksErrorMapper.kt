/*
 * Turns any removal failure into a RemoveBookmarksResult.Error that carries the throwable.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Function

object RemoveBookmarksErrorMapper : Function<Throwable, BookmarksResult.RemoveBookmarksResult> {
  override fun apply(t: Throwable): BookmarksResult.RemoveBookmarksResult.Error
          = BookmarksResult.RemoveBookmarksResult.Error(t)
}

/*
 * Turns any load failure into a LoadBookmarksResult.Error that carries the throwable.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Function

object LoadBookmarksErrorMapper : Function<Throwable, BookmarksResult.LoadBookmarksResult> {
  override fun apply(t: Throwable): BookmarksResult.LoadBookmarksResult.Error
          = BookmarksResult.LoadBookmarksResult.Error(t)
}

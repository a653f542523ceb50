/*
 * Maps any emitted value to the single UserLoggedIntent.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Function

object UserLoggedMapper : Function<Any, BookmarksIntent.UserLoggedIntent> {
  override fun apply(it: Any) = BookmarksIntent.UserLoggedIntent
}

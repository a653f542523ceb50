/*
 * Fallback for action types with no handler: returns a stream that fails at once with
 * IllegalArgumentException naming the action.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.Observable
import io.reactivex.functions.Function

object UnknownActionMapper : Function<BookmarksAction, Observable<BookmarksResult>> {
  override fun apply(action: BookmarksAction): Observable<BookmarksResult> {
    return Observable.error(IllegalArgumentException("Unknown Action type: $action"))
  }
}

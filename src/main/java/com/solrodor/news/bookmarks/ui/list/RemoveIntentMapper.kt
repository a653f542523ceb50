/*
 * Wraps one article ID string in a RemoveBookmarkIntent for that single ID.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Function

internal object RemoveIntentMapper : Function<String, BookmarksIntent.RemoveBookmarkIntent> {

    override fun apply(t: String) = BookmarksIntent.RemoveBookmarkIntent(t)
}

/*
 * An Rx Function that reports each removed item id to the interactor's bookmark tracker and
 * returns Unit.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Function

internal class RemoveBookmarkForwarder(private val actions: BookmarksInteractor) : Function<String, Unit> {

    override fun apply(itemId: String) {
        actions.analyticsModule.bookmarkTracker.bookmarkRemovedFromList(itemId)
    }
}

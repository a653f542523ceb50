/*
 * When called, removes the action's articles from the interactor's pendingRemovals; the Long
 * argument is ignored.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Consumer

class RemoveBookmarkConsumer(
        private val interactor: BookmarksInteractor,
        private val action: BookmarksAction.RemoveBookmarksAction
) : Consumer<Long> {
    override fun accept(l: Long) {
        interactor.pendingRemovals.remove(action.articles)
    }
}

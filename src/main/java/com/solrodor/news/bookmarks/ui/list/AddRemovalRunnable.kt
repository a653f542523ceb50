package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Action

internal class AddRemovalRunnable(private val presenter: BookmarksInteractor, private val removedIds: List<String>) : Action {

    override fun run() {
        // Appends to the pending list, which undo reads from the back (newest first).
        presenter.pendingRemovals.add(removedIds)
    }
}

/*
 * Actions for the interactor: load bookmarks, remove the listed article ids, or undo a removal.
 */
package com.solrodor.news.bookmarks.ui.list

import com.jaltevio.mvi.MviAction

sealed class BookmarksAction : MviAction {
    object LoadBookmarksAction : BookmarksAction()

    data class RemoveBookmarksAction(val articles: List<String>) : BookmarksAction()

    object UndoAction : BookmarksAction()
}

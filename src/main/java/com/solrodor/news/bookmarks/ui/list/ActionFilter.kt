/*
 * Lets through only actions other than load, remove and undo, so only action types with no
 * dedicated branch reach routeActions.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Predicate

internal object ActionFilter : Predicate<BookmarksAction> {

    override fun test(v: BookmarksAction): Boolean {
        return v != BookmarksAction.LoadBookmarksAction
            && v !is BookmarksAction.RemoveBookmarksAction
            && v != BookmarksAction.UndoAction
    }
}

/*
 * Wraps the model's actionFromIntent as a function value, passing every intent to it unchanged.
 */
package com.solrodor.news.bookmarks.ui.list

internal class ActionFromIntentReference(private val model: BookmarksViewModel) : (BookmarksIntent) -> BookmarksAction {

    override fun invoke(intent: BookmarksIntent): BookmarksAction =
            model.actionFromIntent(intent)
}

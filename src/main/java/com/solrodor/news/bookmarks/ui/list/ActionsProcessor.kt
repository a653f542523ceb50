/*
 * Publishes the action stream once and hands that shared copy to ActionTransformer, so its four
 * branches share one upstream subscription.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

internal class ActionsProcessor(val presenter: BookmarksInteractor) : ObservableTransformer<BookmarksAction, BookmarksResult> {
    override fun apply(actions: Observable<BookmarksAction>): Observable<BookmarksResult> {
        return actions.publish(ActionTransformer(this))
    }
}

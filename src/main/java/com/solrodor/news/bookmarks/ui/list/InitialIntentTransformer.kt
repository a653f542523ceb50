/*
 * Merges two streams taken from the same shared source. One is the first InitialIntent only, since
 * take(1) drops any later ones. The other is the stream that the model's filterIntents builds from
 * that source for the InitialIntent class.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class InitialIntentTransformer(private val intentsTransformer: IntentsTransformer) :
        Function<Observable<BookmarksIntent>, ObservableSource<BookmarksIntent>> {

    override fun apply(shared: Observable<BookmarksIntent>): Observable<BookmarksIntent> =
            Observable.merge(
                    shared.ofType(BookmarksIntent.InitialIntent::class.java).take(1),
                    with(intentsTransformer.model) { shared.filterIntents(BookmarksIntent.InitialIntent::class.java) }
            )
}

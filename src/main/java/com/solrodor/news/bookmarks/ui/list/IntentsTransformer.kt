/*
 * Publishes the intent stream once, so that InitialIntentTransformer can branch it several times
 * without subscribing to the upstream again for each branch.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

internal class IntentsTransformer(internal val model: BookmarksViewModel) : ObservableTransformer<BookmarksIntent, BookmarksIntent> {

    override fun apply(intents: Observable<BookmarksIntent>) =
            intents
                    .publish(InitialIntentTransformer(this))
}

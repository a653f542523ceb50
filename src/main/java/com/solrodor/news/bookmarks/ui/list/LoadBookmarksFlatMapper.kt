/*
 * Maps each load action to a stream of load results. It loads teasers from the transformer's
 * interactor and reports the bookmark count for each emitted list.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.Observable
import io.reactivex.functions.Function

class LoadBookmarksFlatMapper(private val transformer: LoadBookmarksTransformer) :
        Function<BookmarksAction.LoadBookmarksAction, Observable<BookmarksResult.LoadBookmarksResult>> {
  override fun apply(action: BookmarksAction.LoadBookmarksAction):
          Observable<BookmarksResult.LoadBookmarksResult> {
    val interactor = transformer.interactor
    val consumer = TrackBookmarkOpenedReference(interactor)

    // doOnNext calls trackBookmarkCount through FunctionConsumer2 before each list reaches
    // createLoadTransformer.
    return interactor
            .loadTeasers()
            .doOnNext(FunctionConsumer2(consumer))
            .compose(interactor.createLoadTransformer)
  }
}

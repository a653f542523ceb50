package com.jaltevio.mvi

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler

/**
 * Turns a request into the results a view shows: first the loading result, then the success or
 * the error result of the request, run on the io scheduler and delivered on the ui scheduler.
 */
object PublisherListener {

    @JvmStatic
    fun <T, R> createTransformer(
            resultClass: Class<R>,
            loading: R,
            success: (T) -> R,
            error: (Throwable) -> R,
            ioScheduler: Scheduler,
            uiScheduler: Scheduler
    ): ObservableTransformer<T, R> = ObservableTransformer { upstream ->
        upstream
                .map { success(it) }
                .onErrorReturn { error(it) }
                .cast(resultClass)
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .startWith(Observable.just(loading))
    }
}

package com.jaltevio.mvi

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler

/**
 * Turns a stream of values into the results a view shows: each value mapped by [from], run on
 * the io scheduler and delivered on the ui scheduler, preceded by the in-flight result when
 * outstandingFilter holds at subscription.
 */
object MviTransformers {

    @JvmStatic
    fun <T : Any, R : Any> createResultTransformer(
            resultTypeClass: Class<R>,
            inFlight: R,
            from: (T) -> R,
            outstandingFilter: () -> Boolean,
            ioScheduler: Scheduler,
            uiScheduler: Scheduler
    ): ObservableTransformer<T, R> = ObservableTransformer { upstream ->
        upstream
                .map { from(it) }
                .cast(resultTypeClass)
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .startWith(Observable.defer {
                    if (outstandingFilter()) Observable.just(inFlight) else Observable.empty()
                })
    }
}

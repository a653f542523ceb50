package com.jaltevio.mvi

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.functions.Function

/**
 * Turns each upstream value into results on the io scheduler, delivered on the ui scheduler: the
 * in-flight result first, then the mapped result, or the error's result when the work fails.
 */
object ResultTransformerFactory {

    @JvmStatic
    fun <T : Any, R : Any> create(
        resultType: Class<R>,
        inFlight: R,
        success: Function<T, R>,
        error: Function<Throwable, R>,
        ioScheduler: Scheduler,
        uiScheduler: Scheduler
    ): ObservableTransformer<T, R> = ObservableTransformer { upstream ->
        upstream
            .map(success)
            .cast(resultType)
            .onErrorReturn(error)
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .startWith(inFlight)
    }

    @JvmStatic
    fun <T : Any, R : Any> createWithFlatMap(
        resultType: Class<R>,
        inFlight: R,
        success: Function<T, ObservableSource<R>>,
        error: Function<Throwable, R>,
        ioScheduler: Scheduler,
        uiScheduler: Scheduler
    ): ObservableTransformer<T, R> = ObservableTransformer { upstream ->
        upstream
            .flatMap(success)
            .cast(resultType)
            .onErrorReturn(error)
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .startWith(inFlight)
    }
}

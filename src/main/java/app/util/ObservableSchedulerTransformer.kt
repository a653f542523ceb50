/*
 * Applies a SchedulerProvider to an Observable: subscribeOn gets the io scheduler first, and then observeOn gets the
 * main-thread scheduler.
 */
package app.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class ObservableSchedulerTransformer<T>(private val schedulerProvider: SchedulerProvider) : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
    }
}

/*
 * Applies a SchedulerProvider to an Observable: b gets the io scheduler first, and then a gets the
 * main-thread scheduler.
 */
package app.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class ObservableSchedulerTransformer<T>(private val schedulerProvider: SchedulerProvider) : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
                .b(schedulerProvider.io())
                .a(schedulerProvider.mainThread())
    }
}

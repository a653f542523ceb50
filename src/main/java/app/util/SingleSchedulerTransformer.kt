/*
 * Applies a SchedulerProvider to a Single, passing the io scheduler to subscribeOn and then the main-thread
 * scheduler to observeOn.
 */
package app.util

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

class SingleSchedulerTransformer<T>(private val schedulerProvider: SchedulerProvider) : SingleTransformer<T, T> {
    override fun apply(upstream: Single<T>): SingleSource<T> {
        return upstream
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
    }
}

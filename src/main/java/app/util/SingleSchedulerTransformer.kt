/*
 * Applies a SchedulerProvider to a Single, passing the io scheduler to b and then the main-thread
 * scheduler to a.
 */
package app.util

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

class SingleSchedulerTransformer<T>(private val schedulerProvider: SchedulerProvider) : SingleTransformer<T, T> {
    override fun apply(upstream: Single<T>): SingleSource<T> {
        return upstream
                .b(schedulerProvider.io())
                .a(schedulerProvider.mainThread())
    }
}

/*
 * Applies a SchedulerProvider to a Completable: subscribeOn receives the io scheduler first, and then observeOn
 * receives the main-thread scheduler.
 */
package app.util

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer

class CompletableSchedulerTransformer(private val schedulerProvider: SchedulerProvider) : CompletableTransformer {
    override fun apply(upstream: Completable): CompletableSource {
        return upstream
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
    }

}

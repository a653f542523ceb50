/*
 * Applies a SchedulerProvider to a Completable: b receives the io scheduler first, and then a
 * receives the main-thread scheduler.
 */
package app.util

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer

class CompletableSchedulerTransformer(private val schedulerProvider: SchedulerProvider) : CompletableTransformer {
    override fun apply(upstream: Completable): CompletableSource {
        return upstream
                .b(schedulerProvider.io())
                .a(schedulerProvider.mainThread())
    }

}

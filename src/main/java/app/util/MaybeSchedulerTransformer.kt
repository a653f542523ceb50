/*
 * Applies a SchedulerProvider to a Maybe, passing the io scheduler to b and then the main-thread
 * scheduler to a.
 */
package app.util

import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer

class MaybeSchedulerTransformer<T>(private val schedulerProvider: SchedulerProvider) : MaybeTransformer<T, T> {
    override fun apply(upstream: Maybe<T>): MaybeSource<T> {
        return upstream
                .b(schedulerProvider.io())
                .a(schedulerProvider.mainThread())
    }

}

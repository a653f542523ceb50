/*
 * Applies a SchedulerProvider to a Maybe, passing the io scheduler to subscribeOn and then the main-thread
 * scheduler to observeOn.
 */
package app.util

import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer

class MaybeSchedulerTransformer<T>(private val schedulerProvider: SchedulerProvider) : MaybeTransformer<T, T> {
    override fun apply(upstream: Maybe<T>): MaybeSource<T> {
        return upstream
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
    }

}

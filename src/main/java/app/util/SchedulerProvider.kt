/*
 * Supplies RxJava schedulers for single, computation, io and main-thread work. It also builds a
 * transformer for each stream type from those same schedulers. Because each transformer takes this
 * provider, a substitute implementation changes the threads that every transformer uses.
 * DefaultSchedulerProvider returns the matching Schedulers or AndroidSchedulers instance for each
 * method.
 */
package app.util

import io.reactivex.CompletableTransformer
import io.reactivex.MaybeTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface SchedulerProvider {

    fun single(): Scheduler

    fun computation(): Scheduler

    fun io(): Scheduler

    fun mainThread(): Scheduler

    fun <T> singleTransformer(): SingleTransformer<T, T> = SingleSchedulerTransformer(this)

    fun completableTransformer(): CompletableTransformer = CompletableSchedulerTransformer(this)

    fun <T> observableTransformer(): ObservableTransformer<T, T> = ObservableSchedulerTransformer(this)

    fun <T> maybeTransformer(): MaybeTransformer<T, T> = MaybeSchedulerTransformer(this)

    class DefaultSchedulerProvider : SchedulerProvider {

        override fun single(): Scheduler =
                Schedulers.single()

        override fun computation(): Scheduler =
                Schedulers.computation()

        override fun io(): Scheduler =
                Schedulers.io()

        override fun mainThread(): Scheduler =
                AndroidSchedulers.mainThread()!!
    }

}

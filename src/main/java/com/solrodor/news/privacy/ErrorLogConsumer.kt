/*
 * Logs an RxJava error through Timber; the presenter uses it as a doOnError step.
 */
package com.solrodor.news.privacy

import io.reactivex.functions.Consumer
import timber.log.Timber

object ErrorLogConsumer : Consumer<Throwable> {

    override fun accept(error: Throwable) = Timber.e(error)

}

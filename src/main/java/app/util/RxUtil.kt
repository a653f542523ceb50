/*
 * The value that an update stream emits when it only notifies that something changed, and a pair
 * of values emitted apart in time.
 */
package app.util

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

object RxUtil {

    @JvmField
    val NOTIFICATION: Any = Any()

    /**
     * Emits immediate at once and delayed after delayMillis, running actionAfterDelay just before
     * delayed is emitted.
     */
    @JvmStatic
    fun <T : Any> pairWithDelay(delayMillis: Long, immediate: T, delayed: T, actionAfterDelay: Consumer<in Long>): Observable<T> =
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
            .doOnNext(actionAfterDelay)
            .map { delayed }
            .startWith(immediate)
}

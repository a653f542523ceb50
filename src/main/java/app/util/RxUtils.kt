/*
 * Values that streams emit when only the event matters, and disposal of subscriptions.
 */
package app.util

import io.reactivex.disposables.Disposable

object RxUtils {

    /** Emitted for an event whose content does not matter, such as a click. */
    @JvmField
    val UNIT: Any = Unit

    /** A placeholder value that only signals that something happened. */
    @JvmField
    val SIGNAL: Any = Any()

    /** Disposes a subscription that may be null or already disposed. */
    @JvmStatic
    fun dispose(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /** Emitted where a stream only signals, such as a button click. */
    @JvmField
    val EMPTY: Any = Any()

    /** Disposes each of the subscriptions, skipping the null and disposed ones. */
    @JvmStatic
    fun disposeAll(vararg disposables: Disposable?) {
        disposables.forEach { dispose(it) }
    }

    /** True while the subscription is set and not disposed. */
    @JvmStatic
    fun isActive(disposable: Disposable?): Boolean = disposable != null && !disposable.isDisposed

    /** Runs the consumer once on the main thread after the delay. */
    @JvmStatic
    fun schedule(consumer: io.reactivex.functions.Consumer<Long>, delay: Long, unit: java.util.concurrent.TimeUnit): Disposable =
        io.reactivex.Observable.timer(delay, unit)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(consumer)
}

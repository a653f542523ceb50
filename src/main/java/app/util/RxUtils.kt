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
}

/*
 * Guards subscriptions so that listener setup goes ahead only on the thread that owns the main
 * Looper, and fails the observer otherwise.
 */
package rx.view.mainthread

import android.os.Looper
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

/**
 * Checks if a particular method was executed on the application's main thread and reports the result.
 */
object MainThreadChecker {

    /**
     * If the current method being executed is running on the Application's main thread will return
     * true so that the method can continue. Otherwise it will propagate an exception to the observer and
     * return false.
     * */
    @JvmStatic
    fun isMainThread(observer: Observer<*>): Boolean {
        // A background thread with no Looper has a null myLooper(), which also differs from the
        // main Looper and so fails.
        return if (Looper.myLooper() != Looper.getMainLooper()) {
            // The Observer contract requires onSubscribe before onError.
            observer.onSubscribe(Disposables.empty())
            observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
            false
        } else {
            true
        }
    }
}

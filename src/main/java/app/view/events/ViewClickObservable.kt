/*
 * Turns a view's clicks into Unit emissions. Subscribing on the main thread installs a
 * ClickListener that is both the view's click listener and the observer's disposable, and
 * disposing it clears the view's listener.
 */
package app.view.events

import android.view.View
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import rx.view.mainthread.MainThreadChecker

internal class ViewClickObservable(private val view: View) : Observable<Unit>() {

    override fun subscribeActual(observer: Observer<in Unit>) {
        if (!MainThreadChecker.isMainThread(observer)) {
            return
        }
        val listener = ClickListener(view, observer)
        // The observer holds its disposable before any click can reach it.
        observer.onSubscribe(listener)
        view.setOnClickListener(listener)
    }

    private class ClickListener(private val view: View,
                                private val observer: Observer<in Unit>) : MainThreadDisposable(), View.OnClickListener {
        override fun onDispose() {
            view.setOnClickListener(null)
        }

        override fun onClick(v: View) {
            // Drops clicks that arrive after disposal.
            if (!isDisposed) {
                observer.onNext(Unit)
            }
        }
    }
}

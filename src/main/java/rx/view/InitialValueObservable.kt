/*
 * Wraps a view property as an observable: each subscriber first gets the change listener from
 * subscribeObserver and then receives currentValue(). asObservable only registers the listener and
 * skips that initial value.
 */
package rx.view

import io.reactivex.Observable
import io.reactivex.Observer

/**
 * An observable for properties that maintain a value, like a view's `checked` state.
 * Before forwarding changes, it emits the current value to each new subscriber.
 */
abstract class InitialValueObservable<T> : Observable<T>() {

    override fun subscribeActual(observer: Observer<in T>) {
        subscribeObserver(observer)
        // Runs after the listener is set up, so the initial emission follows subscription setup.
        observer.onNext(currentValue())
    }

    protected abstract fun subscribeObserver(observer: Observer<in T>)
    protected abstract fun currentValue(): T

    /** The same changes, without the initial value. */
    fun asObservable(): Observable<T> = ValueObservable()

    private inner class ValueObservable : Observable<T>() {
        override fun subscribeActual(observer: Observer<in T>) {
            subscribeObserver(observer)
        }
    }
}

package subjects

import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer

/** A view's stream of events: what is sent to it ([onNext]) goes to each observer subscribed at that time. */
interface Subject<T> : Observer<T> {
    fun subscribe(observer: Observer<in T>): Disposable
}

/** A new [Subject]. */
fun <T> PublishSubject(): Subject<T> = object : Subject<T> {
    private val observers = java.util.concurrent.CopyOnWriteArrayList<Observer<in T>>()

    override fun subscribe(observer: Observer<in T>): Disposable {
        observers += observer
        return object : Disposable {
            override val isDisposed: Boolean get() = observer !in observers

            override fun dispose() {
                observers -= observer
            }
        }
    }

    override fun onNext(value: T) = observers.forEach { it.onNext(value) }

    override fun onComplete() = observers.forEach { it.onComplete() }
}

fun <T> publishSubject(): Subject<T> = PublishSubject()

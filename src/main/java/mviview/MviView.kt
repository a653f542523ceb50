package mviview

import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.view.ViewEvents

/** A view that renders its store's models. */
interface StateRenderer<Model> {
    fun renderModel(model: Model)
}

/** A view whose events its store takes (MVIKotlin's [ViewEvents], handed out through [subscribe]). */
interface Subscribable<Event : Any> : ViewEvents<Event> {
    fun subscribe(observer: Observer<in Event>): Disposable

    override fun events(observer: Observer<in Event>): Disposable = subscribe(observer)
}

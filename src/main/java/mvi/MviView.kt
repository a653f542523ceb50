package mvi

import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer

/** A view that renders its store's state: MVIKotlin's [ViewRenderer]. */
typealias StateRenderer<Model> = ViewRenderer<Model>

/** A view whose events go to its store: MVIKotlin's [ViewEvents]. */
typealias ToolbarHost<Event> = ViewEvents<Event>

/** MVIKotlin's [ViewEvents] for views that hand their events out through `subscribe`. */
interface EventEmitter<Event : Any> : ViewEvents<Event> {
    fun subscribe(observer: Observer<Event>): Disposable

    @Suppress("UNCHECKED_CAST")
    override fun events(observer: Observer<in Event>): Disposable = subscribe(observer as Observer<Event>)
}

package com.jaltevio.auth.ui.base

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.Binder
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import kotlinx.coroutines.flow.map

class AuthEntryViewModel(
    authEntryExecutor: ErrorValidator
) : ViewModel() {

    private val store = StoreBuilder(
        factory = s0.d_2(t0.b_2()),
        executor = authEntryExecutor
    ).create()

    // Maps intents coming from the view to store intents
    private val intentMapper: UiIntent.() -> Event.Action = {
        when (this) {
            is UiIntent.Message -> Event.Action.Show(value)
            UiIntent.Dismiss -> Event.Action.Dismiss
            UiIntent.Close -> Event.Action.Close
            UiIntent.Back -> Event.Action.Back
            UiIntent.Open -> Event.Action.Open
            is UiIntent.Navigate -> Event.Action.Navigate(value)
        }
    }
    private var lifecycleBinding: Binder? = null

    fun dispatchDefaultIntent() {
        store.accept(Event.Action.Default)
    }

    fun bindView(view: AuthEntryFragment, lifecycle: Lifecycle) {
        lifecycleBinding = bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.render(it) }
            view.events.map { intentMapper(it) } bindTo store
        }
    }
}

package com.jaltevio.auth.ui.registeremail

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory

/**
 * Middle layer between [RegisterEmailStore] and [RegisterEmailFragment]: it binds the store's states and labels
 * to the view, and the view's events, mapped to intents, to the store.
 *
 * @param registerEmailExecutor executor responsible to cope with side effects of the registration process.
 */
internal class RegisterEmailViewModel(
    registerEmailExecutor: RegisterEmailExecutor
) : ViewModel() {

    private val store = RegisterEmailStoreFactory(DefaultStoreFactory(), registerEmailExecutor)
        .build()

    fun bindView(view: RegisterEmailFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
            view.events bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}

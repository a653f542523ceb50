/*
 * Owns the JW Player screen's store so it outlives view recreation, and connects it to each new
 * fragment view. It is built from an injected executor, wrapped in a logging store factory.
 */
package com.jaltevio.video.jwplayer

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory

class JwPlayerViewModel(executor: JwPlayerExecutor) : ViewModel() {

    private val store = JwPlayerStoreFactory(LoggingStoreFactory(DefaultStoreFactory()), executor).create()

    internal fun bind(view: JwPlayerFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY starts these bindings when the given lifecycle is created and stops them
        // when it is destroyed, so a new view binds again.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            // The view's events and the labels first: rendering the licensed state asks for the video.
            view.events bindTo store
            // Labels are handed to the fragment's handler one by one as they are published.
            store.labels bindTo { view.handleSideEffect(it) }
            store.states bindTo view
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The store is disposed only when the view model itself is cleared.
        store.dispose()
    }
}

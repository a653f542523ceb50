/*
 * Connects a store, built once per view model, to each fragment view: states and labels flow to
 * the view, the view's events flow to the store, and the store is disposed only when the view
 * model is cleared.
 */
package com.jaltevio.mynews.ui.latestnews

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.Binder
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory

class LatestNewsViewModel(
    latestNewsExecutor: () -> LatestNewsExecutor,
) : ViewModel() {

    /**
     * Held as a field rather than inside the binding, so its state outlives each fragment view.
     */
    private val store = LatestNewsStoreFactory(
        storeFactory = DefaultStoreFactory(),
        latestNewsExecutor = latestNewsExecutor,
    ).create()

    private var binding: Binder? = null

    fun onViewCreated(
        view: LatestNewsFragment,
        lifecycle: Lifecycle,
    ) {
        // CREATE_DESTROY starts these connections when the lifecycle is created and stops them
        // when it is destroyed.
        binding = bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo view::handleSideEffect
            view.events bindTo store
        }
    }

    fun onViewDestroyed() {
        binding = null
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}

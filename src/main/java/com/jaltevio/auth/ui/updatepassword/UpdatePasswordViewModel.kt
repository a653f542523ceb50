/*
 * Keeps an update-password store for the ViewModel's lifetime and wires it to a fragment: states
 * and labels go to the view, and view events are mapped into store actions. The bindings follow
 * the passed lifecycle from create to destroy, while onCleared disposes the store.
 */
package com.jaltevio.auth.ui.updatepassword

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import kotlinx.coroutines.flow.map
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory

internal class UpdatePasswordViewModel(
    updatePasswordExecutor: UpdatePasswordExecutor,
) : ViewModel() {
    /**
     * Created once per ViewModel, so the store outlives recreation of the fragment's view.
     */
    private val store =
        UpdatePasswordStoreFactory(
            LoggingStoreFactory(DefaultStoreFactory()),
            updatePasswordExecutor,
        )
            .create()

    private val intentMapper = UpdatePasswordFragmentStateToModelMapper

    fun bindView(view: UpdatePasswordFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            // Labels are one-off side effects, so they go to handleSideEffect rather than being
            // rendered as state.
            store.labels bindTo { view.handleSideEffect(it) }
            view.events.map { intentMapper(it) } bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}

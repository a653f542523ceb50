/*
 * Keeps one store binder for the account-created screen for the ViewModel's whole life and
 * connects it to each new view. Binder states render the view, binder labels reach the view as
 * side effects, and view events go into the binder as its intents. Views come
 * and go with their lifecycle, and the binder stays until onCleared disposes it.
 */
package com.jaltevio.auth.ui.accountcreated

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory

class AccountCreatedViewModel(accountCreatedExecutor: AccountCreatedExecutor) : ViewModel() {
    private val binder = AccountCreatedBinder(
        storeHolder = DefaultStoreFactory(),
        accountCreatedExecutor = accountCreatedExecutor
    ).build()

    fun onViewCreated(view: AccountCreatedFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY starts these bindings when the given lifecycle is created and stops them
        // when it is destroyed, so a recreated view gets fresh bindings to the same binder.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            binder.states bindTo view
            binder.labels bindTo { view.handleSideEffect(sideEffect = it) }
            view.events bindTo binder
        }
    }

    override fun onCleared() {
        super.onCleared()
        binder.dispose()
    }
}

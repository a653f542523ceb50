/*
 * Keeps one store binder for the account-created screen for the ViewModel's whole life and
 * connects it to each new view. Binder states render the view, binder labels reach the view as
 * side effects, and view events pass through stateMapper as intents into the binder. Views come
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
import kotlinx.coroutines.flow.map

class AccountCreatedViewModel(accountCreatedExecutor: AccountCreatedExecutor) : ViewModel() {
    private val binder = AccountCreatedBinder(
        storeHolder = s0.d_2(t0.b_2()),
        accountCreatedExecutor = accountCreatedExecutor
    ).build()

    // Maps the view's events to store intents
    private val stateMapper: State.() -> AccountCreatedContract.DbHealthIntent = {
        when (this) {
            State.Idle -> AccountCreatedContract.DbHealthIntent.Idle
            is State.Failed -> AccountCreatedContract.DbHealthIntent.Failed(error = error)
            State.Done -> AccountCreatedContract.DbHealthIntent.Done
        }
    }

    fun onViewCreated(view: AccountCreatedFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY starts these bindings when the given lifecycle is created and stops them
        // when it is destroyed, so a recreated view gets fresh bindings to the same binder.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            binder.states bindTo view
            binder.labels bindTo { view.handleSideEffect(sideEffect = it) }
            view.events.map { stateMapper(it) } bindTo binder
        }
    }

    override fun onCleared() {
        super.onCleared()
        binder.dispose()
    }
}

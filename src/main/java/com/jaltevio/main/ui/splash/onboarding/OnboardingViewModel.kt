/*
 * Wraps an MVI store in an Android ViewModel so the store outlives the fragment's view:
 * onViewCreated connects store states and labels to the view and view events back to the store,
 * and onCleared disposes the store.
 */
package com.jaltevio.main.ui.splash.onboarding

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import kotlinx.coroutines.flow.map

internal class OnboardingViewModel(
    onboardingExecutor: OnboardingExecutor
) : ViewModel() {

    private val store = StoreCoroutines(
            LoggingStoreFactory(DefaultStoreFactory()),
            onboardingExecutor,
        ).create()

    // Maps view events to store intents
    private val stateMapper: OnboardingEvent.() -> OnboardingStore.Intent = {
        when (this) {
            OnboardingEvent.AuthFragmentDetached -> OnboardingStore.Intent.Welcome
            OnboardingEvent.Continue -> OnboardingStore.Intent.Complete
        }
    }

    fun onViewCreated(view: OnboardingFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY starts the bindings when the lifecycle is created and stops them on
        // destroy, so a recreated view gets fresh bindings to the same store.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { sideEffect ->
                view.handleSideEffect(sideEffect)
            }

            view.events.map { stateMapper(it) } bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}

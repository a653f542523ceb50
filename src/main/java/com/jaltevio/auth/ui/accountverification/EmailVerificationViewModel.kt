package com.jaltevio.auth.ui.accountverification

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.states
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EmailVerificationViewModel(
    emailVerificationExecutor: EmailVerificationExecutor
) : ViewModel() {

    private val controller = EmailVerificationStoreFactory(
        storeFactory = s0.d_2(t0.b_2()),
        executor = emailVerificationExecutor
    ).create()

    fun bindView(view: EmailVerificationFragment, lifecycle: Lifecycle) {

        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            // Controller to View
            controller.states bindTo view

            // View to Controller
            object : Flow<OnboardingEvent.Output> {
                override suspend fun collect(collector: FlowCollector<OnboardingEvent.Output>) {
                    view.events.collect { collector.emit(mapper(it)) }
                }
            } bindTo controller
        }
    }

    private val mapper: EmailVerificationState.() -> OnboardingEvent.Output = {
        when (this) {
            is EmailVerificationState.Verified -> OnboardingEvent.Output.Verified(state = this.email)
        }
    }

    override fun onCleared() {
        super.onCleared()
        controller.dispose()
    }
}

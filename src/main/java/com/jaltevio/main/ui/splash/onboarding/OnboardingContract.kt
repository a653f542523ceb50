package com.jaltevio.main.ui.splash.onboarding

import android.content.Context
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.main.ui.splash.initialization.OnboardingPreferences

/** The onboarding's model (it shows fixed pages) and its side effects. */
object FormField {
    object Model

    sealed class SideEffect {
        object OpenMainScreen : SideEffect()
    }
}

/** The onboarding view's events. */
sealed class OnboardingEvent {
    object Continue : OnboardingEvent()
    object AuthFragmentDetached : OnboardingEvent()
}

interface OnboardingStore : Store<OnboardingStore.Intent, FormField.Model, FormField.SideEffect> {
    sealed class Intent {
        /** Back on the onboarding's pages. */
        object Welcome : Intent()
        /** The onboarding is done: it is not shown again, and the main screen opens. */
        object Complete : Intent()
    }
}

class OnboardingExecutor(private val context: Context) :
    CoroutineExecutor<OnboardingStore.Intent, Nothing, FormField.Model, Nothing, FormField.SideEffect>() {
    override fun executeIntent(intent: OnboardingStore.Intent) {
        if (intent is OnboardingStore.Intent.Complete) {
            OnboardingPreferences.setCompleted(context)
            publish(FormField.SideEffect.OpenMainScreen)
        }
    }
}

/** Creates the [OnboardingStore]. */
class StoreCoroutines(private val storeFactory: StoreFactory, private val executor: OnboardingExecutor) {
    fun create(): OnboardingStore =
        object : OnboardingStore, Store<OnboardingStore.Intent, FormField.Model, FormField.SideEffect> by storeFactory.create(
            name = "OnboardingStore",
            initialState = FormField.Model,
            executorFactory = { executor },
        ) {}
}

package com.jaltevio.main.ui.splash.initialization

import com.arkivanov.mvikotlin.core.store.Store
import onboarding.OnboardingData

/** What the initialization view shows. */
object InitializationView {
    sealed class Model {
        object Loading : Model()
        data class Loaded(val onboardingData: OnboardingData) : Model()
        data class Error(val error: String) : Model()
    }
}

/** The initialization view's events. */
sealed class InitializationEvent {
    object RefreshClicked : InitializationEvent()
}

/** Loads the app configuration (at its start, and again on [State.Ready]) and gives the view's model. */
interface InitializationStore : Store<InitializationStore.State, InitializationView.Model, Nothing> {
    /** The store's intents. */
    sealed class State {
        /** Ready to load (again). */
        object Ready : State()
    }
}

/*
 * Connects MainActivity to an MVIKotlin player store and keeps the mini-player and text-to-speech
 * flags in SavedStateHandle. The store is built lazily with a logging wrapper around the default
 * store factory and is seeded with both saved flags, false when absent. onViewCreated first
 * records the flags the view reports, then binds for the lifecycle's create-to-destroy span:
 * labels go to the view's side-effect handler, states to the view, and mapped view events into the
 * store. onCleared disposes the store.
 */
package com.jaltevio.main.ui.main

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory

class MainViewModel(
    mainExecutor: JwPlayerSideEffects,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Kept in step with the "miniPlayer" key by setMiniPlayerDisplayed.
     */
    private var miniPlayerDisplayed = false

    private var textToSpeechPlayerDisplayed = false

    /**
     * First read inside the bind block of onViewCreated, so on the first call it is seeded with
     * the flags written just before binding.
     */
    private val playerModel: PlayerModel by lazy {
        val factory = PlayerModelFactory(LoggingStoreFactory(DefaultStoreFactory()), mainExecutor)
        factory.create(
            savedStateHandle["miniPlayer"] ?: false,
            savedStateHandle["textToSpeechPlayer"] ?: false
        )
    }

    // Maps view events to the states accepted by the player model
    private val stateMapperFunction: Event.() -> PlayerModel.State = {
        when (this) {
            Event.Bootstrap -> PlayerModel.State.Bootstrap
            is Event.NavOpened -> PlayerModel.State.NavOpened(type)
            Event.UserInteraction -> PlayerModel.State.UserInteraction
        }
    }

    /**
     * Writing to SavedStateHandle as well lets the flag survive process death and seed the store
     * of a recreated ViewModel.
     */
    private fun setMiniPlayerDisplayed(value: Boolean) {
        miniPlayerDisplayed = value
        savedStateHandle["miniPlayer"] = value
    }

    private fun setTextToSpeechDisplayed(value: Boolean) {
        textToSpeechPlayerDisplayed = value
        savedStateHandle["textToSpeechPlayer"] = value
    }

    fun onViewCreated(
        view: MainActivity,
        lifecycle: Lifecycle,
        isMiniPlayerDisplayed: Boolean,
        isTextToSpeechPlayerDisplayed: Boolean
    ) {
        setMiniPlayerDisplayed(isMiniPlayerDisplayed)
        setTextToSpeechDisplayed(isTextToSpeechPlayerDisplayed)

        // Bindings start when the lifecycle is created and stop when it is destroyed;
        // Main.immediate delivers on the main thread without redispatch when already there.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY, Dispatchers.Main.immediate) {
            playerModel.labels bindTo { view.handleSideEffect(it) }
            playerModel.states bindTo view
            // Each view event passes through stateMapperFunction, so a new Event subtype needs a
            // branch there before it can reach the store.
            view.events.map(stateMapperFunction) bindTo playerModel
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the store's resources when the ViewModel is cleared.
        playerModel.dispose()
    }
}

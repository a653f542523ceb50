/*
 * Store for the main activity. It starts with the two players' displayed flags as its state. The
 * bootstrapper sends one Unit action, on which the executor reads that state and publishes a
 * Bootstrap side effect with both flags and whether a network with internet capability is active.
 * Activity events arrive as PlayerModel.State intents and are only logged. The message type is
 * Nothing, so nothing is ever dispatched and the state keeps its initial values.
 */
package com.jaltevio.main.ui.main

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import kotlinx.coroutines.launch
import logging.Logger

/** The main activity's events. */
sealed class Event {
    object Bootstrap : Event()
    data class NavOpened(val type: MainStore.NavOpenedType) : Event()
    object UserInteraction : Event()
}

object MainStore {
    /**
     * Tells which navigation destination was opened; NavOpened carries one of these.
     */
    enum class NavOpenedType { HOME_FEED_OPENED, EDIT_OPENED }

    data class State(val miniPlayerDisplayed: Boolean, val textToSpeechPlayerDisplayed: Boolean)

    sealed class SideEffect {
        /** Set the activity up: its players as they were, the update check when online, the consent. */
        data class Bootstrap(
            val miniPlayerDisplayed: Boolean,
            val textToSpeechPlayerDisplayed: Boolean,
            val networkAvailable: Boolean,
        ) : SideEffect()
    }
}

/** The main activity's store: its intents are the activity's events. */
interface PlayerModel : Store<PlayerModel.State, MainStore.State, MainStore.SideEffect> {
    /**
     * The store's intents, one for each Event case.
     */
    sealed class State {
        object Bootstrap : State()
        data class NavOpened(val type: MainStore.NavOpenedType) : State()
        object UserInteraction : State()
    }
}

class PlayerModelFactory(private val storeFactory: StoreFactory, private val executor: JwPlayerSideEffects) {
    /**
     * The caller's flags become the initial state, and through it the values sent in Bootstrap.
     */
    fun create(miniPlayerDisplayed: Boolean, textToSpeechPlayerDisplayed: Boolean): PlayerModel =
        object : PlayerModel, Store<PlayerModel.State, MainStore.State, MainStore.SideEffect> by storeFactory.create(
            name = "MainStore",
            initialState = MainStore.State(miniPlayerDisplayed, textToSpeechPlayerDisplayed),
            bootstrapper = SimpleBootstrapper(Unit),
            executorFactory = { executor },
        ) {}
}

/** The main store's executor: at the start it asks the activity to set itself up; the activity's events are logged. */
class JwPlayerSideEffects(private val context: Context) :
    CoroutineExecutor<PlayerModel.State, Unit, MainStore.State, Nothing, MainStore.SideEffect>() {
    override fun executeAction(action: Unit) {
        // state() is read inside the launched coroutine, when the action is handled, and the side
        // effect is published from there.
        scope.launch {
            val state = state()
            publish(MainStore.SideEffect.Bootstrap(state.miniPlayerDisplayed, state.textToSpeechPlayerDisplayed, isNetworkAvailable()))
        }
    }

    /**
     * Logs each intent through the data class or object toString; NavOpened, for example, prints
     * as NavOpened(type=EDIT_OPENED).
     */
    override fun executeIntent(intent: PlayerModel.State) = Logger.d("main: %s", intent)

    /**
     * Returns false when there is no ConnectivityManager, no active network, or no capabilities
     * for it. INTERNET means the network is meant to reach the internet, not that it has been
     * validated.
     */
    private fun isNetworkAvailable(): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}

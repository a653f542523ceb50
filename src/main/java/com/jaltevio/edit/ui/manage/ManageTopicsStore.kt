/*
 * Store for the manage-topics screen. On start the bootstrapper sends one Unit action, and the
 * executor then collects the repository's followed topics, dispatching each emission as a whole
 * new model that the identity reducer keeps unchanged. Delete and Move intents go straight to the
 * repository, with Delete also publishing TopicRemoved. Open looks the id up among the current
 * topics and publishes navigation to that topic. The list in the state therefore changes only when
 * the followed-topics flow emits, never directly from an intent.
 */
package com.jaltevio.edit.ui.manage

import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import kotlinx.coroutines.launch
import repository.TopicRepository
import com.arkivanov.mvikotlin.core.store.StoreFactory as MviStoreFactory

/** The manage-topics store: the followed topics as they change; it removes, opens and moves them. */
interface ManageTopicsStore : Store<ManageTopicsStore.Intent, ManageTopicsState.Model, ManageTopicsState.SideEffect> {
    sealed class Intent {
        data class Delete(val id: String) : Intent()
        data class Open(val id: String) : Intent()
        data class Move(val from: Int, val to: Int) : Intent()
    }
}

/**
 * MVIKotlin's StoreFactory is imported under an alias because this class has the same name.
 */
class StoreFactory(private val storeFactory: MviStoreFactory, private val executor: ManageTopicsExecutor) {
    fun create(): ManageTopicsStore =
        object : ManageTopicsStore,
            Store<ManageTopicsStore.Intent, ManageTopicsState.Model, ManageTopicsState.SideEffect> by storeFactory.create(
                name = "ManageTopicsStore",
                initialState = ManageTopicsState.Model(emptyList()),
                bootstrapper = SimpleBootstrapper(Unit),
                executorFactory = { executor },
                reducer = { it },
            ) {}
}

class ManageTopicsExecutor(private val topicRepository: TopicRepository) :
    CoroutineExecutor<ManageTopicsStore.Intent, Unit, ManageTopicsState.Model, ManageTopicsState.Model, ManageTopicsState.SideEffect>() {
    override fun executeAction(action: Unit) {
        // The collection runs in the executor's scope for the store's whole life, and each
        // emission replaces the entire topic list.
        scope.launch { topicRepository.followedTopics().collect { dispatch(ManageTopicsState.Model(it)) } }
    }

    override fun executeIntent(intent: ManageTopicsStore.Intent) {
        when (intent) {
            is ManageTopicsStore.Intent.Delete -> {
                // TopicRemoved is published right after removeTopic returns; the list itself
                // updates only when the flow emits again.
                topicRepository.removeTopic(intent.id)
                publish(ManageTopicsState.SideEffect.TopicRemoved)
            }

            is ManageTopicsStore.Intent.Open -> state().topics.firstOrNull { it.key == intent.id }?.let {
                // An id that is not in the current list yields null from firstOrNull, so nothing
                // is published.
                publish(ManageTopicsState.SideEffect.NavigateToTopic(SelectedTopic(it.key, it.name)))
            }

            is ManageTopicsStore.Intent.Move -> topicRepository.moveTopic(intent.from, intent.to)
        }
    }
}

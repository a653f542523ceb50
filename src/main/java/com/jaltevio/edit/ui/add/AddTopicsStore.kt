/*
 * Runs the add-topics screen. The bootstrapper sends a single Unit action, which loads the offered
 * topics and shows them. After that, the intents add a topic, change the search, or restore the
 * last search. The executor keeps the offered topics and the query between calls. Rows are rebuilt
 * on every read by removing followed topics from the offered ones, and the identity reducer shows
 * each dispatched model as it is.
 */
package com.jaltevio.edit.ui.add

import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.domain.model.Topic
import kotlinx.coroutines.launch
import repository.TopicRepository
import com.arkivanov.mvikotlin.core.store.StoreFactory as MviStoreFactory

/** The add-topics store: it lists the offered topics that are not followed, follows the one tapped and opens its page. */
interface AddTopicsStore : Store<AddTopicsStore.Intent, AddTopicsModel, AddTopicsSideEffect> {
    /**
     * Restore shows the stored query together with the unfiltered rows.
     */
    sealed class Intent {
        data class Add(val item: EditItem) : Intent()
        data class Search(val text: String) : Intent()
        object Restore : Intent()
    }
}

class AddTopicsStoreFactory(private val storeFactory: MviStoreFactory, private val executor: AddTopicsExecutor) {
    /**
     * The list shows as empty Topics until loading finishes. The cast widens the state's type to
     * AddTopicsModel.
     */
    fun create(): AddTopicsStore =
        object : AddTopicsStore, Store<AddTopicsStore.Intent, AddTopicsModel, AddTopicsSideEffect> by storeFactory.create(
            name = "AddTopicsStore",
            initialState = AddTopicsModel.Topics(emptyList()) as AddTopicsModel,
            bootstrapper = SimpleBootstrapper(Unit),
            executorFactory = { executor },
            reducer = { it },
        ) {}
}

class AddTopicsExecutor(private val topicRepository: TopicRepository) :
    CoroutineExecutor<AddTopicsStore.Intent, Unit, AddTopicsModel, AddTopicsModel, AddTopicsSideEffect>() {
    /**
     * Filled once, by the start-up action. If loading throws, it stays empty.
     */
    private var offered: List<Topic> = emptyList()
    private var query = ""

    /**
     * Example: offered keys a, b, c with b followed gives rows for a and c. The followed list is
     * read fresh each time.
     */
    private val items: List<EditItem>
        get() {
            val followed = topicRepository.followedTopics().value.map { it.key }
            return offered.filter { it.key !in followed }.map { EditItem.Topic(it.key, it.name) }
        }

    override fun executeAction(action: Unit) {
        scope.launch {
            try {
                offered = topicRepository.availableTopics()
                showItems()
            } catch (e: Exception) {
                // Any exception becomes an Error state; a null message shows as "".
                dispatch(AddTopicsModel.Error(e.message.orEmpty()))
            }
        }
    }

    override fun executeIntent(intent: AddTopicsStore.Intent) {
        when (intent) {
            is AddTopicsStore.Intent.Add -> {
                val id = (intent.item as EditItem.Topic).id
                // An id that is not among the offered topics adds nothing, but the snackbar and
                // OpenTopic are still published.
                offered.firstOrNull { it.key == id }?.let(topicRepository::addTopic)
                publish(AddTopicsSideEffect.ShowSnackbar)
                showItems()
                publish(AddTopicsSideEffect.OpenTopic(intent.item))
            }

            is AddTopicsStore.Intent.Search -> {
                // The query is kept so that showItems and Restore can use it later.
                query = intent.text
                dispatch(AddTopicsModel.Filtered(filtered()))
            }

            AddTopicsStore.Intent.Restore -> dispatch(AddTopicsModel.Search(query, items))
        }
    }

    /**
     * Matches substrings, ignoring case. An empty query keeps every row.
     */
    private fun filtered() = items.filter { (it as EditItem.Topic).title.contains(query, ignoreCase = true) }

    private fun showItems() {
        val items = items
        dispatch(if (items.isEmpty()) AddTopicsModel.Empty else AddTopicsModel.Topics(items))
        // Example: rows Sport and Weather with the query "sp" dispatch Topics with both rows, then
        // Filtered with Sport only. An empty query dispatches Topics alone.
        if (items.isNotEmpty() && query.isNotEmpty()) dispatch(AddTopicsModel.Filtered(filtered()))
    }
}

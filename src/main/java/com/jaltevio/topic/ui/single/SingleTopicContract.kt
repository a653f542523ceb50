package com.jaltevio.topic.ui.single

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.domain.model.Topic
import com.jaltevio.topic.data.TopicFeed
import kotlinx.coroutines.launch
import login.LoginRepository
import repository.TopicRepository

/** What the topic page's view hands its store. */
sealed interface LoginEmailContract

/** The add/remove tap of the page's menu (and a sign-in that it asked for). */
object PlayerAction : LoginEmailContract

data class DbHealthEffect(val sideEffect: DbHealthSideEffect) : LoginEmailContract

enum class DbHealthSideEffect { TOPIC_OPENED }

/** The topic page's model: its topic once loaded. */
data class DbHealthModel(val topic: Topic? = null)

/** What the topic page's store asks of the view once. */
sealed class DbHealthState {
    object LoadingError : DbHealthState()
    object Login : DbHealthState()
    data class AccountCreated(val email: String) : DbHealthState()
}

/** The topic page's store. */
interface SingleTopicContract : Store<SingleTopicContract.Intent, DbHealthModel, DbHealthState> {
    sealed class Intent {
        object ToggleIntent : Intent()
        object OpenedIntent : Intent()
    }
}

class SingleTopicPresenterFactory(private val storeFactory: StoreFactory, private val executor: SingleTopicExecutor) {
    fun create(topicKey: String): SingleTopicContract =
        object : SingleTopicContract, Store<SingleTopicContract.Intent, DbHealthModel, DbHealthState> by storeFactory.create(
            name = "SingleTopicStore",
            initialState = DbHealthModel(),
            bootstrapper = SimpleBootstrapper(topicKey),
            executorFactory = { executor },
            reducer = Reducer<DbHealthModel, Topic> { DbHealthModel(it) },
        ) {}
}

/**
 * Loads the page's topic (its name and list address) from the content API's topics, selected when it is followed; a
 * topic it lacks, or a failed load, is a loading error. The add/remove tap follows or unfollows it for a signed-in reader
 * (the sign-in sheet first; the account created, its address to verify, where that is not verified).
 */
class SingleTopicExecutor(private val topicFeed: TopicFeed, private val topicRepository: TopicRepository, private val loginRepository: LoginRepository) :
    CoroutineExecutor<SingleTopicContract.Intent, String, DbHealthModel, Topic, DbHealthState>() {
    override fun executeAction(action: String) {
        scope.launch {
            runCatching { topicFeed.topics().first { it.key == action } }
                .onSuccess { topic -> dispatch(topic.copy(isSelected = topicRepository.followedTopics().value.any { it.key == topic.key })) }
                .onFailure { publish(DbHealthState.LoadingError) }
        }
    }

    override fun executeIntent(intent: SingleTopicContract.Intent) = when (intent) {
        SingleTopicContract.Intent.ToggleIntent -> when {
            !loginRepository.isLoggedIn() -> publish(DbHealthState.Login)
            !loginRepository.isEmailVerified() -> publish(DbHealthState.AccountCreated(loginRepository.getEmail()))
            else -> state().topic?.let { toggle(it) } ?: Unit
        }
        // Opened from outside (the activity's topic extra): the follow state is read again, as it may have changed meanwhile.
        SingleTopicContract.Intent.OpenedIntent -> state().topic?.let { topic ->
            dispatch(topic.copy(isSelected = topicRepository.followedTopics().value.any { it.key == topic.key }))
        } ?: Unit
    }

    private fun toggle(topic: Topic) {
        if (topic.isSelected) topicRepository.removeTopic(topic.key) else topicRepository.addTopic(topic.copy(isSelected = false))
        dispatch(topic.copy(isSelected = !topic.isSelected))
    }
}

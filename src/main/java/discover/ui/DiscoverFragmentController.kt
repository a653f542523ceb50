/*
 * Connects the discover screen to its repository, navigator and analytics. loadTopics passes
 * straight through. handleClickEvent turns each TopicAction into a Completable of side effects
 * that ends in a matching TopicEvent, and onTopicClicked delegates to navigation. build
 * assembles an instance from the setup config and the activity.
 */
package discover.ui

import android.app.Activity
import discover.data.TopicEvent
import discover.data.DiscoverItem
import discover.data.DiscoverRepository
import discover.data.TopicAction
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class DiscoverFragmentController(
        private val repository: DiscoverRepository,
        private val navigation: TopicNavigator,
        private val analytics: DiscoverAnalytics
) {

    private val subscriptions = CompositeDisposable()

    fun loadTopics(): Single<List<DiscoverItem>> = repository.loadTopics()

    /**
     * A toggle persists the item and then tracks it, while an open is only tracked. In both cases
     * the Single emits a result with the same item once that work completes.
     */
    fun handleClickEvent(clickEvent: TopicAction): Single<TopicEvent> = when (clickEvent) {
        is TopicAction.ToggleTopic -> processSelection(clickEvent.item).toSingleDefault(TopicEvent.TopicToggled(clickEvent.item))
        is TopicAction.OpenTopic -> trackTopicOpened(clickEvent.item).toSingleDefault(TopicEvent.TopicOpened(clickEvent.item))
    }

    fun dispose() {
        subscriptions.clear()
    }

    fun onTopicClicked(topic: DiscoverItem.DiscoverTopicItem) {
        navigation.navigateToTopic(topic)
    }

    private fun processSelection(topicItem: DiscoverItem.DiscoverTopicItem): Completable {
        // concatArray subscribes to tracking only after updateTopic completes, so a failed update
        // skips tracking and errors the Single.
        return Completable.concatArray(repository.updateTopic(topicItem), trackTopicSelected(topicItem))
    }

    private fun trackTopicOpened(item: DiscoverItem.DiscoverTopicItem): Completable {
        return Completable.fromCallable { analytics.trackTopicOpened(item) }
    }

    private fun trackTopicSelected(item: DiscoverItem.DiscoverTopicItem): Completable {
        return Completable.fromAction { analytics.trackTopicSelected(item) }
    }

    companion object ControllerBuilder {
        /**
         * The navigator is created per activity by the config's provider.
         */
        fun build(activity: Activity, config: DiscoverSetup.Config): DiscoverFragmentController {
            return DiscoverFragmentController(
                    repository = config.repository,
                    navigation = config.navigationProvider.invoke(activity),
                    analytics = config.analytics
            )
        }
    }
}

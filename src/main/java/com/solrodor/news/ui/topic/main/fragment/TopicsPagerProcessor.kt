/*
 * Turns pager actions into results and side effects. For each LoadTopics, it reads the stored
 * selected-topics list, drops an empty one and calls UpdateManager's refresh-if-outdated. It may
 * also track the first topic, then maps the list to LoadTopicsResult values through an MVI result
 * transformer on the given schedulers. For each TopicChangedAction, it runs tracking on the IO
 * scheduler and only completes on the UI scheduler. Both paths use trackOpenedTopic, which reports
 * to analytics and stores the opened key in the topic locker.
 */
package com.solrodor.news.ui.topic.main.fragment

import com.solrodor.library.data.cache.dbcache.TacosListDataStore
import com.solrodor.library.data.data.Taco
import com.solrodor.library.data.network.UpdateManager
import com.solrodor.library.data.network.topic.TopicLocker
import com.solrodor.news.analytics.SessionComponent
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerAction.LoadTopics
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerAction.TopicChangedAction
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerResult.LoadTopicsResult
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerResult.TopicChangedResult
import com.jaltevio.mvi.MviTransformers
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.atomic.AtomicInteger

internal class TopicsPagerProcessor(
    private val tacosListDataStore: TacosListDataStore,
    private val analyticsModule: SessionComponent,
    private val topicLocker: TopicLocker,
    private val ioScheduler: Scheduler,
    private val uiScheduler: Scheduler
) {

    /**
     * Uses flatMap, so a new LoadTopics does not cancel an earlier one; each action keeps its own
     * store subscription, and their results can interleave.
     */
    val loadTopicsTransformer: ObservableTransformer<LoadTopics, LoadTopicsResult> =
        ObservableTransformer { actionStream: Observable<LoadTopics> ->
            actionStream.flatMap { action: LoadTopics ->
                observeSelectedTacos()
                    .doOnSubscribe { loadCounter.addAndGet(1) }
                    .doOnNext(createTacosConsumer(action))
                    .compose(createLoadTopicsTransformer(action))
            }
        }
    /**
     * A Completable emits no items, so each action contributes no result and only completes;
     * toObservable just fits the result type.
     */
    val topicChangedTransformer: ObservableTransformer<TopicChangedAction, TopicChangedResult> =
        ObservableTransformer { actionStream: Observable<TopicChangedAction> ->
            actionStream.flatMap { action: TopicChangedAction ->
                Completable.fromAction(createTopicChangedConsumer(action))
                    .subscribeOn(ioScheduler)
                    .observeOn(uiScheduler)
                    .toObservable<TopicChangedResult>()
            }
        }
    /**
     * Incremented once each time a load subscribes to the store, and read by the outstanding
     * filter given to the result transformer.
     */
    private var loadCounter = AtomicInteger(0)

    /**
     * After filter the chain is a Maybe, so each load yields at most one list. An empty list
     * produces neither a refresh nor a result.
     */
    private fun observeSelectedTacos(): Observable<List<Taco>> {
        return tacosListDataStore.getObjectObservable(TacosListDataStore.KEY_SELECTED_TACO_LIST)
            .map(::checkTacos)
            .filter { tacos: List<Taco> -> tacos.isNotEmpty() }
            .doOnSuccess { refreshTopicsIfOutdated() }
            .toObservable()
    }

    private fun refreshTopicsIfOutdated() {
        UpdateManager.refreshSelectedTacosIfOutdated()
    }

    /**
     * Logs an EmptyTopicsException for an empty list without failing the stream, then casts the
     * elements to Taco.
     */
    private fun checkTacos(list: List<*>): List<Taco> {
        if (list.isEmpty()) {
            timber.log.Timber.e(EmptyTopicsException())
        }
        return list as List<Taco>
    }

    /**
     * Tracks only the first topic, and only when modifyAnalytics is set; the isNotEmpty check
     * keeps first() from throwing.
     */
    private fun createTacosConsumer(action: LoadTopics): Consumer<List<Taco>> {
        return Consumer { list: List<Taco> ->
            if (action.modifyAnalytics && list.isNotEmpty()) {
                val firstTaco = list.first()
                trackOpenedTopic(firstTaco.key, firstTaco.name)
            }
        }
    }

    /**
     * Uses LoadTopicsResult.Loading as the in-flight value and wraps each list in TopicsSuccess
     * together with the triggering action.
     */
    private fun createLoadTopicsTransformer(action: LoadTopics): ObservableTransformer<List<Taco>, LoadTopicsResult> {
        return MviTransformers.createResultTransformer(
            resultTypeClass = LoadTopicsResult::class.java,
            inFlight = LoadTopicsResult.Loading,
            from = { TopicsSuccess(action, it) },
            outstandingFilter = { loadCounter.get() == 0 },
            ioScheduler = ioScheduler,
            uiScheduler = uiScheduler
        )
    }

    /**
     * A present topic is tracked by its key and name. A null topic logs
     * NullableTopicAtViewPagerIndex with the action's position, count and name, and the stream
     * does not fail.
     */
    private fun createTopicChangedConsumer(action: TopicChangedAction): Action {
        return Action {
            val trackingName = action.topic?.name
            action.topic?.let {
                trackOpenedTopic(it.key, trackingName)
            } ?: run {
                timber.log.Timber.e(
                    NullableTopicAtViewPagerIndex(action.topicPosition, action.topicsCount, action.topicName)
                )
            }
        }
    }

    /**
     * Analytics gets the name, or the key when the name is null, while the locker always gets the
     * key. For example, key "sport" with a null name reports "sport" to both.
     */
    private fun trackOpenedTopic(topicKey: String, topicTrackingName: String?) {
        analyticsModule.topicTracker.onTopicOpened(topicTrackingName ?: topicKey)
        this.topicLocker.openedTopic = topicKey
    }
}

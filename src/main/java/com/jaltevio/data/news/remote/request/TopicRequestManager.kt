/*
 * Loads topic, latest-news and puzzle data, and keeps a loading status for each topic key. Topics
 * passed to requestDataFor are turned into inputs and emitted into a shared flow, which a
 * collector started from init consumes on ioContext. Premium items skip the flow and call
 * handleRequest directly. handleRequest marks the key as loading, runs the request, updates the
 * status in loadingStatusTracker and launches a started, finished or error notification on the
 * main dispatcher. isLoading and getTopicLastRequestTimestamp read that status back.
 */
package com.jaltevio.data.news.remote.request

import android.annotation.SuppressLint
import android.net.Uri
import androidx.annotation.VisibleForTesting
import appinfo.AppInfo
import com.github.michaelbull.result.andThen
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.github.michaelbull.result.runCatching
import com.jaltevio.data.news.workmanager.CleanDbWorker
import com.jaltevio.domain.model.Topic
import appconfig.AppConfigDataSource
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import jobmanager.TmJobManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import logging.Logger
import performance.PerformanceLogger

private const val COUNT_PARAM = "count"

class TopicRequestManager(
    private val topicRequest: TopicRequest,
    private val latestNewsRequest: LatestNewsRequest,
    private val puzzleRequest: PuzzleRequest,
    private val appConfigDataSource: AppConfigDataSource,
    private val tmJobManager: TmJobManager,
    private val appInfo: AppInfo,
    private val ioContext: CoroutineDispatcher
) : TopicRequestManageable {

    /**
     * Keyed by topic key. An entry is created on the first request for a key and is never removed
     * here, so its status outlives each request.
     */
    private val loadingStatusTracker = HashMap<String, TopicLoadingStatus>()
    /**
     * Created with no replay and no buffer, so emit suspends until the collector started in init
     * takes the value.
     */
    private var requestInputFlow = MutableSharedFlow<TopicRequest.Input>()

    init {
        initRequestsSubject()
    }

    private fun createLatestNewsInput(selectedTopics: List<Topic>): LatestNewsRequest.Input {
        val latestNewsIdsConfig = appConfigDataSource.getConfig()
        return LatestNewsRequest.Input(latestNewsIdsConfig, selectedTopics)
    }

    /**
     * Premium inputs always get an empty eTag, so each one is requested without a stored tag.
     */
    private fun createPremiumTopics(premiumItems: List<Pair<String, String>>): List<TopicRequest.Input> =
        premiumItems.map { (url, key) ->
            TopicRequest.Input(url = url, topicKey = key, eTag = "")
        }

    /**
     * Returns an empty string when the topic has no URL. With a count of 5, "/feed" becomes
     * "/feed?count=5", and "/feed?a=1" becomes "/feed?a=1&count=5". A count of zero or less leaves
     * the URL unchanged.
     */
    private fun getFormattedUrl(topic: Topic): String {
        if (topic.url.isEmpty()) return ""
        val articlesCount = topic.count
        var formattedUrl = topic.url
        if (articlesCount > 0) {
            formattedUrl = Uri.parse(formattedUrl).buildUpon()
                .appendQueryParameter(COUNT_PARAM, articlesCount.toString()).toString()
        }
        return formattedUrl
    }

    private suspend fun handleLatestNewsRequest(input: LatestNewsRequest.Input) {
        // Thrown exceptions and failed results both end up in onFailure. andThen { it } flattens
        // the Result returned by execute into the one made by runCatching. Unlike topic requests,
        // this path records no loading status.
        runCatching { latestNewsRequest.execute(input) }
            .andThen { it }
            .onSuccess {
                // The launch is not awaited, so the notification runs on the main thread after
                // this method returns.
                CoroutineScope(Dispatchers.Main).launch(
                    block = TopicRequestManagerHandleLatestNewsRequestClosure3x1()
                )
            }
            .onFailure { error ->
                CoroutineScope(Dispatchers.Main).launch(
                    block = TopicRequestManagerHandleLatestNewsRequestClosure4x1(error)
                )
            }
    }

    private suspend fun handlePuzzlesRequest(input: PuzzleRequest.Input) {
        // Follows the same path as the latest-news request: no status tracking, and its outcome is
        // reported through a launch on the main dispatcher.
        runCatching { puzzleRequest.execute(input) }
            .andThen { it }
            .onSuccess {
                CoroutineScope(Dispatchers.Main).launch(
                    block = TopicRequestManagerHandlePuzzlesRequestClosure3x1()
                )
            }
            .onFailure { error ->
                CoroutineScope(Dispatchers.Main).launch(
                    block = TopicRequestManagerHandlePuzzlesRequestClosure4x1(error)
                )
            }
    }

    internal suspend fun handleRequest(input: TopicRequest.Input) {
        // The key is marked as loading, and the started notification is launched, before the
        // request runs.
        onRequestStart(input.topicKey)
        runCatching { topicRequest.execute(input) }
            .andThen { it }
            .onSuccess { onRequestSuccess(input.topicKey) }
            .onFailure { error -> onErrorResponse(error, input.topicKey) }
    }

    /**
     * The filter object and the collector object both receive this manager.
     */
    @SuppressLint("CheckResult")
    private fun initRequestsSubject() {
        // Started at once, so that the flow has its collector before the first request is emitted (a shared
        // flow drops what it is given while nobody collects)
        CoroutineScope(ioContext).launch(start = CoroutineStart.UNDISPATCHED) {
            // Filters the emitted inputs and hands each remaining one to the collector
            TopicRequestManagerInitRequestsSubjectInvokeSuspendInlinedFilterClosure1x1(
                requestInputFlow,
                this@TopicRequestManager
            ).collect(TopicRequestManagerInitRequestsSubjectClosure1x2(this@TopicRequestManager))
        }
    }

    private fun notifyError(topicKey: String, throwable: Throwable) {
        // httpError can only be true for a TopicRequest.HttpClientError that is also an
        // IOException, because onErrorResponse calls this only for IOExceptions.
        val httpError = throwable is TopicRequest.HttpClientError
        val networkError =
            throwable is UnknownHostException || throwable is SocketTimeoutException

        Logger.log("notifyLoadingStarted: TopicUpdated Error")
        CoroutineScope(Dispatchers.Main).launch(
            block = TopicRequestManagerNotifyErrorClosure(topicKey, httpError, networkError)
        )
    }

    private fun notifyLoadingFinished(topicKey: String) {
        Logger.log("notifyLoadingStarted: TopicUpdated Success")
        CoroutineScope(Dispatchers.Main).launch(
            block = TopicRequestManagerNotifyLoadingFinishedClosure(topicKey)
        )
    }

    private fun notifyLoadingStarted(topicKey: String) {
        Logger.log("notifyLoadingStarted: TopicUpdated Success loading")
        CoroutineScope(Dispatchers.Main).launch(
            block = TopicRequestManagerNotifyLoadingStartedClosure(topicKey)
        )
    }

    private fun onErrorResponse(throwable: Throwable, topicKey: String) {
        // Every failure clears the loading flag, but only an IOException produces an error
        // notification. Other failures are logged and nothing more. lastUpdateTimestamp is not
        // touched on failure, so it still holds the start time.
        Logger.error(throwable)
        updateLoadingStatusRequestError(topicKey)
        (throwable as? IOException)?.let { notifyError(topicKey, it) }
    }

    private fun onRequestStart(topicKey: String) {
        updateLoadingStatusRequestStart(topicKey)
        notifyLoadingStarted(topicKey)
    }

    private fun updateLoadingStatusRequestError(topicKey: String) {
        loadingStatusTracker[topicKey]?.isLoading = false
    }

    private fun updateLoadingStatusRequestStart(topicKey: String) {
        // The entry is created on the first request for this key. After that the same status
        // object is reused, and its loading flag and timestamp are overwritten.
        if (!loadingStatusTracker.containsKey(topicKey)) {
            loadingStatusTracker[topicKey] = TopicLoadingStatus()
        }
        loadingStatusTracker[topicKey]?.isLoading = true
        loadingStatusTracker[topicKey]?.lastUpdateTimestamp = System.currentTimeMillis()
    }

    private fun updateLoadingStatusRequestSuccess(topicKey: String) {
        val currentLoadingStatus = loadingStatusTracker[topicKey]
        // In debug builds the entry must already exist, because the non-null assertion throws
        // otherwise.
        if (appInfo.isDebug) {
            PerformanceLogger.log(
                currentLoadingStatus!!.updateStartedTimestamp,
                "TopicDataRequest finished: $topicKey"
            )
        }
        currentLoadingStatus?.isLoading = false
        currentLoadingStatus?.lastUpdateTimestamp = System.currentTimeMillis()
    }

    @VisibleForTesting
    fun createInput(topic: Topic): TopicRequest.Input {
        return TopicRequest.Input(
            url = getFormattedUrl(topic),
            topicKey = topic.key,
            eTag = topic.eTag.orEmpty()
        )
    }

    /**
     * Returns -1 when the key has never been requested. Otherwise it returns the time of the last
     * start or success.
     */
    override fun getTopicLastRequestTimestamp(topicKey: String) =
        loadingStatusTracker[topicKey]?.lastUpdateTimestamp ?: -1L

    /**
     * Returns false both when the key is unknown and when its request has finished or failed.
     */
    override fun isLoading(topicKey: String): Boolean =
        loadingStatusTracker.containsKey(topicKey) &&
                loadingStatusTracker[topicKey]?.isLoading ?: false

    override fun onRequestSuccess(topicKey: String) {
        updateLoadingStatusRequestSuccess(topicKey)
        notifyLoadingFinished(topicKey)
    }

    override suspend fun requestDataFor(topics: List<Topic>) {
        // Each emit waits for the collector to take the input, so topics are handed over one by
        // one, in list order.
        for (index in topics.indices) {
            requestDataFor(topics[index])
        }
        // Queued only after every topic has been emitted, and also queued when the list is empty.
        tmJobManager.enqueue(CleanDbWorker.createPeriodicRequest(), "CleanDbWorker")
    }

    override suspend fun requestDataForLatestNews(savedTopics: List<Topic>) {
        handleLatestNewsRequest(createLatestNewsInput(savedTopics))
    }

    override suspend fun requestDataForPremiumTab(premiumItems: List<Pair<String, String>>) {
        val topicInputs = createPremiumTopics(premiumItems)
        // Runs one request after another in the caller's coroutine, not on the flow's collector.
        topicInputs.forEach {
            handleRequest(it)
        }
    }

    override suspend fun requestDataForPuzzle(puzzleUrl: String, puzzleKey: String) {
        handlePuzzlesRequest(PuzzleRequest.Input(puzzleUrl, puzzleKey))
    }

    private suspend fun requestDataFor(topic: Topic) {
        Logger.log("Requesting topic: " + topic.key)
        val topicRequest = createInput(topic)
        requestInputFlow.emit(topicRequest)
    }
}

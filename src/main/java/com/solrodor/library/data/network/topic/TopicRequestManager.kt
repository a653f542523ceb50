package com.solrodor.library.data.network.topic

import app.glide.LoggerSingleton
import com.alsazo.remote.RemoteService
import com.alsazo.remote.model.TopicResponse
import com.solrodor.library.ObjectGraph
import com.solrodor.library.data.clean_db.CleanDbStats
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper
import com.solrodor.library.data.cache.dbcache.TacoArticlesDataStore
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper
import com.solrodor.library.data.network.article.cache.ArticleCache
import com.solrodor.library.data.network.tracker.NetworkTracker
import com.solrodor.library.event.TacoUpdateEvent
import io.reactivex.Completable
import retrofit2.HttpException
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * Downloads a topic's feed from its rest url and stores it (see [RemoteTopicProcessor]). The
 * topic's ETag is sent along, so an unchanged feed costs nothing. Loading start and end are posted
 * as [TacoUpdateEvent]s.
 */
class TopicRequestManager(private val objectGraph: ObjectGraph) {

    private val endpoints: RemoteService.Endpoints by lazy { RemoteService.create() }

    fun requestTopic(topicKey: String): Completable {
        val tacoHelper = objectGraph.get(TacoHelper::class.java)
        return Completable.defer {
            val taco = tacoHelper.getTaco(topicKey)
                    ?: return@defer Completable.error(IllegalArgumentException("Unknown topic: $topicKey"))
            objectGraph.get(NetworkTracker::class.java).track("topic")
            endpoints.getTopic(taco.eTag ?: "", taco.restUrl!!)
                    .firstOrError()
                    .flatMapCompletable { Completable.fromAction { store(topicKey, it) } }
        }
                .doOnSubscribe { post(TacoUpdateEvent(topicKey, true)) }
                .doFinally {
                    // Guava's invalidate leaves a read under way in place, which then stores the list it had before the
                    // feed was stored: that read is waited for first (getObject joins it).
                    objectGraph.get(TacoArticlesDataStore::class.java)?.run { runCatching { getObject(topicKey) }; invalidate(topicKey) }
                    post(TacoUpdateEvent(topicKey, false))
                }
    }

    private fun store(topicKey: String, response: Response<TopicResponse>) {
        if (response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            return
        }
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            throw HttpException(response)
        }
        val tacoHelper = objectGraph.get(TacoHelper::class.java)
        val processor = RemoteTopicProcessor(
                tacoHelper,
                objectGraph.get(ArticleHelper::class.java),
                objectGraph.get(ArticleCache::class.java),
                TrendingTagsProcessor.create(tacoHelper, objectGraph))
        val db = objectGraph.get(MirrorDatabaseHelper::class.java).writableDatabase
        // Storing ends with the clean-up of the rows left dirty; its times go to the stats.
        val cleanDbStats = objectGraph.get(CleanDbStats::class.java)
        cleanDbStats?.lastAttempt = System.currentTimeMillis()
        db.beginTransaction()
        try {
            processor.process(RemoteTopicProcessor.MetadataParserInput(db, topicKey, body), response.headers()["ETag"])
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        cleanDbStats?.lastSuccess = System.currentTimeMillis()
    }

    private fun post(event: TacoUpdateEvent) {
        LoggerSingleton.INSTANCE.logger.post(event)
    }
}

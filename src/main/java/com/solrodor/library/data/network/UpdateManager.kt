package com.solrodor.library.data.network

import app.glide.LoggerSingleton
import com.solrodor.library.ObjectGraph
import com.solrodor.library.data.cache.dbcache.TacosListDataStore
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper
import com.solrodor.library.data.data.Taco
import com.solrodor.library.data.network.article.ArticleRequest
import com.solrodor.library.data.network.article.ArticleRequestManager
import com.solrodor.library.data.network.author.AuthorBioRequestManager
import com.solrodor.library.data.network.topic.TopicRequestManager
import com.solrodor.library.event.ArticleRequestContentEvent
import com.solrodor.library.event.ArticleRequestErrorEvent
import com.solrodor.library.event.AuthorBioRequestEvent
import com.solrodor.library.event.TacoUpdateErrorEvent
import com.solrodor.library.utils.ArticleUrlParser
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Refreshes the topics' feeds over the data layer's [TopicRequestManager]: the selected topics
 * or one topic, always or only when its last refresh is older than [OUTDATED_AFTER_MS]. One
 * topic loads at most once at a time; a failed load is posted as a [TacoUpdateErrorEvent].
 */
object UpdateManager {

    private val OUTDATED_AFTER_MS = TimeUnit.MINUTES.toMillis(5)

    private val objectGraph = ObjectGraph()
    private val loading: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val lastRefresh = ConcurrentHashMap<String, Long>()

    fun refreshSelectedTacos() = selectedTacoKeys().forEach(::refreshTaco)

    fun refreshSelectedTacosIfOutdated() = selectedTacoKeys().forEach(::refreshTacoIfOutdated)

    /**
     * A topic is outdated when its last refresh is older than [OUTDATED_AFTER_MS] or when no
     * article of it is stored.
     */
    fun refreshTacoIfOutdated(tacoKey: String) {
        val last = lastRefresh[tacoKey] ?: 0L
        val stored = objectGraph.get(ArticleHelper::class.java).countByTopic(tacoKey) > 0
        if (!stored || System.currentTimeMillis() - last >= OUTDATED_AFTER_MS) {
            refreshTaco(tacoKey)
        }
    }

    fun refreshTaco(tacoKey: String) {
        if (!loading.add(tacoKey)) {
            return
        }
        objectGraph.get(TopicRequestManager::class.java).requestTopic(tacoKey)
                .subscribeOn(Schedulers.io())
                .doFinally { loading.remove(tacoKey) }
                .subscribe({ lastRefresh[tacoKey] = System.currentTimeMillis() }) { error ->
                    Timber.e(error, "Could not refresh %s", tacoKey)
                    loading.remove(tacoKey)
                    LoggerSingleton.INSTANCE.logger.post(TacoUpdateErrorEvent(tacoKey, error))
                }
    }

    fun isLoadingData(tacoKey: String): Boolean = loading.contains(tacoKey)

    /**
     * Downloads the article a push names (by its address) on its own; posts an
     * [ArticleRequestContentEvent] or an [ArticleRequestErrorEvent], keyed by the address asked for.
     */
    fun requestPushArticle(url: String) {
        val articleId = ArticleUrlParser(url).parse()
        ArticleRequest(objectGraph).execute(ArticleRequestManager.buildUrl(articleId, objectGraph), articleId)
                .subscribeOn(Schedulers.io())
                .subscribe({ LoggerSingleton.INSTANCE.logger.post(ArticleRequestContentEvent(it.articleUi, url)) }) { error ->
                    Timber.e(error, "Could not load %s", url)
                    LoggerSingleton.INSTANCE.logger.post(ArticleRequestErrorEvent(url, error))
                }
    }

    /**
     * Brings an author's biography up to date; posts an [AuthorBioRequestEvent].
     */
    fun requestAuthorBio(authorId: String) {
        objectGraph.get(AuthorBioRequestManager::class.java).requestAuthorBio(authorId)
                .subscribeOn(Schedulers.io())
                .subscribe({ LoggerSingleton.INSTANCE.logger.post(AuthorBioRequestEvent(authorId, null)) }) { error ->
                    LoggerSingleton.INSTANCE.logger.post(AuthorBioRequestEvent(authorId, error))
                }
    }

    private fun selectedTacoKeys(): List<String> {
        val tacos = objectGraph.get(TacosListDataStore::class.java)
                .getObject(TacosListDataStore.KEY_SELECTED_TACO_LIST)
        return tacos.filterIsInstance<Taco>().map { it.key }
    }
}

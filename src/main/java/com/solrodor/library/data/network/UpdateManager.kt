package com.solrodor.library.data.network

import app.glide.LoggerSingleton
import com.solrodor.library.ObjectGraph
import com.solrodor.library.data.cache.dbcache.TacosListDataStore
import com.solrodor.library.data.data.Taco
import com.solrodor.library.data.network.topic.TopicRequestManager
import com.solrodor.library.event.TacoUpdateErrorEvent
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

    fun refreshTacoIfOutdated(tacoKey: String) {
        val last = lastRefresh[tacoKey] ?: 0L
        if (System.currentTimeMillis() - last >= OUTDATED_AFTER_MS) {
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

    private fun selectedTacoKeys(): List<String> {
        val tacos = objectGraph.get(TacosListDataStore::class.java)
                .getObject(TacosListDataStore.KEY_SELECTED_TACO_LIST)
        return tacos.filterIsInstance<Taco>().map { it.key }
    }
}

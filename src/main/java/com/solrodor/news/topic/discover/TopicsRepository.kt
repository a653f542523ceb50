/*
 * Serves the discover topic list and saves topic selections. loadTopics zips the full taco list
 * with onboarding data and, via TopicListCombiner, calls buildTopicItems, which pairs each
 * onboarding page with the taco list at the same index. updateTopic saves a selection, clears
 * cached taco data and posts a SelectedTopicsUpdatedEvent on the logger bus that TopicsUpdatesBus
 * listens to.
 */
package com.solrodor.news.topic.discover

import com.solrodor.library.data.cache.dbcache.OnBoardingDataStore
import com.solrodor.library.data.cache.dbcache.TacoObjectDataStore
import com.solrodor.library.data.cache.dbcache.TacosListDataStore
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper
import com.solrodor.library.data.data.Taco
import com.solrodor.library.data.data.tacos.OnBoarding
import com.solrodor.library.data.data.tacos.OnBoardingPage
import com.solrodor.library.event.SelectedTopicsUpdatedEvent
import com.solrodor.news.utils.SelectedTacoSync
import app.glide.LoggerSingleton
import discover.data.DiscoverItem
import discover.data.DiscoverRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class TopicsRepository(private val tacosListStore: TacosListDataStore,
                       private val onBoardingStore: OnBoardingDataStore,
                       private val tacoObjectStore: TacoObjectDataStore,
                       private val tacoHelper: TacoHelper,
                       private val notificationsSubscriber: SelectedTacoSync) : DiscoverRepository {

    private fun saveSelection(topic: DiscoverItem.DiscoverTopicItem) {
        // The selection is written before the caches are invalidated, so the next loadTopics
        // rereads it instead of stale data.
        tacoHelper.changeTacoSelection(topic.topicKey, topic.isSelected)
        tacoObjectStore.invalidate(topic.topicKey)
        tacosListStore.invalidateAll()
        notificationsSubscriber.setTacoSelected(topic.topicKey, topic.isSelected)

        LoggerSingleton.INSTANCE.logger.post(SelectedTopicsUpdatedEvent.createFromDiscover())
    }

    private fun getOnBoarding(): Single<OnBoarding> {
        return onBoardingStore.objectObservable
    }

    override fun updateTopic(item: DiscoverItem.DiscoverTopicItem): Completable {
        // Nothing runs until subscription; the work runs on the subscribing thread and a thrown
        // exception becomes an error.
        return Completable.fromAction { saveSelection(item) }
    }

    override fun loadTopics(): Single<List<DiscoverItem>> {
        // Emits only after both sources succeed; an error from either fails the whole load.
        return Single.zip(getFullTacoList(), getOnBoarding(), TopicListCombiner(this))
    }

    @Suppress("UNCHECKED_CAST")
    private fun getFullTacoList(): Single<List<List<Taco>>> {
        return tacosListStore.getObjectObservable(TacosListDataStore.KEY_FULL_TACO_LIST) as Single<List<List<Taco>>>
    }

    internal fun buildTopicItems(allTopics: List<List<Taco>>, onBoarding: OnBoarding): List<DiscoverItem> {
        // Example: two pages with 3 and 0 tacos give header, 3 topics, footer, header, footer, so
        // 7 items. allTopics needs at least numOfPages entries or indexing throws.
        val items = ArrayList<DiscoverItem>()
        val numOfPages = onBoarding.numOfPages

        // Starts from the first page on each build; each header reads currentPage before
        // nextPageAndUpdate is read again.
        onBoarding.resetCurrentPage()
        onBoarding.nextPageAndUpdate

        for (pageIndex in 0 until numOfPages) {
            //header
            val pageHeader = mapPageToHeader(onBoarding.currentPage)
            items.add(pageHeader)
            //body
            onBoarding.nextPageAndUpdate
            items.addAll(mapTacosToItems(allTopics[pageIndex]))
            //footer
            items.add(DiscoverItem.DiscoverFooterItem)
        }

        return items
    }

    private fun mapPageToHeader(onBoardingPage: OnBoardingPage): DiscoverItem.DiscoverHeaderItem {
        return DiscoverItem.DiscoverHeaderItem(
                groupName = onBoardingPage.settingsTitle,
                icon = onBoardingPage.androidTopicGroupIconId)
    }

    private fun mapTacosToItems(list: List<Taco>?): List<DiscoverItem> {
        // A null or empty list adds no topic items; otherwise tacos map in order and blockingGet
        // returns synchronously.
        return if (list == null || list.isEmpty()) {
            emptyList()
        } else {
            Observable
                    .fromIterable(list)
                    .map {
                        mapToDiscoverTopicItem(it)
                    }
                    .toList()
                    .blockingGet()
        }
    }

    private fun mapToDiscoverTopicItem(taco: Taco) = DiscoverItem.DiscoverTopicItem(taco.name, taco.key, taco.iconText, taco.isSelectedContainer)
}

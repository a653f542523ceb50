/*
 * Acts as the zip function in TopicsRepository.loadTopics, handing the loaded taco lists and
 * onboarding data back to the repository to build the discover list.
 */
package com.solrodor.news.topic.discover

import com.solrodor.library.data.data.Taco
import com.solrodor.library.data.data.tacos.OnBoarding
import discover.data.DiscoverItem
import io.reactivex.functions.BiFunction

internal class TopicListCombiner(private val repository: TopicsRepository):
        BiFunction<List<List<Taco>>, OnBoarding, List<DiscoverItem>> {
    override fun apply(allTopics: List<List<Taco>>, onBoarding: OnBoarding): List<DiscoverItem> {
        return repository.buildTopicItems(allTopics, onBoarding)
    }
}

/*
 * Contract for loading all discover rows and for persisting a change to one topic, both as RxJava
 * results.
 */
package discover.data

import io.reactivex.Completable
import io.reactivex.Single

interface DiscoverRepository {
    fun updateTopic(topic: DiscoverItem.DiscoverTopicItem): Completable

    fun loadTopics(): Single<List<DiscoverItem>>
}

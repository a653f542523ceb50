/*
 * Holds one process-wide Config that supplies what the discover screens need.
 */
package discover.ui

import android.app.Activity
import app.util.SchedulerProvider
import discover.data.DiscoverRepository
import discover.data.TopicsUpdateEvent
import io.reactivex.Observable

object DiscoverSetup {

    data class Config(
        val repository: DiscoverRepository,
        val analytics: DiscoverAnalytics,
        val navigationProvider: (Activity) -> TopicNavigator,
        val topicsUpdatedObservable: Observable<TopicsUpdateEvent>,
        val schedulerProvider: SchedulerProvider,
    )

    @set:JvmStatic
    lateinit var config: Config
}

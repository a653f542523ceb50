/*
 * Holds one process-wide Config, which must be assigned before anything reads it.
 * SearchViewModelFactory takes the repository, analytics, schedulers and network checker from it,
 * and Java can set it statically.
 */
package app.resources

import android.app.Activity
import app.glide.AvailabilityCheck
import app.resources.data.SearchRepository
import app.util.SchedulerProvider
import com.solrodor.news.analytics.SessionComponent

object SearchConfigHolder {

    data class Config(
            val repository: SearchRepository,
            val navigationProvider: (Activity) -> ResultClickListener,
            val analytics: SessionComponent.ErrorReporter,
            val schedulerProvider: SchedulerProvider,
            val networkChecker: AvailabilityCheck
    )

    lateinit var config: Config
        @JvmStatic set
}

/*
 * Gathers the podcasts feature's dependencies into one value, which PodcastsInitializer receives
 * wrapped in a Single. Some members are themselves deferred. The verification base URL arrives as
 * a Single. Topic changes arrive as an Observable of TopicKey. Opening the Play Store is passed as
 * a function that takes the Context to use.
 */
package app.podcasts

import android.content.Context
import app.podcasts.repository.PodcastRepository
import app.podcasts.topic.TopicKey
import app.podcasts.topic.TopicUpdateListener
import app.player.control.PodcastViewModelMapper
import app.util.PlaceholderLogo
import app.util.SchedulerProvider
import com.jaltevio.podcasts.service.provider.PodcastsProviderSource
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Function-typed members such as openPlayStore take part in data-class equality by reference only.
 */
data class PodcastsConfig(
    val playerActivity: Class<*>,
    val sessionActivity: Class<*>,
    val podcastsProviderSource: PodcastsProviderSource,
    val verificationRequestBaseUrl: Single<String>,
    val podcastAnalytics: PodcastAnalytics,
    val topicUpdatedEvents: Observable<TopicKey>,
    val updateManagerWrapper: TopicUpdateListener,
    val podcastsRepository: PodcastRepository,
    val viewModelMapper: PodcastViewModelMapper,
    val placeHolderWhiteAppLogo: PlaceholderLogo,
    val arrowBackDrawableRes: Int,
    val openPlayStore: (Context) -> Unit,
    val schedulerProvider: SchedulerProvider
)

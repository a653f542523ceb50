package teaserlist

import android.graphics.drawable.Drawable
import com.jaltevio.teaser.model.TeaserItem
import com.jaltevio.teaser.model.TeaserListItem
import images.ImageRatioResolver
import teaseritems.ArticleItem
import teasers.TeaserListConfig

/** The saved articles' settings of their teaser list. */
interface TeaserConfig {
    fun isAvailable(): Boolean
    fun isTabletDevice(): Boolean
    fun spanCount(): Int
    fun largeSpanSize(): Int
    fun smallSpanSize(): Int
    fun isLandscape(): () -> Boolean
    fun showImages(): Boolean
    fun formatLong(): (timestampMs: Long) -> String
}

/** The home feed's settings of its teaser list. */
interface TeaserAdapterCallbacks {
    val isTablet: Boolean
    val animateImages: Boolean
    val spanCount: Int
    val largeTeaserSpanSize: Int
    val smallTeaserSpanSize: Int
    val isScreenOrientationLandscape: () -> Boolean
    val formatTimeStamp: (Long) -> String
    val canShowPushNotificationPermission: Boolean
}

/** The settings of a teaser list of sections: the grid, the tablet's large and small teasers, dates. */
interface TeaserAdapterConfig {
    val isPinnedSwipeEnabled: Boolean
    val topTimeFormatter: (Long) -> String
    val isLandscape: () -> Boolean
    val isPushNotificationsEnabled: Boolean
    val spanCount: Int
    val smallSpanSize: Int
    val isTablet: Boolean
    val largeSpanSize: Int
}

/** The columns of an article in the grid: a small teaser on tablets, the whole row on phones. */
internal fun articleSpan(config: TeaserAdapterConfig): Int = if (config.isTablet) config.smallSpanSize else config.spanCount

/** The home feed's rows ([TeaserItem]): its topics' labels across the grid, then their articles (or a retry). */
class TeaserAdapterConfigImpl(
    private val callbacks: TeaserAdapterCallbacks,
    private val imageRatioResolver: ImageRatioResolver,
    override val placeholderDrawable: Drawable,
) : TeaserAdapterConfig, TeaserAdapterDelegate {
    override val isPinnedSwipeEnabled get() = false
    override val topTimeFormatter get() = callbacks.formatTimeStamp
    override val isLandscape get() = callbacks.isScreenOrientationLandscape
    override val isPushNotificationsEnabled get() = callbacks.canShowPushNotificationPermission
    override val spanCount get() = callbacks.spanCount
    override val smallSpanSize get() = callbacks.smallTeaserSpanSize
    override val isTablet get() = callbacks.isTablet
    override val largeSpanSize get() = callbacks.largeTeaserSpanSize

    override fun rowOf(item: Any) = when (item) {
        is TeaserItem.ArticleItem -> TeaserRow.Article(item.article)
        is TeaserItem.TopicLabel -> TeaserRow.Label(item.name, item.key)
        is TeaserItem.SectionError -> TeaserRow.Retry
        else -> TeaserRow.Empty
    }

    override fun spanSizeFor(item: Any) =
        if (item is TeaserItem.ArticleItem) articleSpan(this) else spanCount

    override fun formatTimestamp(millis: Long) = topTimeFormatter(millis)
}

/** The latest news' rows ([TeaserListItem]) under the settings of [callbacks]. */
class TeaserAdapterWrapper(
    private val callbacks: TeaserAdapterConfig,
    private val imageRatioResolver: ImageRatioResolver,
    private val errorDrawable: Drawable,
) : TeaserAdapterDelegate {
    override val placeholderDrawable: Drawable get() = errorDrawable

    override fun rowOf(item: Any) = when (item) {
        is TeaserListItem.Article -> TeaserRow.Article(item.articleUi)
        else -> TeaserRow.Empty
    }

    override fun spanSizeFor(item: Any) =
        if (item is TeaserListItem.Article) articleSpan(callbacks) else callbacks.spanCount

    override fun formatTimestamp(millis: Long) = callbacks.topTimeFormatter(millis)
}

/** The news digest's rows ([ArticleItem]): its articles, side by side on tablets. */
class TeaserDecoration(
    private val config: TeaserListConfig,
    private val imageRatioResolver: ImageRatioResolver,
    override val placeholderDrawable: Drawable,
) : TeaserAdapterDelegate {
    override fun rowOf(item: Any) = if (item is ArticleItem.Article) TeaserRow.Article(item.article) else TeaserRow.Empty

    override fun spanSizeFor(item: Any) = if (item is ArticleItem.Article && config.isTablet) config.spanSize else config.spanCount

    override fun formatTimestamp(millis: Long) = config.formatTimestamp(millis)
}

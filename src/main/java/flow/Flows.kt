package flow

import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import com.jaltevio.article.ui.comments.VfCommentsFragment
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.main.R
import logging.Logger

/** The flows (nested graphs and screens) that the main activity opens by name. */
sealed class FlowDestinations(@IdRes val destinationId: Int) {
    open val arguments: Bundle get() = Bundle()

    /** The home feed's flow. */
    object Home : FlowDestinations(R.id.homeFeedFlow)

    data class TopicFlow(val topicKey: String, val title: String) : FlowDestinations(R.id.topicFlow) {
        override val arguments get() = bundleOf("topicKey" to topicKey, "title" to title)
    }

    /** The full-screen podcast player on [mediaDescription] (or the media [showId]), playing it at once [withPlay]. */
    data class MediaFlow(
        val withPlay: Boolean,
        val isPlayerActive: Boolean,
        val mediaDescription: MediaDescriptionCompat?,
        val showId: String,
        val duration: Int,
        val publishedDate: String,
        val isExplicit: Boolean,
    ) : FlowDestinations(R.id.podcastPlayerFragment) {
        override val arguments
            get() = bundleOf(
                "autoPlay" to withPlay, "isPlayerActive" to isPlayerActive, "mediaDescription" to mediaDescription,
                "mediaId" to showId, "duration" to duration, "date" to publishedDate, "explicit" to isExplicit,
            )
    }

    /** The sign-in sheet, opened from [origin] on [entry]. */
    data class Auth(val origin: SsoEventOrigin, val entry: AuthEntry = AuthEntry.Default) : FlowDestinations(R.id.authContainerFragment) {
        override val arguments get() = bundleOf("ssoOrigin" to origin, "authEntry" to entry)
    }

    /** The subscription paywall, opened by [trigger]. */
    data class Paywall(val trigger: SubscriptionTrigger) : FlowDestinations(R.id.subscriptionFlow) {
        override val arguments get() = bundleOf("trigger" to trigger)
    }

    /** The subscription paywall, opened by [subscriptionTrigger] (an article's locked block and its soft nag). */
    data class SubscriptionFlow(val subscriptionTrigger: SubscriptionTrigger) : FlowDestinations(R.id.subscriptionFlow) {
        override val arguments get() = Paywall(subscriptionTrigger).arguments
    }

    /** The sign-in sheet, opened from [ssoEventOrigin] on [entry] (an article's locked block and its saves). */
    data class SsoFlow(val ssoEventOrigin: SsoEventOrigin, val entry: AuthEntry = AuthEntry.Default) : FlowDestinations(R.id.authContainerFragment) {
        override val arguments get() = Auth(ssoEventOrigin, entry).arguments
    }

    /**
     * The article pager: the article [articleId] (or [articleUi]) alone, or among the list's [articleIds] from
     * [position], with the list's topic; opened [isFromTeaser] (a list's teaser) or from another article. In
     * [singleMode] the pager opens the article's comments; a [isSavedArticle] is one of the reader's saved articles.
     */
    data class ArticleDetail(
        val articleId: String,
        val isFromTeaser: Boolean,
        val articleUi: ArticleUi? = null,
        val position: Int = 0,
        val articleIds: List<String>? = null,
        val topicKey: String = "",
        val topicName: String = "",
        val singleMode: Boolean = false,
    ) : FlowDestinations(R.id.articleDetailFlow) {
        constructor(articleUi: ArticleUi, isFromTeaser: Boolean = false, position: Int = 0, isSavedArticle: Boolean = false) :
            this(articleUi.articleId, isFromTeaser, articleUi.apply { saved = saved || isSavedArticle }, position)

        override val arguments
            get() = bundleOf(
                "articleId" to articleId, "singleMode" to singleMode, "articleUi" to articleUi, "pagerPosition" to position,
                "articleIndex" to position, "articleIds" to articleIds?.toTypedArray(), "topicKey" to topicKey, "topicName" to topicName,
            )
    }

    /** The subscription offer, opened by [subscriptionTrigger] from the link [linkUrl]. */
    data class SubscriptionLinkFlow(val subscriptionTrigger: SubscriptionTrigger, val linkUrl: String) : FlowDestinations(R.id.subscriptionFlow) {
        override val arguments get() = bundleOf("trigger" to subscriptionTrigger, "linkUrl" to linkUrl)
    }

    /** The subscription offer, opened on the page of [trigger]. */
    data class Subscription(val trigger: SubscriptionTrigger) : FlowDestinations(R.id.subscriptionFlow) {
        override val arguments get() = bundleOf("trigger" to trigger)
    }

    /** The sign-in sheet, with where it was asked for. */
    data class Sso(val eventOrigin: SsoEventOrigin) : FlowDestinations(R.id.authContainerFragment) {
        override val arguments get() = bundleOf("ssoOrigin" to eventOrigin)
    }

    /** A topic's page (the feed screens' topic labels and tags), at the feed's [scrollPosition] to come back to. */
    data class Topic(val topicKey: String, val title: String, val scrollPosition: Int) : FlowDestinations(R.id.topicFlow) {
        override val arguments get() = bundleOf("topicKey" to topicKey, "title" to title, "scrollPosition" to scrollPosition)
    }

    /** The list's articles in the pager, from [position]. */
    data class ArticleList(val articleIds: List<String>, val isFromTeaser: Boolean, val position: Int) : FlowDestinations(R.id.articleDetailFlow) {
        override val arguments get() = ArticleDetail(articleIds[position], false, position = position, articleIds = articleIds).arguments
    }

    /** The sign-in sheet, opened for [ssoEventOrigin] on [authEntry]'s screen. */
    data class FlowDestinationWithArgs(val ssoEventOrigin: SsoEventOrigin, val authEntry: AuthEntry = AuthEntry.Default) :
        FlowDestinations(R.id.authContainerFragment) {
        override val arguments get() = bundleOf("ssoOrigin" to ssoEventOrigin, "authEntry" to authEntry)
    }

    /** A web page at [url] titled [title]; [openCompleteWebpage] whether the whole page shows. */
    data class WebPage(val url: String, val openCompleteWebpage: Boolean, val title: String) : FlowDestinations(R.id.webPageFragment) {
        override val arguments get() = bundleOf("url" to url, "openCompleteWebpage" to openCompleteWebpage, "title" to title)
    }

    /** An article's comments: its thread [porsmoId] and its address (the comments page of the article's publication). */
    data class Comments(val porsmoId: String, val articleUrl: String) : FlowDestinations(R.id.commentsFragment) {
        override val arguments
            get() = bundleOf("requestUrl" to VfCommentsFragment.fetchCommentsUrl(porsmoId, articleUrl).getOrDefault(""), "commentsResult" to false)
    }

    /** A podcast show's episodes ([showId], [mediaDescription]), opened from the shows list to play from. */
    data class Player(
        val withPlay: Boolean,
        val isPlayerActive: Boolean,
        val mediaDescription: MediaDescriptionCompat?,
        val showId: String,
    ) : FlowDestinations(R.id.podcastsListFragment) {
        override val arguments
            get() = bundleOf("withPlay" to withPlay, "isPlayerActive" to isPlayerActive, "mediaDescription" to mediaDescription, "topicKey" to showId)
    }

    /** An episode of a show's episode list ([showId]) in the full-screen player. */
    data class PlayEpisode(
        val isPodcasts: Boolean,
        val isPlaybackAvailable: Boolean,
        val mediaDescription: MediaDescriptionCompat?,
        val showId: String,
        val duration: Int,
        val publishedDate: String,
        val isExplicit: Boolean,
    ) : FlowDestinations(R.id.podcastPlayerFragment) {
        override val arguments
            get() = bundleOf(
                "autoPlay" to isPlaybackAvailable, "mediaDescription" to mediaDescription, "mediaId" to mediaDescription?.mediaId,
                "duration" to duration, "date" to publishedDate, "explicit" to isExplicit,
            )
    }
}

/** Flows opened with a screen's own arguments. */
sealed class FlowDestinationWithArgs(@IdRes destinationId: Int) : FlowDestinations(destinationId) {
    /** The [article] (its list's [articleId]) alone in the pager; a [isSaveAction] saves it to the reader's saved articles as it opens. */
    data class Article(val article: ArticleUi, val isSaveAction: Boolean, val articleId: Int) : flow.FlowDestinationWithArgs(R.id.articleDetailFlow) {
        override val arguments get() = FlowDestinations.ArticleDetail(article, true).arguments.apply { putBoolean("isSaveAction", isSaveAction) }
    }
}

/** The bottom navigation's flows: their menu item and destination ids. */
object FlowIds {
    val homeFeedFlow = R.id.homeFeedFlow
    val myNewsFlow = R.id.myNewsFlow
    val editFlow = R.id.editFlow
    val premiumFlow = R.id.premiumFlow
    val podcastFlow = R.id.podcastFlow
    val puzzlesFlow = R.id.puzzlesFlow
}

/** A flow's root screen: the bottom navigation shows while one is on screen. */
abstract class FlowFragment(@LayoutRes layoutRes: Int = 0) : Fragment(layoutRes)

/** What opens a flow ([FlowDestinations]) from a screen of the main activity. */
interface ToFlowNavigatable {
    fun navigateToFlow(flow: FlowDestinations)

    fun navigate(destination: FlowDestinations) = navigateToFlow(destination)

    fun to(destination: FlowDestinations) = navigateToFlow(destination)
}

/** Opens the flows in the main activity's navigation graph. */
class FlowRouter {
    private var navController: NavController? = null

    fun bind(navController: NavController) {
        this.navController = navController
    }

    fun navigate(flow: FlowDestinations) {
        navController?.navigateSafely(flow.destinationId, flow.arguments)
    }
}

/** Navigates unless the graph has no such destination or action from here (then logs it). */
fun NavController.navigateSafely(@IdRes id: Int, args: Bundle? = null) =
    runCatching { navigate(id, args) }.onFailure { Logger.d("navigateSafely: %s", it.message) }.isSuccess

fun NavController.navigateSafely(directions: NavDirections) = navigateSafely(directions.actionId, directions.arguments)

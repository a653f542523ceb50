/*
 * Defines the article screen's MVI store. Screen events reach the executor wrapped in
 * Action.Other; the executor loads and shows the article and turns taps into side effects;
 * ErrorValidator assembles the store around that executor. Loading and showing are split: load
 * fills loaded and Resumed sets resumed, and whichever of the two comes second lets show dispatch
 * the blocks. Ads wait on both the screen's request and shown, unlocked contents, and the identity
 * reducer makes every dispatched Model the state.
 */
package com.jaltevio.article.ui.detail

import android.content.Intent
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.getError
import android.net.Uri
import com.jaltevio.article.fragment.adapter.content.ActionBarContent
import com.jaltevio.article.fragment.adapter.content.BottomActionBarContent
import com.jaltevio.article.fragment.adapter.content.CommentCountContent
import com.jaltevio.article.fragment.adapter.content.ImageCreditContent
import com.jaltevio.article.fragment.adapter.content.LeadContent
import com.jaltevio.article.fragment.adapter.content.LockedContent
import com.jaltevio.article.fragment.adapter.content.MoreTagsContent
import com.jaltevio.data.news.db.content.ContentDbo
import com.jaltevio.data.news.db.content.ImageContentDbo
import com.jaltevio.domain.model.content.EmbeddedContent
import com.jaltevio.domain.model.content.FactboxContent
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.InstagramContent
import com.jaltevio.domain.model.content.LiveEventContent
import com.jaltevio.domain.model.content.PodcastContent
import com.jaltevio.domain.model.content.TweetContent
import com.jaltevio.domain.model.content.VideoContent
import com.solrodor.library.data.data.Tag
import com.jaltevio.data.news.db.article.ArticleDbo
import com.jaltevio.data.news.remote.request.ArticleRequestManager
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.Topic
import com.jaltevio.domain.model.content.ArticleHeadContent
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.ParagraphContent
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import ads.AdView
import errors.ArticleWrapperError
import java.io.IOException
import io.realm.kotlin.Realm
import com.solrodor.news.bookmarks.data.db.dao.BookmarkDao
import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity
import login.LoginRepository
import io.realm.kotlin.ext.query
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import paywall.PaywallState
import repository.PaywallRepository
import softnag.SoftNag
import speech.TextToSpeechState

/** What the article screen tells its store. */
sealed class ArticleDetailEvent {
    data class Ads(val categoryId: String?) : ArticleDetailEvent()
    data object Destroyed : ArticleDetailEvent()
    data object Dismiss : ArticleDetailEvent()
    data class Paused(val scrollPosition: Int, val isResumed: Boolean) : ArticleDetailEvent()
    data class Resumed(val isBlurredBackground: Boolean, val isParentLocked: Boolean) : ArticleDetailEvent()
    data object ScrolledToEnd : ArticleDetailEvent()
    data class TextToSpeech(val articleId: String, val state: TextToSpeechState) : ArticleDetailEvent()

    // The reader's taps on the article's blocks and action bars.
    data class ImageClicked(val image: ImageContent) : ArticleDetailEvent()
    data class ContentClicked(val content: Content) : ArticleDetailEvent()
    data class LinkClicked(val url: String) : ArticleDetailEvent()
    data class TagClicked(val tag: Tag) : ArticleDetailEvent()
    data object ShareClicked : ArticleDetailEvent()
    data object AuthorsClicked : ArticleDetailEvent()
    data object ListenClicked : ArticleDetailEvent()
    data object SaveClicked : ArticleDetailEvent()
    data object SignInClicked : ArticleDetailEvent()
    data object SubscribeClicked : ArticleDetailEvent()
}

/** The article screen's store: the article's blocks, locked past the metered limit, and what the screen is to do. */
interface ArticleDetailStore : Store<ArticleDetailStore.Action, ArticleDetailStore.Model, ArticleDetailStore.SideEffect> {
    /**
     * LoggedIn reloads the article, Save saves without removing, Dismiss closes the screen, and
     * Other carries a screen event to onEvent.
     */
    sealed class Action {
        data object Start : Action()
        data object Pause : Action()
        data object Dismiss : Action()
        data object LoggedIn : Action()
        data object Save : Action()
        data class Other(val event: ArticleDetailEvent) : Action()
    }

    /**
     * contents stays null until show dispatches a model, and showAds treats null as not yet shown.
     * isArticleLocked is true when the meter locked the article.
     */
    data class Model(
        val articleUi: ArticleUi,
        val contents: List<Content>? = null,
        val headerState: Any? = null,
        val isArticleLocked: Boolean = false,
        val isContentRefreshed: Boolean = false,
    )

    sealed class SideEffect {
        data class OpenUrl(val url: String) : SideEffect()
        data class OpenTopic(val topic: Topic) : SideEffect()
        data class OpenEmbed(val content: Content?) : SideEffect()
        data class ShowMeteredPaywall(val state: PaywallState, val count: Int?) : SideEffect()
        data class ShowSoftNag(val state: SoftNag.SoftNagState) : SideEffect()
        data object RefreshPaywall : SideEffect()
        data class ShareArticle(val url: String, val title: String, val text: String) : SideEffect()
        data class OpenArticle(val article: ArticleUi) : SideEffect()
        data class ShowAuthorFeatureDiscovery(val articleUi: ArticleUi) : SideEffect()
        data class OpenSubscriptionWithLink(val subscriptionTrigger: SubscriptionTrigger, val linkUrl: String) : SideEffect()
        data class AddAdView(val adView: AdView, val contentType: Int) : SideEffect()
        data class LoadBackgroundImage(val imageUrl: String) : SideEffect()
        data class StartActivity(val intent: Intent) : SideEffect()
        data object ClearContent : SideEffect()
        data class OpenSso(val ssoEventOrigin: SsoEventOrigin) : SideEffect()
        data class OpenSubscription(val subscriptionTrigger: SubscriptionTrigger) : SideEffect()
        data object Dismiss : SideEffect()
        data class ShowAccountCreated(val email: String) : SideEffect()
        data class ShowTextToSpeech(val articleId: String, val articleTitle: String) : SideEffect()
        data class TextToSpeechStateChanged(val articleId: String, val state: TextToSpeechState) : SideEffect()
        data object ArticleSaved : SideEffect()
        data object ArticleRemoved : SideEffect()
        data class OpenImage(val imageContent: ImageContent) : SideEffect()
        data class ShowAuthors(val authors: List<Author>) : SideEffect()
        data class LoadFailed(val error: ArticleWrapperError) : SideEffect()
    }
}

/**
 * Loads the article from the content API (the request stores it with its blocks), counts it against the metered
 * limit and gives its blocks: the lead with its image's credit, the action bar, every block of the body, the comment
 * count, the bottom action bar and the article's tags, or past the limit the lead and the locked block. The ads of
 * the three slots come once the body is shown; the reader's taps become what the screen is to do.
 */
class ArticleDetailExecutor(
    private val articleRequestManager: ArticleRequestManager,
    private val realm: Realm,
    private val paywallRepository: PaywallRepository,
    private val bookmarkDao: BookmarkDao,
    private val loginRepository: LoginRepository,
    private val ioContext: CoroutineDispatcher,
    private val createAdView: (contentType: Int, categoryId: String?) -> AdView,
) : CoroutineExecutor<ArticleDetailStore.Action, Unit, ArticleDetailStore.Model, ArticleDetailStore.Model, ArticleDetailStore.SideEffect>() {

    /**
     * Set by load on success: the article, its lead block and its body (credit, bars and tags
     * included). While it is null, show returns early.
     */
    private var loaded: Triple<ArticleUi, LeadContent, List<Content>>? = null
    private var resumed = false
    private var adsCategory: String? = null
    /**
     * adsRequested is set by the Ads event and adsShown by showAds, so the slot ads are published
     * at most once.
     */
    private var adsRequested = false
    private var adsShown = false
    /**
     * Whether the text-to-speech player is open; ListenClicked toggles it and TextToSpeech events
     * set it.
     */
    private var listening = false

    /**
     * Prefers the article from the last successful load over the one the store started with.
     */
    private val article get() = loaded?.first ?: state().articleUi

    /**
     * The bootstrapper's Unit arrives here once the store is initialised, which starts the first
     * load for the state's article id.
     */
    override fun executeAction(action: Unit) = load(state().articleUi.articleId)

    override fun executeIntent(intent: ArticleDetailStore.Action) {
        when (intent) {
            // After a sign-in the article is loaded again and, once loaded, shown anew with a
            // fresh paywall read.
            ArticleDetailStore.Action.LoggedIn -> load(state().articleUi.articleId)
            ArticleDetailStore.Action.Dismiss -> publish(ArticleDetailStore.SideEffect.Dismiss)
            ArticleDetailStore.Action.Save -> save(removes = false)
            is ArticleDetailStore.Action.Other -> onEvent(intent.event)
            else -> Unit
        }
    }

    private fun onEvent(event: ArticleDetailEvent) {
        when (event) {
            is ArticleDetailEvent.Resumed -> if (!resumed) {
                resumed = true
                show()
            }
            is ArticleDetailEvent.Ads -> {
                // The category is stored before showAds runs, so the ads use it whether they
                // appear now or later from show.
                adsCategory = event.categoryId
                adsRequested = true
                showAds()
            }
            is ArticleDetailEvent.ImageClicked -> publish(ArticleDetailStore.SideEffect.OpenImage(event.image))
            ArticleDetailEvent.AuthorsClicked -> publish(ArticleDetailStore.SideEffect.ShowAuthors(article.authors))
            is ArticleDetailEvent.ContentClicked -> publish(ArticleDetailStore.SideEffect.OpenEmbed(event.content))
            is ArticleDetailEvent.LinkClicked -> openLink(event.url)
            is ArticleDetailEvent.TagClicked ->
                publish(ArticleDetailStore.SideEffect.OpenTopic(Topic(event.tag.name.lowercase(), event.tag.id.toString(), event.tag.name)))
            // Shares the article's shareUrl, falling back to its online address and then to an
            // empty string, together with its display heading and lead text.
            ArticleDetailEvent.ShareClicked -> publish(
                ArticleDetailStore.SideEffect.ShareArticle(
                    article.shareUrl ?: article.onlineContentUrl.orEmpty(), article.getDisplayHeading().orEmpty(), article.leadText.orEmpty(),
                ),
            )
            // While the player is open this publishes Hide; otherwise it opens the player with the
            // article's heading. Either way, listening then flips.
            ArticleDetailEvent.ListenClicked -> publish(
                if (listening) ArticleDetailStore.SideEffect.TextToSpeechStateChanged(article.articleId, TextToSpeechState.Hide)
                else ArticleDetailStore.SideEffect.ShowTextToSpeech(article.articleId, article.getDisplayHeading().orEmpty()),
            ).also { listening = !listening }
            is ArticleDetailEvent.TextToSpeech -> {
                // The state is written onto the article object itself, and any state other than
                // Hide counts as listening.
                article.textToSpeechState = event.state
                listening = event.state != TextToSpeechState.Hide
            }
            ArticleDetailEvent.SaveClicked -> save()
            ArticleDetailEvent.SignInClicked -> publish(ArticleDetailStore.SideEffect.OpenSso(SsoEventOrigin.Paywall.instance))
            ArticleDetailEvent.SubscribeClicked -> publish(ArticleDetailStore.SideEffect.OpenSubscription(SubscriptionTrigger.UNLIMITED_ARTICLES))
            else -> Unit
        }
    }

    /** An article's address on the article's own site opens that article; any other address opens in the browser. */
    private fun openLink(url: String) {
        // Takes the digits after the last hyphen at the end of the path. For example,
        // /news/some-story-12345 gives 12345, while a path ending in a letter or a slash gives
        // null.
        val articleId = Regex("-(\\d+)$").find(Uri.parse(url).path.orEmpty())?.groupValues?.get(1)
        // A link with no such id, or on a different host from the article's online address, opens
        // as a plain url. An article with no online address has a null host, so any link with a
        // host also goes this way.
        if (articleId == null || Uri.parse(url).host != Uri.parse(article.onlineContentUrl.orEmpty()).host) {
            return publish(ArticleDetailStore.SideEffect.OpenUrl(url))
        }
        scope.launch {
            // Fetches the linked article off the main thread. A failure or a missing articleUi
            // gives null, and the link then falls back to the plain url.
            val linked = withContext(ioContext) { (articleRequestManager.getArticle(articleId) as? Ok)?.value?.articleUi }
            publish(linked?.let { ArticleDetailStore.SideEffect.OpenArticle(it) } ?: ArticleDetailStore.SideEffect.OpenUrl(url))
        }
    }

    /**
     * Saves the article in the signed-in reader's bookmarks, or (a tap, [removes]) takes a saved one out of them; a
     * sign-in's or a save action's save only saves. A reader who is not signed in is asked to.
     */
    private fun save(removes: Boolean = true) {
        // With no signed-in user the save stops here, and sign-in opens with the saved-articles
        // origin.
        val userId = loginRepository.getUserId() ?: return publish(ArticleDetailStore.SideEffect.OpenSso(SsoEventOrigin.SavedArticles(Trigger.NotSet.instance)))
        // The article is captured before the launch, so the coroutine works on this object even if
        // loaded changes meanwhile.
        val articleUi = article
        scope.launch {
            val bookmark = listOf(BookmarkEntity(articleUi.articleId, userId))
            // A removal happens only for a tap on an already saved article. A save action on a
            // saved article inserts the same bookmark again.
            val remove = removes && articleUi.saved
            withContext(ioContext) { if (remove) bookmarkDao.delete(bookmark) else bookmarkDao.insert(bookmark) }
            articleUi.saved = !remove
            publish(if (articleUi.saved) ArticleDetailStore.SideEffect.ArticleSaved else ArticleDetailStore.SideEffect.ArticleRemoved)
        }
    }

    private fun load(articleId: String) {
        scope.launch {
            val result = withContext(ioContext) { articleRequestManager.getArticle(articleId) }
            // The blocks come from the local Realm record with the same id, not from the result,
            // so this query must follow the request. A failed result, or a success without
            // articleUi, leaves loaded null and publishes LoadFailed: an IOException gives a
            // network error, and any other error, or none, gives an action error.
            loaded = withContext(ioContext) {
                (result as? Ok)?.value?.articleUi?.let { articleUi ->
                    val blocks = realm.query<ArticleDbo>("id == $0", articleId).first().find()?.content.orEmpty().mapNotNull(::content)
                    // A first block that is an image becomes the lead's image and is dropped from
                    // the body. Otherwise an image built from the large image url alone is used,
                    // and every block stays in the body.
                    val leadImage = blocks.firstOrNull() as? ImageContent
                    val image = leadImage ?: ImageContent(articleUi.largeImageUrl.orEmpty())
                    Triple(articleUi, LeadContent(ArticleHeadContent(articleUi, image)), body(articleUi, image, blocks.drop(if (leadImage != null) 1 else 0)))
                }
            } ?: return@launch publish(
                ArticleDetailStore.SideEffect.LoadFailed(if (result.getError() is IOException) ArticleWrapperError.Network.Error else ArticleWrapperError.Action.Error),
            )
            // Shows at once if the screen has already resumed; otherwise the first Resumed event
            // shows the article.
            show()
        }
    }

    /**
     * Example: a credited lead image, three blocks, comments enabled and no tags give credit,
     * action bar, the three blocks, comment count and bottom bar, which is seven items. An empty
     * credit is left out just like a null one.
     */
    private fun body(articleUi: ArticleUi, image: ImageContent, blocks: List<Content>): List<Content> =
        listOfNotNull(image.credit?.takeIf { it.isNotEmpty() }?.let { ImageCreditContent(it) }, ActionBarContent()) + blocks +
            listOfNotNull(CommentCountContent().takeIf { articleUi.commentsEnabled }, BottomActionBarContent(), MoreTagsContent().takeIf { articleUi.tagsList.isNotEmpty() })

    /**
     * Each block becomes the first kind whose record is set, checked in this order from paragraph
     * to podcast. A block with none of them set gives null, and mapNotNull drops it.
     */
    private fun content(block: ContentDbo): Content? =
        block.paragraphContentDbo?.let { ParagraphContent("paragraph-${block.id.toHexString()}", it.body) }
            ?: block.imageContentDbo?.let(::image)
            ?: block.galleryContentDbo?.let { gallery -> GalleryContent(gallery.title, gallery.images.map(::image)) }
            ?: block.videoContentDbo?.let { VideoContent(it.videoId, it.title, provider = it.provider) }
            ?: block.liveEventContentDbo?.let { LiveEventContent(it.url) }
            ?: block.instagramContentDbo?.let { InstagramContent(it.id, it.html) }
            ?: block.tweetContentDbo?.let { TweetContent(it.id, it.text) }
            ?: block.embeddedContentDbo?.let { EmbeddedContent(it.url, it.html) }
            ?: block.factboxContentDbo?.let { FactboxContent(it.title, it.body, it.sponsorshipUrl) }
            ?: block.podcastContentDbo?.let { PodcastContent(it.title, it.description, it.podcastUrl, it.duration) }

    private fun image(image: ImageContentDbo) = ImageContent(image.url, image.caption, image.imageCredit)

    /**
     * Once loaded and on screen, the article counts against the meter: its blocks, or past the limit the locked block;
     * a free article past the soft nag's allowance brings the soft nag (in place of the meter's view).
     */
    private fun show() {
        // Needs both the loaded article and a resumed screen. Whichever caller finds the other
        // half missing returns, and the later caller shows the article.
        val (articleUi, lead, body) = loaded ?: return
        if (!resumed) return
        scope.launch {
            // The meter is read for this article off the main thread, and its isLocked decides
            // between the body and the locked block.
            val paywall = withContext(ioContext) { paywallRepository.read(articleUi.articleId) }
            // When locked, the list holds only the lead and a paywall LockedContent, so the
            // credit, bars, body and tags are all left out.
            val contents = if (paywall.isLocked) listOf(lead, LockedContent(LockedContent.Type.PAYWALL)) else listOf(lead) + body
            dispatch(ArticleDetailStore.Model(articleUi, contents, isArticleLocked = paywall.isLocked))
            publish(ArticleDetailStore.SideEffect.ShowMeteredPaywall(paywall.state, paywall.remaining))
            showAds()
            // The soft nag is asked for only when the article is not locked, and a null answer
            // publishes nothing.
            val softNag = if (paywall.isLocked) null else withContext(ioContext) { paywallRepository.softNag(articleUi.articleId) }
            softNag?.let { publish(ArticleDetailStore.SideEffect.ShowSoftNag(SoftNag.SoftNagState(it))) }
        }
    }

    /** The ads of the top (19), middle (26) and bottom (8) slots, once the screen asked for them and the body is shown. */
    private fun showAds() {
        // Returns unless ads were requested, contents were dispatched and are unlocked, and no ads
        // were shown yet. This runs after show's dispatch, so state() already holds these
        // contents. A locked article gets no ads.
        if (adsShown || !adsRequested || state().contents == null || state().isArticleLocked) return
        adsShown = true
        // Each slot's number is passed to createAdView along with the stored category, and is also
        // carried as the effect's contentType.
        listOf(19, 26, 8).forEach { publish(ArticleDetailStore.SideEffect.AddAdView(createAdView(it, adsCategory), it)) }
    }
}

/**
 * Builds one article screen's store around the executor passed in; type only tells the stores
 * apart by name.
 */
class ErrorValidator(private val storeFactory: StoreFactory, private val executor: ArticleDetailExecutor) {
    fun create(articleUi: ArticleUi, type: String): ArticleDetailStore {
        // autoInit is false, so the store starts, and the bootstrapper's load runs, only when the
        // caller initialises it. The identity reducer makes each dispatched Model the new state.
        val store = storeFactory.create(
            name = "ArticleDetailStore-$type",
            initialState = ArticleDetailStore.Model(articleUi),
            bootstrapper = SimpleBootstrapper(Unit),
            autoInit = false,
            executorFactory = { executor },
            reducer = Reducer<ArticleDetailStore.Model, ArticleDetailStore.Model> { it },
        )
        return object : ArticleDetailStore,
            Store<ArticleDetailStore.Action, ArticleDetailStore.Model, ArticleDetailStore.SideEffect> by store {}
    }
}

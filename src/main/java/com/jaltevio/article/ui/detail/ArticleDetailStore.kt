package com.jaltevio.article.ui.detail

import android.content.Intent
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.Ok
import com.jaltevio.article.fragment.adapter.content.LeadContent
import com.jaltevio.article.fragment.adapter.content.LockedContent
import com.jaltevio.data.news.db.article.ArticleDbo
import com.jaltevio.data.news.remote.request.ArticleRequestManager
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Topic
import com.jaltevio.domain.model.content.ArticleHeadContent
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.ParagraphContent
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import ads.AdView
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
}

/** The article screen's store: the article's blocks, locked past the metered limit, and what the screen is to do. */
interface ArticleDetailStore : Store<ArticleDetailStore.Action, ArticleDetailStore.Model, ArticleDetailStore.SideEffect> {
    sealed class Action {
        data object Start : Action()
        data object Pause : Action()
        data object Dismiss : Action()
        data object LoggedIn : Action()
        data object Save : Action()
        data class Other(val event: ArticleDetailEvent) : Action()
    }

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
    }
}

/**
 * Loads the article from the content API (the request stores it with its blocks), counts it against the metered
 * limit and gives its blocks: the lead and the paragraphs, or past the limit the lead and the locked block.
 */
class ArticleDetailExecutor(
    private val articleRequestManager: ArticleRequestManager,
    private val realm: Realm,
    private val paywallRepository: PaywallRepository,
    private val bookmarkDao: BookmarkDao,
    private val loginRepository: LoginRepository,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<ArticleDetailStore.Action, Unit, ArticleDetailStore.Model, ArticleDetailStore.Model, ArticleDetailStore.SideEffect>() {

    private var loaded: Triple<ArticleUi, LeadContent, List<Content>>? = null
    private var resumed = false

    override fun executeAction(action: Unit) = load(state().articleUi.articleId)

    override fun executeIntent(intent: ArticleDetailStore.Action) {
        when (intent) {
            ArticleDetailStore.Action.LoggedIn -> load(state().articleUi.articleId)
            ArticleDetailStore.Action.Dismiss -> publish(ArticleDetailStore.SideEffect.Dismiss)
            ArticleDetailStore.Action.Save -> save(state().articleUi.articleId)
            is ArticleDetailStore.Action.Other -> if (intent.event is ArticleDetailEvent.Resumed && !resumed) {
                resumed = true
                show()
            }
            else -> Unit
        }
    }

    /** Saves the article in the signed-in reader's bookmarks; a reader who is not signed in is asked to. */
    private fun save(articleId: String) {
        val userId = loginRepository.getUserId() ?: return publish(ArticleDetailStore.SideEffect.OpenSso(SsoEventOrigin.SavedArticles(Trigger.NotSet.instance)))
        scope.launch {
            withContext(ioContext) { bookmarkDao.insert(listOf(BookmarkEntity(articleId, userId))) }
            publish(ArticleDetailStore.SideEffect.ArticleSaved)
        }
    }

    private fun load(articleId: String) {
        scope.launch {
            loaded = withContext(ioContext) {
                (articleRequestManager.getArticle(articleId) as? Ok)?.value?.articleUi?.let { articleUi ->
                    val blocks = realm.query<ArticleDbo>("id == $0", articleId).first().find()?.content.orEmpty().mapNotNull { block ->
                        block.paragraphContentDbo?.let { ParagraphContent("paragraph-${block.id.toHexString()}", it.body) }
                            ?: block.imageContentDbo?.let { ImageContent(it.url, it.caption, it.imageCredit) }
                    }
                    val image = blocks.firstOrNull { it is ImageContent } as? ImageContent ?: ImageContent(articleUi.largeImageUrl.orEmpty())
                    Triple(articleUi, LeadContent(ArticleHeadContent(articleUi, image)), blocks.filterIsInstance<ParagraphContent>())
                }
            } ?: return@launch
            show()
        }
    }

    /**
     * Once loaded and on screen, the article counts against the meter: its blocks, or past the limit the locked block;
     * a free article past the soft nag's allowance brings the soft nag (in place of the meter's view).
     */
    private fun show() {
        val (articleUi, lead, body) = loaded ?: return
        if (!resumed) return
        scope.launch {
            val paywall = withContext(ioContext) { paywallRepository.read(articleUi.articleId) }
            val contents = if (paywall.isLocked) listOf(lead, LockedContent(LockedContent.Type.PAYWALL)) else listOf(lead) + body
            dispatch(ArticleDetailStore.Model(articleUi, contents, isArticleLocked = paywall.isLocked))
            publish(ArticleDetailStore.SideEffect.ShowMeteredPaywall(paywall.state, paywall.remaining))
            val softNag = if (paywall.isLocked) null else withContext(ioContext) { paywallRepository.softNag(articleUi.articleId) }
            softNag?.let { publish(ArticleDetailStore.SideEffect.ShowSoftNag(SoftNag.SoftNagState(it))) }
        }
    }
}

class ErrorValidator(private val storeFactory: StoreFactory, private val executor: ArticleDetailExecutor) {
    fun create(articleUi: ArticleUi, type: String): ArticleDetailStore {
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

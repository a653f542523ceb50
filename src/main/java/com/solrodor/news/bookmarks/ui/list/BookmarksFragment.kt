/*
 * Shows the user's saved articles in a grid of teasers and turns user input into
 * BookmarksViewModel intents. onViewCreated pulls services from the host activity's object graph,
 * builds the adapter and grid, and routes teaser clicks through filters to navigation. It then
 * binds render to the model's states and hands the model intents(). render draws each state: the
 * list, the empty or signed-out panel, one undo snackbar per removal, and an error notice. Bus
 * registration and every subscription last from onViewCreated to onDestroyView.
 */
package com.solrodor.news.bookmarks.ui.list

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.glide.LoggerSingleton
import app.util.SchedulerProvider
import com.alsazo.account.AccountResult
import com.alsazo.account.SocialAuthService
import com.alsazo.account.UserInfo
import com.jaltevio.mvi.MviView
import com.jaltevio.remoteconfig.RemoteConfig
import com.solrodor.library.FlavorConfig
import com.solrodor.library.ObjectGraph
import com.solrodor.library.data.data.ArticleUi
import com.solrodor.news.AccountProvider
import com.solrodor.news.base.BaseActivity
import com.solrodor.news.feed.item.FeedItem
import com.solrodor.news.teaser.adapter.TeaserAdapter
import com.solrodor.news.teaser.adapter.TeaserClick
import com.solrodor.news.ui.event.BookmarkUpdatedEvent
import com.solrodor.news.ui.view.articleitem.CommentsOnFireInteractor
import com.solrodor.news.ui.view.teaser.CommentingTeaserSource
import com.solrodor.news.utils.timestamps.TimestampFormatter
import com.squareup.otto.Subscribe
import com.walesonline.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * The bookmarks tab: the signed-in user's saved articles as teasers. The bookmark icon of a
 * teaser removes it, with an undo snackbar for a while; signed out, the tab offers the sign-in.
 */
class BookmarksFragment : Fragment(), MviView<BookmarksIntent, BookmarksViewState> {

    private val viewModel: BookmarksViewModel by lazy(BookmarksViewModelProvider(this))

    internal val emptyStateSignInClicked: PublishSubject<View> = PublishSubject.create()
    private val undoClicks: PublishSubject<Any> = PublishSubject.create()
    private val userLogged: PublishSubject<Any> = PublishSubject.create()
    private val updatedFromDetail: PublishSubject<Any> = PublishSubject.create()
    /**
     * Every teaser tap from the adapter; filters split this stream into navigation streams and
     * remove intents.
     */
    private val clicks: PublishSubject<TeaserClick> = PublishSubject.create()
    /**
     * Holds the view's subscriptions; it is cleared rather than disposed in onDestroyView, so a
     * new view can add to it again.
     */
    private val disposables = CompositeDisposable()

    internal val undoListener = View.OnClickListener { undoClicks.onNext(it) }

    internal lateinit var account: SocialAuthService
    private lateinit var tapHandler: ArticleTapHandler
    private lateinit var adapter: TeaserAdapter
    /**
     * The undo flag of the last rendered state, so render shows the snackbar only when the flag
     * turns on.
     */
    private var undoShown = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bookmarks_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host must be a BaseActivity; any other host makes this cast throw.
        val objectGraph: ObjectGraph = (requireActivity() as BaseActivity).objectGraph
        account = objectGraph.get(AccountProvider::class.java).getAccountService()
        tapHandler = ArticleTapHandler.create(objectGraph)
        val remoteConfig = objectGraph.get(RemoteConfig::class.java)
        val typeController = ArticleSpanSizeLookup(this)
        adapter = TeaserAdapter(
            objectGraph.get(TimestampFormatter::class.java),
            typeController,
            clicks,
            objectGraph.get(FlavorConfig::class.java),
            CommentingTeaserSource(account.commentUser, objectGraph.get(SchedulerProvider::class.java).io()),
            CommentsOnFireInteractor(remoteConfig)
        )
        val layoutManager = GridLayoutManager(context, SpanCountProvider(this).invoke())
        // Each position spans as many columns as typeController returns for its item and position.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                typeController.viewTypeForItem(adapter.getItem(position), position)
        }
        val list = view.findViewById<RecyclerView>(R.id.bookmarks_list)
        list.layoutManager = layoutManager
        list.adapter = adapter
        view.findViewById<View>(R.id.bookmarks_sign_in_button).setOnClickListener(FragmentClickListener(this))

        disposables.add(emptyStateSignInClicked.subscribe(ViewClickListener(this)::onClick))
        // Each navigation stream first narrows clicks by type, then drops the clicks its checker
        // rejects.
        disposables.add(clicks.filter(ArticleTypeFilter).filter(ValidClickCheckerFunction(this))
            .subscribe(ArticleClickedFunction(this)))
        disposables.add(clicks.filter(CommentsClickFilter).filter(ValidClickCheckerFunction(this))
            .subscribe(CommentsClickedFunction(this)))
        disposables.add(clicks.filter(TagClickFilter).filter(ValidClickCheckerTagFunction(this))
            .subscribe(TagClickedFunction(this)))

        // render gets the model's replayed latest state first, then each new one.
        disposables.add(viewModel.states().subscribe(::render))
        // Hands the merged intents to the model, which subscribes them into its own subject.
        viewModel.processIntents(intents())
        LoggerSingleton.INSTANCE.logger.register(this)
    }

    override fun onDestroyView() {
        LoggerSingleton.INSTANCE.logger.unregister(this)
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Merges all input as intents: an initial load emitted at once on subscription, remove taps on
     * a teaser's bookmark, undo taps, successful sign-ins and changes from the article screen.
     */
    override fun intents(): Observable<BookmarksIntent> = Observable.merge(
        listOf(
            Observable.just(BookmarksIntent.InitialIntent),
            clicks.filter(ArticleClickFilter).filter(ValidClickCheckerUndoFunction(this))
                .map(ArticleIdMapper(this)).map(RemoveIntentMapper),
            undoClicks.map(UndoRemovedIntentMapper),
            userLogged.map(UserLoggedMapper),
            updatedFromDetail.map(UpdatedFromDetailMapper)
        )
    )

    override fun render(state: BookmarksViewState) {
        // States can still arrive after the view is destroyed; with no view, nothing is drawn.
        val view = view ?: return
        BookmarkProgressBarLookup(this).invoke().visibility = if (state.isLoading) View.VISIBLE else View.GONE
        adapter.items = state.articles
        adapter.notifyDataSetChanged()
        // Sign-in is read live from the account service rather than carried in the state.
        val signedIn = viewModel.isUserLoggedIn
        // Empty only once loading ends: a load in progress with no articles shows the spinner, not
        // the panel.
        val empty = !state.isLoading && state.articles.isEmpty()
        // When the user is signed out, the panel shows even when articles are present.
        view.findViewById<View>(R.id.bookmarks_empty_state).visibility =
            if (empty || !signedIn) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.bookmarks_empty_text)
            .setText(if (signedIn) R.string.bookmarks_empty else R.string.bookmarks_signed_out)
        view.findViewById<View>(R.id.bookmarks_sign_in_button).visibility = if (signedIn) View.GONE else View.VISIBLE
        // For undo flags true, true, false, true in a row, the snackbar shows twice: on the first
        // state and on the last.
        if (state.showUndoNotification && !undoShown) {
            UndoSnackbarRunnable(this, view, getString(R.string.bookmarks_removed)).run()
        }
        undoShown = state.showUndoNotification
        // Announced on each rendered state that still holds an error after loading has stopped.
        if (state.error != null && !state.isLoading) {
            AnnounceRunnable(view, getString(R.string.bookmarks_load_error)).run()
        }
    }

    /** A saved article changed on another screen: the list is read again. */
    @Subscribe
    fun onBookmarkUpdated(event: BookmarkUpdatedEvent) {
        updatedFromDetail.onNext(event)
    }

    /**
     * Results that are not a success are dropped; only a success triggers a reload.
     */
    internal fun onAccountResult(result: AccountResult<UserInfo>) {
        if (result.isSuccess) {
            userLogged.onNext(result)
        }
    }

    /**
     * Rejects a position outside the adapter or on a non-article item, either of which
     * getArticleAt would fail on.
     */
    internal fun checkValidClick(click: TeaserClick): Boolean =
        adapter.isValidPosition(click.position) && adapter.getItem(click.position) is FeedItem.Article

    internal fun getArticleAt(position: Int): ArticleUi = (adapter.getItem(position) as FeedItem.Article).articleUi

    internal fun onArticleClicked(click: TeaserClick) {
        tapHandler.onArticleClicked(requireContext(), getArticleAt(click.position))
    }

    internal fun onCommentsClicked(click: TeaserClick) {
        tapHandler.openArticle(requireContext(), getArticleAt(click.position))
    }

    internal fun onTagClicked(click: TeaserClick) {
        val article = getArticleAt(click.position)
        // Only the first tag opens; an article with no tags ignores the tap.
        if (article.tagsList.isNotEmpty()) {
            tapHandler.openTopic(requireContext(), article.tagsList.first())
        }
    }

    internal fun isTablet(): Boolean = resources.getBoolean(R.bool.isTablet)

    internal fun isLandscape(): Boolean =
        resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    internal fun spanCountLarge(): Int = LargeSpanSizeProvider(this).invoke()

    internal fun spanCountSmall(): Int = SmallTeaserSpanCount(this).invoke()
}

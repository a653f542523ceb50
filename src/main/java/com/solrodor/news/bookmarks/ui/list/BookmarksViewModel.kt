package com.solrodor.news.bookmarks.ui.list

import androidx.lifecycle.ViewModel
import com.alsazo.account.SocialAuthService
import com.jaltevio.mvi.MviViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The saved-articles list's model: intents (the initial one taken once) become actions, the
 * interactor turns them into results and [BookmarksStateReducer] folds them into the view state.
 * The latest state is kept for a view that binds again.
 */
class BookmarksViewModel(
    private val interactor: BookmarksInteractor,
    private val accountService: SocialAuthService
) : ViewModel(), MviViewModel<BookmarksIntent, BookmarksViewState> {

    private val intents = PublishSubject.create<BookmarksIntent>()

    private val states: Observable<BookmarksViewState> = intents
        .compose(IntentsTransformer(this))
        .doOnNext(IntentLogger)
        .map(FunctionMapper(ActionFromIntentReference(this)))
        .compose(interactor.transformer)
        .scan(BookmarksViewState.idle(), BookmarksStateReducer)
        .distinctUntilChanged()
        .doOnNext(ViewStateLogger)
        .replay(1)
        .autoConnect(0)

    val isUserLoggedIn: Boolean
        get() = accountService.isLoggedIn()

    override fun processIntents(intents: Observable<BookmarksIntent>) {
        intents.subscribe(this.intents)
    }

    override fun states(): Observable<BookmarksViewState> = states

    /**
     * The intents other than those of the given type.
     */
    internal fun <T> Observable<BookmarksIntent>.filterIntents(type: Class<T>): Observable<BookmarksIntent> =
        filter(NotInstancePredicate(type))

    internal fun actionFromIntent(intent: BookmarksIntent): BookmarksAction = when (intent) {
        BookmarksIntent.InitialIntent,
        BookmarksIntent.UpdatedFromArticleDetailIntent,
        BookmarksIntent.UserLoggedIntent -> BookmarksAction.LoadBookmarksAction
        is BookmarksIntent.RemoveBookmarkIntent -> BookmarksAction.RemoveBookmarksAction(listOf(intent.articleId))
        BookmarksIntent.UndoBookmarkRemovedIntent -> BookmarksAction.UndoAction
    }
}

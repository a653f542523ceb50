/*
 * Drives the comment list for one article. On attach it subscribes to the view's streams and to
 * the event bus, and turns them into api calls and view updates. Paging state lives in a
 * CommentPager: scroll loads advance it, refreshes and retries reset it, and a full reload
 * replaces it with a pager rebuilt from re-fetching that many pages. Network work runs on the io
 * scheduler and results move to the main scheduler. The observe methods add their subscriptions to
 * one CompositeDisposable, except the submit stream. When a login check throws in the FAB, post,
 * reply, vote or submit streams, handleError disposes everything and re-attaches.
 */
package com.alsazo.commenting.view;

import com.alsazo.account.AccountManager;
import com.alsazo.account.AccountResult;
import com.alsazo.account.AnalyticsTracker;
import com.alsazo.account.ServiceLocator;
import com.alsazo.account.SsoError;
import com.alsazo.account.SsoException;
import com.alsazo.account.callback.AccountCallback;
import com.alsazo.commenting.Converters;
import com.alsazo.commenting.UserNotLoggedException;
import com.alsazo.commenting.events.CommentsUpdatedEvent;
import com.alsazo.commenting.events.EmptyEvent;
import com.alsazo.commenting.events.EventBus;
import com.alsazo.commenting.events.TextEvent;
import com.alsazo.commenting.model.CommentList;
import com.alsazo.commenting.model.FlagResponse;
import com.alsazo.commenting.model.VoteResponse;
import com.alsazo.commenting.CommentApi;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observables.GroupedObservable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class CommentsListPresenter {
  private final String articleId;

  private final CommentUiMapper mapper;
  private final EventBus eventBus;
  private final AccountManager loginState;
  private final AnalyticsTracker.ScreenTracker analytics;
  private final CommentApi api;
  private final Scheduler mainScheduler, computationScheduler, ioScheduler;

  /**
   * Set when a retry or a scroll load starts, cleared when a result or an account error arrives,
   * and exposed through isLoading.
   */
  private boolean loading = false;
  private CommentsView view;
  /**
   * dispose clears this container instead of disposing it, so it still accepts the subscriptions a
   * re-attach adds.
   */
  private CompositeDisposable disposables;
  /**
   * The submit stream is kept apart and disposed four seconds after dispose, the same span as the
   * submit buffer window.
   */
  private Disposable subscription;
  /**
   * Reset on each refresh or retry, advanced by each scroll-loaded page, and replaced after a
   * successful full reload.
   */
  private CommentPager pager;

  CommentsListPresenter(String articleId, CommentApi api, CommentUiMapper mapper, EventBus eventBus,
                        AccountManager loginState, AnalyticsTracker.ScreenTracker analytics,
                        Scheduler mainScheduler, Scheduler computationScheduler, Scheduler ioScheduler) {
    this.articleId = articleId;
    this.api = api;
    this.mapper = mapper;
    this.eventBus = eventBus;
    this.loginState = loginState;
    this.analytics = analytics;
    this.mainScheduler = mainScheduler;
    this.ioScheduler = ioScheduler;
    this.computationScheduler = computationScheduler;
    disposables = new CompositeDisposable();
    pager = new CommentPager();
  }

  /**
   * Wires the shared account manager, event bus and analytics tracker with the Android
   * main-thread, computation and io schedulers.
   */
  static CommentsListPresenter create(String articleId) {
    return new CommentsListPresenter(articleId, AccountManager.getInstance().getCommentUser(),
            new CommentUiMapper(), ServiceLocator.getEventBus(), AccountManager.getInstance(),
            ServiceLocator.getAnalyticsTracker().getScreenTracker(), AndroidSchedulers.mainThread(),
            Schedulers.computation(), Schedulers.io());
  }

  /**
   * Each CommentsUpdatedEvent on the bus reloads every page loaded so far. switchMap drops a
   * reload still in flight when a newer event arrives.
   */
  private void observeLoadRequests() {
    addDisposable(eventBus.ofType(CommentsUpdatedEvent.class)
            .switchMap(event -> fetchFirstPage())
            .observeOn(mainScheduler)
            .subscribe(this::onCommentsFetched, this::handlePostError));
  }

  private void handleScrollError(Throwable throwable) {
    reportError(throwable);
  }

  /**
   * Blank texts are dropped, and each remaining TextEvent is posted through onPostComment.
   */
  private void observePosts() {
    addDisposable(eventBus.ofType(TextEvent.class)
            .filter(this::hasContent)
            .subscribeOn(ioScheduler)
            .subscribe(this::onPostComment, this::handleLoadError));
  }

  /**
   * A FAB click while logged out throws from ensureLoggedIn inside doOnNext. That ends this stream
   * and reaches handleLoadError with type 0, which re-attaches.
   */
  private void observeCommentFabClicks() {
    addDisposable(view.commentFabClicks()
            .doOnNext(this::onCommentFabClicked)
            .subscribeOn(ioScheduler)
            .subscribe(this::openPostDialog, this::handleLoadError));
  }

  /**
   * Each load-more request is delayed by 250 ms. switchMap then abandons a page fetch still
   * running when the next request arrives, and results are appended through onCommentsRefreshed.
   */
  private void observeScrollLoad() {
    addDisposable(view.loadMoreEvents()
            .delay(250L, TimeUnit.MILLISECONDS)
            .doOnNext((Consumer<Integer>) event -> startLoading())
            .switchMap(event -> fetchPage())
            .observeOn(mainScheduler).subscribe(this::onCommentsRefreshed, this::handleScrollError));
  }

  private void handleVoteError(Throwable throwable) {
    handleError(throwable, 2);
  }

  /**
   * Uses the same login gate as the FAB. A logged-out reply ends in handleReplyError with type 1.
   */
  private void observeReplyRequests() {
    addDisposable(view.replyEvents()
            .doOnNext(this::ensureLoggedInForReply)
            .subscribeOn(ioScheduler)
            .subscribe(this::onReplyRequested, this::handleReplyError));
  }

  /**
   * Each flag waits on ssoEvents. The result selector keeps the flag event, so every login
   * emission yields that flag again. switchMap cancels an earlier flag request still running, and
   * flagComment turns request errors into failure results for onFlagResult.
   */
  private void observeFlags() {
    addDisposable(view.flagEvents()
            .observeOn(mainScheduler)
            .flatMap(flagEvent -> view.ssoEvents(), this::onFlagConfirmed)
            .observeOn(ioScheduler).switchMap(this::flagComment)
            .observeOn(mainScheduler).subscribe(this::onFlagResult, this::handleFlagError));
  }

  /**
   * A logged-out vote throws in onVoteRequested and ends in handleVoteError with type 2.
   * Otherwise, after one second, the api call keyed by targetId runs. The selector drops its
   * result and passes the original VoteEvent on to submitVote.
   */
  private void observeVotes() {
    addDisposable(view.voteEvents()
            .doOnNext(this::onVoteRequested)
            .observeOn(ioScheduler)
            .delay(1L, TimeUnit.SECONDS)
            .flatMap(voteEvent -> api.deleteComment(articleId, voteEvent.targetId),
                    (voteEvent, result) -> voteEvent)
            .subscribe(this::submitVote, this::handleVoteError));
  }

  /**
   * A logged-out submit rolls back its local vote and throws. The remaining submits are buffered
   * in four-second windows, and only the last one per comment id is kept. For example, three taps
   * on comment A and one on B in one window send two requests: A's last and B's.
   */
  private void observeSubmits() {
    subscription = view.submitEvents()
            .doOnNext(this::onSubmitRequested)
            .observeOn(ioScheduler)
            .compose((ObservableTransformer<SubmitEvent, SubmitEvent>) this::throttleSubmits)
            .doOnNext(this::trackSubmit)
            .flatMap((Function<SubmitEvent, ObservableSource<AccountResult<VoteResponse>>>) submitEvent ->
                    api.voteComment(articleId, submitEvent.getCommentId(), submitEvent.vote))
            .subscribe(this::onVoteResponse, this::handleSubmitError);
  }

  /**
   * Throws instead of returning a flag, so a logged-out action ends its stream through the error
   * path that handleError inspects.
   */
  private void ensureLoggedIn() {
    if (!loginState.isLoggedIn()) {
      throw new UserNotLoggedException();
    }
  }

  /**
   * Requests the page after the current pager's token and records the response on the pager as it
   * arrives. Errors become failure results, so the outer switchMap stream keeps running.
   */
  private Observable<AccountResult<List<CommentUi>>> fetchPage() {
    return api.getComments(articleId, pager.nextToken())
            .doOnNext(pager::record)
            .map(mapper::mapCommentList)
            .onErrorReturn(this::toFailure)
            .subscribeOn(ioScheduler);
  }

  /**
   * Re-fetches from the start as many pages as pageCount() reports, using a fresh pager. If that
   * is 3, three requests run in turn. On success the fresh pager replaces the current one.
   * subscribeOn keeps the blocking requests off the caller's thread.
   */
  private Observable<AccountResult<List<CommentUi>>> fetchFirstPage() {
    return fetchPages(pager.pageCount())
            .doOnNext(this::onPageLoaded)
            .map(mapper::mapResponse)
            .onErrorReturn(this::toFailure)
            .subscribeOn(ioScheduler);
  }

  /**
   * A lastIndex of 0 or below means zero or one adapter items, and both count as empty.
   */
  private boolean isEmpty() {
    return view.lastIndex() <= 0;
  }

  /**
   * clear keeps the composite usable, which handleNotLoggedIn relies on when it re-attaches right
   * after calling this.
   */
  public void dispose() {
    disposables.clear();
    disposeLater(subscription);
    analytics.trackError(articleId);
  }

  private void openPostDialog(Boolean aBoolean) {
    view.openPostDialog();
  }

  /**
   * Requests the pages one after another, blocking on each. The first failed page returns its
   * error and discards the pages already fetched. A count of 0 returns success with no lists and
   * an untouched pager.
   */
  private Observable<PageResult> fetchPages(int pages) {
    return Observable.fromCallable(() -> {
      List<CommentList> items = new ArrayList<>();
      CommentPager p = new CommentPager();
      for (int i = 0; i < pages; i++) {
        String token = p.nextToken();
        AccountResult<CommentList> result = fetchCommentList(token);
        if (!result.isSuccess()) {
          return PageResult.failure(result.getError());
        } else {
          p.record(result);
        }
        items.add(result.getValue());
      }
      return PageResult.success(items, p);
    });
  }

  /**
   * One second after each refresh event, the api call for the event's article id runs. Each
   * emission from that call starts a full reload, and switchMap abandons an older reload.
   */
  private void observeRefreshes() {
    addDisposable(view.refreshEvents()
            .observeOn(ioScheduler)
            .delay(1L, TimeUnit.SECONDS)
            .flatMap((Function<RefreshEvent, ObservableSource<?>>) refreshEvent ->
                    api.deleteComment(articleId, refreshEvent.articleId))
            .switchMap(voteEvent -> fetchFirstPage())
            .observeOn(mainScheduler)
            .subscribe(this::onCommentsFetched, this::handleRefreshError));
  }

  /**
   * A click only registers an account callback and logs analytics. The empty-state message is
   * updated when that callback fires.
   */
  private void observeReloadRequests() {
    addDisposable(view.reloadEvents().subscribe(this::onReloadRequested));
  }

  private void onReplyRequested(ReplyEvent replyEvent) {
    view.openReplyDialog(replyEvent.commentId);
  }

  void startLoading() {
    loading = true;
  }

  private void onPostComment(TextEvent eventBus) {
    analytics.trackViewWithValue(articleId, eventBus.text, view.lastIndex());
    api.postComment(articleId, eventBus.text, eventBus.body.toString());
  }

  private void handlePostError(Throwable throwable) {
    reportError(throwable);
  }

  /**
   * Handles results of the retry stream. A failure goes to onAccountError, an empty list goes to
   * showComments, and any other list replaces what is shown.
   */
  void onCommentsLoaded(AccountResult<List<CommentUi>> result) {
    if (!checkResult(result)) {
      return;
    }
    loading = false;
    view.hideRefreshing();
    if (Converters.isEmpty(result.getValue())) {
      view.showComments();
    } else {
      view.replaceComments(result.getValue());
    }
  }

  /**
   * Blocks until the first emission and is called only inside fetchPages' callable. blockingFirst
   * rethrows an error, so a failing request fails the whole reload, which fetchFirstPage turns
   * into a failure result.
   */
  private AccountResult<CommentList> fetchCommentList(String token) {
    Observable<AccountResult<CommentList>> requestCommentsList = api.getComments(articleId, token);
    return requestCommentsList
            .blockingFirst();
  }

  /**
   * Clears the comment's local vote and redraws its row.
   */
  private void onVoteCleared(SubmitEvent submitEvent) {
    CommentUi model = submitEvent.comment;
    model.getComment().clearLocalVote();
    view.updateComment(model);
  }

  private void onVoteResponse(AccountResult<VoteResponse> voteResponseAccountResult) {
  }

  private void onCommentsFetched(AccountResult<List<CommentUi>> result) {
    onCommentsLoaded(result);
  }

  private void handleReplyError(Throwable throwable) {
    handleError(throwable, 1);
  }

  private void handleSubmitError(Throwable throwable) {
    handleError(throwable, 3);
  }

  /**
   * The first attach seeds the retry stream with 0, so the initial load neither invalidates the
   * api's data nor logs a retry.
   */
  public void attach(CommentsView view) {
    attachView(view, true);
  }

  /**
   * Handles scroll-load results by appending instead of replacing, then logs the current page
   * count.
   */
  void onCommentsRefreshed(AccountResult<List<CommentUi>> result) {
    if (!checkResult(result)) {
      return;
    }
    loading = false;
    view.hideRefreshing();
    view.appendComments(result.getValue());
    analytics.trackImpressionWithIndex(articleId, pager.pageCount());
  }

  /**
   * The retry stream is subscribed first, and its seed value starts a load at once. A second call
   * after a login failure passes false, so the seed is 1.
   */
  private void attachView(CommentsView view, boolean initializing) {
    this.view = view;
    observeOfflineRetries(initializing);
    observeCommentFabClicks();
    observePosts();
    observeLoadRequests();
    observeScrollLoad();
    observeReplyRequests();
    observeRefreshes();
    observeVotes();
    observeFlags();
    observeReloadRequests();
    observeSubmits();
    analytics.trackView(articleId);
  }

  private void handleConnectivityError(Throwable throwable) {
    reportError(throwable);
  }

  private void onFlagResult(AccountResult<FlagResponse> result) {
    if (!result.isSuccess()) {
      onAccountError(result.getError());
    } else {
      view.showReportSuccess();
      analytics.trackLink(articleId);
    }
  }

  /**
   * Type 0 only resets state. Type 1 (swipe or re-attach) and type 2 (offline retry) also log
   * through trackAction and call api.invalidate before the reload.
   */
  void onOfflineRetry(int type) {
    if (type != 0) {
      trackAction(type);
      api.invalidate(articleId);
    }
    loading = true;
    view.showRefreshing();
    // This runs in the caller's doOnNext before switchMap, so fetchPage reads its token from the
    // reset pager.
    pager.reset();
  }

  private void submitVote(VoteEvent voteEvent) {
    api.postComment(articleId, voteEvent.parentId, voteEvent.text);
  }

  private boolean checkResult(AccountResult<List<CommentUi>> result) {
    if (!result.isSuccess()) {
      onAccountError(result.getError());
      return false;
    }
    return true;
  }

  private void reportError(Throwable throwable) {
    onAccountError(toFailure(throwable).getError());
  }

  private FlagEvent onFlagConfirmed(FlagEvent event, EmptyEvent emptyEvent) {
    return event;
  }

  /**
   * Same as toFailure but typed for flag results. It prints the stack trace and wraps the
   * throwable in an SsoError.
   */
  private AccountResult<FlagResponse> toFlagFailure(Throwable e) {
    e.printStackTrace();
    SsoError.SsoErrorBuilder builder = new SsoError.SsoErrorBuilder(0);
    builder.setThrowable(e);
    return AccountResult.failure(builder.build());
  }

  private AccountResult<List<CommentUi>> toFailure(Throwable e) {
    e.printStackTrace();
    SsoError.SsoErrorBuilder builder = new SsoError.SsoErrorBuilder(0);
    builder.setThrowable(e);
    return AccountResult.failure(builder.build());
  }

  /**
   * The failed stream has ended, so everything is disposed and subscribed again. The re-attach
   * seeds 1, which logs, invalidates and reloads. The registered callback clears the list on the
   * next account result.
   */
  private void handleNotLoggedIn(int eventType) {
    setAccountCallback(result -> view.clearComments());
    analytics.trackClickWithIndex(articleId, eventType);
    dispose();
    attachView(view, false);
  }

  private void handleFlagError(Throwable throwable) {
    reportError(throwable);
  }

  private void handleRefreshError(Throwable throwable) {
    reportError(throwable);
  }

  private void onVoteRequested(VoteEvent voteEvent) {
    ensureLoggedIn();
  }

  /**
   * Any other value logs nothing.
   */
  private void trackAction(int eventType) {
    if (eventType == 1) {
      analytics.trackImpression(articleId);
    } else if (eventType == 2) {
      analytics.trackClick(articleId);
    }
  }

  /**
   * Clears the local vote before throwing, so the row does not keep a vote that will not be sent.
   */
  private void onSubmitRequested(SubmitEvent submitEvent) {
    if (!loginState.isLoggedIn()) {
      onVoteCleared(submitEvent);
      throw new UserNotLoggedException();
    }
  }

  private void trackSubmit(SubmitEvent submitEvent) {
    analytics.trackViewWithValue(articleId, submitEvent.text, submitEvent.vote);
  }

  private void handleLoadError(Throwable throwable) {
    handleError(throwable, 0);
  }

  private Observable<AccountResult<FlagResponse>> flagComment(FlagEvent flagEvent) {
    return api.flagComment(articleId, flagEvent.commentId)
            .onErrorReturn(this::toFlagFailure);
  }

  private void observeOfflineRetries(boolean initial) {
    // Seeds the stream: 0 on the first attach, 1 when re-attaching after a login error. The view's
    // own leading 0 is skipped so the first load runs once.
    int initialValue = initial ? 0 : 1;
    // skip(1) drops the view's leading 0 so that only initialValue seeds the stream. doOnNext
    // resets state before each fetch, and switchMap abandons an older fetch.
    addDisposable(view.refreshOrRetryEvents()
            .skip(1L)
            .startWith(initialValue)
            .doOnNext(this::onOfflineRetry)
            .switchMap(integer -> fetchPage())
            .observeOn(mainScheduler).subscribe(this::onCommentsLoaded, this::handleConnectivityError));
  }

  public boolean isLoading() {
    return loading;
  }

  /**
   * Disposes the given subscription four seconds later on the computation scheduler. The delay's
   * own subscription is not kept.
   */
  private void disposeLater(Disposable dispTask) {
    Observable.just(dispTask)
            .delay(4L, TimeUnit.SECONDS, computationScheduler)
            .subscribe(Disposable::dispose);
  }

  private boolean hasContent(TextEvent textEvent) {
    return !Converters.isBlank(textEvent.body.toString());
  }

  /**
   * Only a successful reload swaps the pager. On failure the current pager stays.
   */
  private void onPageLoaded(PageResult result) {
    if (result.hasData) {
      setPager(result.pager);
    }
  }

  private void setPager(CommentPager pager) {
    this.pager = pager;
  }

  /**
   * A network error shows the offline screen only when the list is empty (lastIndex 0 or less).
   * With comments on screen it shows a snackbar and the list stays visible.
   */
  private void onAccountError(SsoError error) {
    loading = false;
    view.hideRefreshing();
    if (error.isNetworkError() && isEmpty()) {
      view.showOffline();
    } else {
      view.showLoginError(error);
    }
    SsoError.logError(error, new SsoException.CommentsList(error));
  }

  /**
   * Only a missing login leads to re-attachment. Other errors are only logged.
   */
  private void handleError(Throwable throwable, int eventType) {
    if (throwable instanceof UserNotLoggedException) {
      handleNotLoggedIn(eventType);
    } else {
      timber.log.Timber.e(new SsoException.CommentsListThrowable(throwable));
    }
  }

  private void setAccountCallback(AccountCallback accountCallback) {
    loginState.setListener(accountCallback);
  }

  private void onCommentFabClicked(Boolean aBoolean) {
    ensureLoggedIn();
  }

  private void ensureLoggedInForReply(ReplyEvent replyEvent) {
    ensureLoggedIn();
  }

  private Observable<SubmitEvent> throttleSubmits(Observable<SubmitEvent> events) {
    return mapWithTimeout(events, SubmitEvent::getCommentId, computationScheduler);
  }

  // Buffers events for a few seconds and keeps only the last event of each key.
  static <T> Observable<T> mapWithTimeout(Observable<T> events, Function<? super T, ?> func,
                                          Scheduler scheduler) {
    // Windows with no events give empty lists that emit nothing. A window of [A1, B1, A2] keyed by
    // comment id emits A2 and B1.
    return events.buffer(4L, TimeUnit.SECONDS, scheduler)
            .flatMap((Function<List<T>, ObservableSource<? extends T>>) group -> mapEach(group, func));
  }

  /**
   * Each key's group emits its last element once iteration over the list completes.
   */
  static <T> Observable<T> mapEach(List<T> list, Function<? super T, ?> func) {
    return Observable.fromIterable(list)
            .groupBy(func)
            .flatMap((Function<GroupedObservable, ObservableSource<? extends T>>) matching -> matching.takeLast(1));
  }

  private void onReloadRequested(ReloadEvent reloadEvent) {
    setAccountCallback(result -> view.showEmptyState());
    analytics.trackClickWithIndex(articleId, 5);
  }

  private void addDisposable(Disposable disposable) {
    disposables.add(disposable);
  }

  /**
   * Reads the current pager, which a full reload may have replaced.
   */
  boolean hasMorePages() {
    return pager.hasMore();
  }

  /**
   * Contract that CommentsFragment implements. It supplies the streams subscribed on each attach
   * and the commands that switch between list, empty and offline states.
   */
  interface CommentsView {
    Observable<SubmitEvent> submitEvents();

    void showRefreshing();

    void showComments();

    void showOffline();

    Observable<ReplyEvent> replyEvents();

    void showReportSuccess();

    Observable<EmptyEvent> ssoEvents();

    Observable<Integer> loadMoreEvents();

    void openPostDialog();

    Observable<FlagEvent> flagEvents();

    Observable<ReloadEvent> reloadEvents();

    Observable<Integer> refreshOrRetryEvents();

    Observable<VoteEvent> voteEvents();

    void showLoginError(SsoError error);

    void updateComment(CommentUi model);

    void openReplyDialog(String articleId);

    void replaceComments(List<CommentUi> items);

    void appendComments(List<CommentUi> items);

    Observable<Boolean> commentFabClicks();

    void showEmptyState();

    void clearComments();

    void hideRefreshing();

    int lastIndex();

    Observable<RefreshEvent> refreshEvents();
  }
}

/*
 * Fragment that shows the comments of one article and serves as the presenter's view.
 * onViewCreated reads the article id and top padding from the arguments, builds the list, the
 * empty and offline views and the paginator, then attaches a presenter that subscribes to the
 * streams this class exposes. Adapter and offline-view actions are pushed into one shared
 * PublishSubject, and each typed event method filters that subject down to a single event
 * subclass. The presenter calls back into the show, hide and list methods to switch between list,
 * empty and offline states. The host context must implement CommentsListParentView.
 */
package com.alsazo.commenting.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources.strings.LayoutIds;
import app.resources.strings.StringIds;
import app.resources.strings.ViewIds;
import com.paginate.Paginate;
import com.paginate.recycler.RecyclerPaginate;

import com.google.android.material.snackbar.Snackbar;
import com.alsazo.account.ErrorSnackbar;
import com.alsazo.account.SsoError;
import com.alsazo.commenting.events.EmptyEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class CommentsFragment extends Fragment implements CommentsListPresenter.CommentsView {

  /**
   * The adapter and offline view push into this subject, and the typed accessors below read from
   * it. As a PublishSubject it does not replay events sent before a subscriber exists.
   */
  PublishSubject<CommentEvent> events = PublishSubject.create();
  /**
   * Handed to Paginate when the list is bound in onViewCreated.
   */
  private final Paginate.Callbacks scrollListener = new ListStateCallbacks(this);
  /**
   * Given to the empty-state view when setupEmptyState builds it.
   */
  private EmptyStateView.EmptyStateListener emptyListener = new EmptyStateDelegate(this);

  /**
   * Created and attached in onViewCreated, and disposed in onDestroyView.
   */
  CommentsListPresenter presenter;
  /**
   * Set from the host context in onAttach and null before then.
   */
  CommentsListParentView parentView;
  private SsoSession ssoSession;
  private CommentsAdapter adapter;
  private RecyclerView recyclerView;
  private Paginate paginator;
  private View rootView;
  private SwipeRefreshLayout refreshLayout;
  private EmptyStateView emptyState;
  private OfflineView offlineState;

  /**
   * Tells the paginator that nothing more can be loaded, so reaching the end of the list no longer
   * triggers load-more. The paginator only exists after onViewCreated.
   */
  private void stopPaging() {
    paginator.setHasMoreDataToLoad(false);
  }

  /**
   * Wraps the swipe gesture as a stream that emits 1 on each pull. The layout holds a single
   * listener, so a later subscriber replaces an earlier one. Cancelling clears the listener.
   */
  private Observable<Integer> refreshes() {
    return Observable.create((ObservableOnSubscribe<Integer>) e -> {
      refreshLayout.setOnRefreshListener(() -> e.onNext(1));
      e.setCancellable(() -> {
        refreshLayout.setOnRefreshListener(null);
      });
    });
  }

  /**
   * Same as create with a top padding of 0.
   */
  public static CommentsFragment newInstance(String articleId) {
    return create(articleId, 0);
  }

  /**
   * hide() stops callers from pushing into the subject, and filter plus cast narrow the shared
   * stream to submit events. The other typed accessors work the same way.
   */
  @Override public Observable<SubmitEvent> submitEvents() {
    return events.hide()
        .filter((Predicate<CommentEvent>) event -> event instanceof SubmitEvent)
        .cast(SubmitEvent.class);
  }

  @Override public void showRefreshing() {
    // While the adapter holds no items the spinner is left unchanged.
    if (adapter.getItemCount() <= 0) {
      return;
    }
    refreshLayout.setRefreshing(true);
  }

  /**
   * The presenter calls this when a load returns an empty list. It shows the empty-state view and
   * hides the list and the offline view.
   */
  @Override public void showComments() {
    emptyState.show();
    hideView(recyclerView);
    offlineState.hide();
  }

  /**
   * Paging stops first, so no load-more fires while the list is hidden. The parent is then told
   * that the comments are gone.
   */
  @Override public void showOffline() {
    stopPaging();
    offlineState.show();
    emptyState.hide();
    parentView.onCommentsCleared();
    hideView(recyclerView);
  }

  @Override public Observable<ReplyEvent> replyEvents() {
    return events.hide()
        .filter((Predicate<CommentEvent>) event -> event instanceof ReplyEvent)
        .cast(ReplyEvent.class);
  }

  @Override public void showReportSuccess() {
    Snackbar.make(rootView, StringIds.trinity_mirror_report_success, Snackbar.LENGTH_LONG)
        .show();
  }

  /**
   * The presenter waits for these login events before sending each flag request.
   */
  @Override public Observable<EmptyEvent> ssoEvents() {
    return ssoSession.loginEvents();
  }

  /**
   * Each load-more event becomes 0. The presenter uses only its arrival, not the value.
   */
  @Override public Observable<Integer> loadMoreEvents() {
    return events.hide()
        .filter((Predicate<CommentEvent>) event -> event instanceof LoadMoreEvent)
        .map(event -> 0);
  }

  /**
   * Passes an empty id where openReplyDialog passes the target comment's id.
   */
  @Override public void openPostDialog() {
    PostCommentDialogActivity.start(getActivity(), "",
        getString(StringIds.trinity_mirror_dialog_post_title_post));
  }

  @Override public Observable<FlagEvent> flagEvents() {
    return events.hide()
        .filter((Predicate<CommentEvent>) event -> event instanceof FlagEvent)
        .cast(FlagEvent.class);
  }

  /**
   * Requires setupEmptyState to have run, because emptyState is null before that.
   */
  @Override public Observable<ReloadEvent> reloadEvents() {
    return emptyState.observeClicks();
  }

  /**
   * Emits 0 first, then 1 for each swipe and 2 for each offline retry. The presenter skips this
   * leading 0 and passes the values to onOfflineRetry, where any nonzero value also logs analytics
   * and invalidates the api's data.
   */
  @Override public Observable<Integer> refreshOrRetryEvents() {
    return refreshes().mergeWith(offlineState.retryEvents()).startWith(Integer.valueOf(0));
  }

  @Override public Observable<VoteEvent> voteEvents() {
    return events.hide()
        .filter((Predicate<CommentEvent>) event -> event instanceof VoteEvent)
        .cast(VoteEvent.class);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // If the host does not implement the parent interface, this fails at attach time with an
    // IllegalStateException instead of failing later.
    try {
      this.parentView = (CommentsListParentView) context;
    } catch (ClassCastException e) {
      throw new IllegalStateException("Parent activity must implement: CommentsListParentView");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(LayoutIds.trinity_mirror_fragment_comments, container, false);
  }

  /**
   * Unbinds the paginator and disposes the presenter's subscriptions, then tells the parent the
   * list is cleared before the views are torn down.
   */
  @Override public void onDestroyView() {
    paginator.unbind();
    presenter.dispose();
    parentView.onCommentsCleared();
    super.onDestroyView();
  }

  /**
   * Order matters here. The list, empty and offline views must exist before presenter.attach,
   * because attaching subscribes to streams that use them. The arguments come from create.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    rootView = view;
    bindViews(view);
    Bundle args = getArguments();
    String articleId = args.getString("extra_article_id");
    int paddingTop = args.getInt("extra_padding_top");
    setupList(articleId, paddingTop);
    setupEmptyState(view, paddingTop);
    setupOfflineView(view, paddingTop);
    ssoSession = SsoSession.create(getContext());
    presenter = CommentsListPresenter.create(articleId);
    RecyclerPaginate.Builder builder = Paginate.with(recyclerView, scrollListener);
    // A threshold of 1 triggers load-more when scrolling reaches within one item of the end.
    builder.setLoadingTriggerThreshold(1);
    paginator = builder.build();
    // Attached last, so every view that the presenter's streams use is already bound.
    presenter.attach(this);
  }

  @Override public Observable<Boolean> commentFabClicks() {
    return parentView.commentFabClicks();
  }

  /**
   * This can be called before the empty-state view is built, and then it does nothing.
   */
  @Override public void showEmptyState() {
    if (emptyState != null) {
      emptyState.updateMessage();
    }
  }

  @Override public void clearComments() {
    adapter.refreshHeader();
  }

  @Override public void hideRefreshing() {
    refreshLayout.setRefreshing(false);
  }

  /**
   * Returns -1 for an empty adapter and 2 for three items. The presenter's isEmpty treats 0 or
   * less as empty, so a single item also counts as empty.
   */
  @Override public int lastIndex() {
    return recyclerView.getAdapter().getItemCount() - 1;
  }

  @Override public Observable<RefreshEvent> refreshEvents() {
    return events.hide()
        .filter((Predicate<CommentEvent>) event -> event instanceof RefreshEvent)
        .cast(RefreshEvent.class);
  }

  /**
   * The values go into the argument bundle so they survive when the fragment is re-created.
   * onViewCreated reads them back under the same keys.
   */
  public static CommentsFragment create(String articleId, int paddingTop) {
    CommentsFragment f = new CommentsFragment();
    Bundle args = new Bundle();
    args.putString("extra_article_id", articleId);
    args.putInt("extra_padding_top", paddingTop);
    f.setArguments(args);
    return f;
  }

  private void setupList(String articleId, int paddingTop) {
    // The adapter gets the shared subject, so its item actions reach the streams the presenter
    // reads.
    adapter = new CommentsAdapter(articleId, events, paddingTop);
    Context context = getContext();
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);
  }

  private void bindViews(View view) {
    refreshLayout = view.findViewById(ViewIds.trinity_mirror_comments_refresh_layout);
    recyclerView = view.findViewById(ViewIds.trinity_mirror_comments_recycler_view);
  }

  @Override public void appendComments(List<CommentUi> comments) {
    // Used for scroll-loaded pages, while replaceComments handles full reloads.
    adapter.appendItems(comments);
  }

  /**
   * Swaps in the new list, makes the list the only visible state and notifies the parent.
   */
  @Override public void replaceComments(List<CommentUi> comments) {
    adapter.setItems(comments);
    showView(recyclerView);
    emptyState.hide();
    offlineState.hide();
    parentView.onCommentsUpdated();
  }

  private void setupEmptyState(View v, int padding) {
    ViewStub stub = v.findViewById(ViewIds.trinity_mirror_comments_empty_stub);
    emptyState = EmptyStateView.create(stub, emptyListener, padding);
  }

  private void setupOfflineView(View v, int padding) {
    ViewStub stub = v.findViewById(ViewIds.trinity_mirror_comments_offline_stub);
    // Shares the event subject, so retry clicks come back through retryEvents.
    offlineState = new OfflineView(stub, events, padding);
  }

  @Override public void showLoginError(SsoError error) {
    stopPaging();
    ErrorSnackbar.showError(error, rootView, getActivity());
  }

  @Override public void updateComment(CommentUi comment) {
    adapter.updateItem(comment);
  }

  @Override public void openReplyDialog(String commentId) {
    PostCommentDialogActivity.start(getActivity(), commentId,
        getString(StringIds.trinity_mirror_dialog_post_title_reply));
  }

  /**
   * OfflineView also uses these helpers. GONE removes the view from layout as well as hiding it.
   */
  static void hideView(View view) {
    view.setVisibility(View.GONE);
  }

  static void showView(View view) {
    view.setVisibility(View.VISIBLE);
  }

}

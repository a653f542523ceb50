/*
 * Drives an article screen. After bindArticle supplies the article and Taco id, initialize
 * attaches five scroll listeners to the view, starts loading the article's content from
 * ArticleContentDataStore, and registers this object so its @Subscribe methods receive
 * content-processing and text-size events. scheduleContentProcessing queues a background
 * processing job and a ten-second retry. The job's done event, or the retry, leads either to
 * another load or to an error display. release reports the article open with the deepest scroll
 * percentage reached, disposes the pending Rx chains, detaches the listeners, and cancels Volley
 * requests tagged with the article id. startTimeMillis survives recreation through saveState and
 * initialize.
 */
package com.solrodor.news.ui.article.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.squareup.otto.Subscribe;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.ArticleContentDataStore;
import com.solrodor.library.data.cache.dbcache.dbhelper.CompositeId;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.config.ConfigurationManager;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Author;
import com.solrodor.library.data.data.Container;
import com.solrodor.library.data.data.Content;
import com.solrodor.library.data.data.Taco;
import com.solrodor.library.data.data.Tag;
import com.solrodor.library.data.data.TopicArticleKey;
import com.solrodor.library.data.jobs.ArticleContentProcessorJob;
import com.solrodor.library.data.jobs.Priority;
import com.solrodor.library.data.jobs.TMJobManager;
import com.solrodor.library.event.ContentJobProcessDoneEvent;
import com.solrodor.library.event.TextSizeChangedEvent;
import com.solrodor.library.utils.StringUtils;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.article.presenter.ArticleView2;
import com.solrodor.news.ui.article.fragment.footer.ArticleReadScrollListener;
import com.solrodor.news.ui.article.fragment.g.ArticleRelatedItem;
import com.solrodor.news.ui.article.fragment.g.IdleScrollListener;
import com.solrodor.news.ui.article.fragment.g.TaboolaNotifyScrollListener;
import com.solrodor.news.ui.topic.detail.TopicDetailActivity;
import com.solrodor.news.utils.TagTopicSaver;
import com.solrodor.news.utils.scrolltracking.ScrollDepthTracker;
import com.walesonline.R;

import app.glide.LoggerSingleton;
import app.util.RxUtils;
import app.util.SchedulerProvider;


import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ArticleContentPresenter {

  final private ArticleView view;

  private ObjectGraph objectGraph;
  private TagTopicSaver tagTopicSaver;
  private SchedulerProvider schedulers;

  private String tacoId;
  ArticleUi article;
  /**
   * Moment the screen was first opened, stored in the Bundle under "scor" so a recreated screen
   * keeps the original value.
   */
  private long startTimeMillis;

  private Disposable tagDisposable;
  private ScrollDepthTracker scrollListener;
  private Disposable contentDisposable;
  private Disposable pendingDisposable;
  private Disposable retryDisposable;

  /**
   * The listener instances are kept so release can pass the same objects to removeListener.
   */
  private IdleScrollListener adItem;
  private RecyclerView.OnScrollListener relatedItem;
  private RecyclerView.OnScrollListener footerItem;
  private RecyclerView.OnScrollListener headerItem;

  ArticleContentPresenter(ArticleView view) {
    this.view = view;
  }

  /**
   * Reads article and tacoId throughout (listeners, header image, content key), so bindArticle
   * must be called before this.
   */
  void initialize(Bundle savedInstanceState) {
    objectGraph = new ObjectGraph();

    schedulers = objectGraph.get(SchedulerProvider.class);
    tagTopicSaver = new TagTopicSaver(
        objectGraph.get(TacoHelper.class), objectGraph.get(ConfigurationManager.class));

    initHeaderItem();
    initScrollListener();
    initAdItem();
    initRelatedItem();
    initFooterItem();

    if (shouldBlurBackground()) {
      view.showHeaderImage(article.getSmallImageUrl());
    }

    loadContent();

    // Registration here and unregistration in release bound the period during which
    // onContentProcessed and onTextSizeChangeEvent receive events.
    LoggerSingleton.INSTANCE.getLogger().register(this);
    restoreStartTime(savedInstanceState);
  }

  public String getContainerName() {
    // Assumes the host activity implements ArticleView2, otherwise the cast throws; a null Taco
    // yields an empty string rather than null.
    Container taco = ((ArticleView2) view.getActivity()).getTaco();
    return taco != null ? taco.getName() : "";
  }

  public String getVideoAdId() {
    Taco taco = ((ArticleView2) view.getActivity()).getTaco();
    return taco != null ? taco.getVideoAdId() : "";
  }

  public Content getCurrentContent() {
    return view.getCurrentContent();
  }

  private void restoreStartTime(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      startTimeMillis = savedInstanceState.getLong("scor");
    }
    // Zero means no saved value: with no Bundle, or a Bundle without "scor" (getLong then returns
    // 0), the current time is used; a saved 1700 is kept as 1700.
    if (startTimeMillis == 0) {
      startTimeMillis = System.currentTimeMillis();
    }
  }

  public void startActivityIntent(Intent intent) {
    view.getActivity().startActivity(intent);
  }

  protected boolean shouldBlurBackground() {
    return view.getActivity().getResources().getBoolean(R.bool.displayArticleDetailBlurredBackground);
  }

  /**
   * Order matters: trackArticleOpen reads scrollListener's max percentage, so it has to run before
   * releaseScrollListener sets that field to null.
   */
  void release() {
    if (view.isScrollable()) {
      trackArticleOpen();
    }

    LoggerSingleton.INSTANCE.getLogger().unregister(this);

    // Each chain is disposed and its field nulled, so that a later null check such as the one in
    // scheduleContentProcessing sees no live subscription.
    RxUtils.dispose(retryDisposable);
    retryDisposable = null;

    RxUtils.dispose(contentDisposable);
    contentDisposable = null;

    RxUtils.dispose(pendingDisposable);
    pendingDisposable = null;

    RxUtils.dispose(tagDisposable);
    tagDisposable = null;

    releaseHeaderItem();
    releaseScrollListener();
    releaseAdItem();
    releaseRelatedItem();
    releaseFooterItem();

    // Volley's cancelAll matches requests whose tag equals the article id.
    cancelArticleRequests();
  }

  private void releaseHeaderItem() {
    view.removeListener(headerItem);
    headerItem = null;
  }

  private void releaseScrollListener() {
    view.removeListener(scrollListener);
    scrollListener = null;
  }

  private void releaseAdItem() {
    view.removeListener(adItem);
    adItem = null;
  }

  private void releaseRelatedItem() {
    view.removeListener(relatedItem);
    relatedItem = null;
  }

  private void releaseFooterItem() {
    view.removeListener(footerItem);
    footerItem = null;
  }

  public void showOfflineError() {
    view.showOfflineError();
  }

  private void initAdItem() {
    adItem = new IdleScrollListener(view);
    view.addListener(adItem);
  }

  private void initRelatedItem() {
    SessionComponent sessionComponent = objectGraph.get(SessionComponent.class);
    relatedItem =
        new ArticleRelatedItem(view, article, sessionComponent.getRecommendationTracker());
    view.addListener(relatedItem);
  }

  private void initScrollListener() {
    scrollListener = new ScrollDepthTracker(view.getLayoutManager());
    view.addListener(scrollListener);
  }

  private void initFooterItem() {
    SessionComponent sessionComponent = objectGraph.get(SessionComponent.class);
    footerItem = new ArticleReadScrollListener(view, article,
                                               sessionComponent.getProfileActions());
    view.addListener(footerItem);
  }

  private void initHeaderItem() {
    headerItem = new TaboolaNotifyScrollListener(view, article);
    view.addListener(headerItem);
  }

  private void loadContent() {
    TopicArticleKey articleKey = article.getTacoArticleId(tacoId);
    // The scheduler transformer moves the store query off the main thread and delivers the result
    // back through ArticleContentSubscriber.
    contentDisposable = objectGraph.get(ArticleContentDataStore.class).getObjectObservable(articleKey)
        .compose(this.<List<Content>>schedulerTransformer())
        .subscribeWith(createContentSubscriber());
  }

  final void onContentReceived(List<Content> contents) {
    // A result has arrived, so the pending ten-second retry is cancelled and cannot trigger a
    // duplicate load or error.
    RxUtils.dispose(retryDisposable);

    view.showContent(contents);
  }

  final void onContentError() {
    RxUtils.dispose(retryDisposable);

    view.showError();
  }

  /**
   * Each call enqueues a new job, but a retry timer is only started when none is pending; a
   * disposed one counts as absent.
   */
  final void scheduleContentProcessing() {
    enqueueContentJob(article, tacoId);

    if (retryDisposable == null || retryDisposable.isDisposed()) {

      retryDisposable = RxUtils.schedule(createRetryAction(),
                                              10L,
                                              TimeUnit.SECONDS);
    }
  }

  private <T> SingleTransformer<T, T> schedulerTransformer() {
    return schedulers.singleTransformer();
  }

  private void trackArticleOpen() {
    objectGraph.get(SessionComponent.class).getAnalyticsHelper().openArticle(
        article.getArticleShortId(),
        article.getShareText(),
        formatAuthors(article.getAuthors()),
        article.getPublishedDate(),
        article.getShareUrl(),
        scrollListener.getMaxPercentage(),
        article.getTags()
    );
  }

  private String formatAuthors(List<Author> authors) {
    // Runs synchronously over the list, so blockingGet does not wait; for example, "Ann Lee" and
    // "Bob" become "ANN LEE, BOB". The fixed UK locale keeps the case mapping independent of the
    // device locale.
    return Observable.fromIterable(authors)
        .map(Author::getAuthorName)
        .toList()
        .map(authorNames -> StringUtils.join(authorNames, ", ").toUpperCase(Locale.UK))
        .blockingGet();
  }

  private void cancelArticleRequests() {
    objectGraph.get(RequestQueue.class).cancelAll(article.getArticleId());
  }

  private DisposableSingleObserver<List<Content>> createContentSubscriber() {
    return new ArticleContentSubscriber(this);
  }

  void bindArticle(ArticleUi article, String tacoId) {
    this.article = article;
    this.tacoId = tacoId;
  }

  private Consumer<Long> createRetryAction() {
    // After ten seconds, feeds a done event for this article into onContentProcessed, so the same
    // loaded and id checks apply as for a real job completion.
    return o -> {
      Timber.d("#retryLoadContent: %s", article.getArticleId());

      onContentProcessed(new ContentJobProcessDoneEvent(article.getArticleId(), true));
    };
  }

  // region Content processing

  private void enqueueContentJob(ArticleUi article, String tacoId) {
    // Increments a shared static counter, so each job enqueued gets a value one higher than the
    // previous one.
    int priority = ++Priority.dynamicVeryHigh;
    // The table id must be numeric; otherwise Long.parseLong throws NumberFormatException.
    CompositeId compositeId =
        new CompositeId(Long.parseLong(article.getTableId()), "ARTICLE_");
    ArticleContentProcessorJob job =
        new ArticleContentProcessorJob(priority, tacoId, article.getArticleId(), compositeId, false);
    objectGraph.get(TMJobManager.class).addJobInBackground(job);
  }

  //endregion

  @Subscribe
  public void onContentProcessed(ContentJobProcessDoneEvent event) {
    Timber.d("#onContentProcessed: %s [view.isContentLoaded=%s]", event.getArticleId(),
            view.isContentLoaded());
    // Events for other articles (compared ignoring case), or events arriving once content is
    // already shown, are ignored.
    if (!view.isContentLoaded() && event.getArticleId().equalsIgnoreCase(article.getArticleId())) {
      if (event.isParsingError()) {
        onContentError();
      } else {
        loadContent();
      }
    }
  }

  @Subscribe
  public void onTextSizeChangeEvent(TextSizeChangedEvent event) {
    view.onTextSizeChanged();
  }

  public long getStartTimeMillis() {
    return startTimeMillis;
  }

  public void onTagClicked(View view) {
    // Uses only the first tag; the tag list must be non-empty or get(0) throws.
    Tag tag = article.getTagsList().get(0);

    // A new tap cancels any chain still running from a previous tap, so only the latest tap opens
    // a topic.
    RxUtils.dispose(tagDisposable);
    tagDisposable = tagTopicSaver.saveTag(tag)
        .andThen(trackTagClick(tag))
        .compose(schedulers.completableTransformer())
        .subscribe(() -> openTopic(view, tag));
  }

  private Completable trackTagClick(Tag tag) {
    return Completable.fromAction(
        () -> objectGraph.get(SessionComponent.class).getAnalyticsHelper()
            .tagClicked(article.getArticleId(), tag.getName())
    );
  }

  private void openTopic(View view, Tag tag) {
    Activity activityContext = this.view.getActivity();
    // The chain completes asynchronously and the activity may be gone or closing by then; in that
    // case nothing is started.
    if (activityContext == null || activityContext.isFinishing()) {
      return;
    }

    String tagName = tag.getName();
    activityContext.startActivity(TopicDetailActivity.createIntent(activityContext,
                                                                   TacoHelper.encodeTagTopicKey(tag.getId()),
                                                                   tagName));
  }

  void saveState(Bundle outState) {
    outState.putLong("scor", startTimeMillis);
  }

  public ArticleUi getArticle() {
    return article;
  }

  static boolean hasMultipleItems(List<Content> contents) {
    return contents.size() > 1;
  }
}

/*
 * Decides where the article comes from and loads it into the activity. initFromExtras takes a
 * whole article from the extras, then from saved state, or otherwise starts a fetch by id through
 * an ArticlePresenter2 whose ArticleLoadCallback feeds results back. start loads an available
 * article or waits while the fetch runs; pause stops a running fetch, and observeToolbar restarts
 * it. loadArticle adds the article fragment, may open comments, hides progress and binds the
 * article to the base presenter.
 */
package com.solrodor.news.ui.article.single;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.glide.AvailabilityCheck;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.article.presenter.ArticlePresenter;
import com.solrodor.news.article.presenter.ArticleView;
import com.solrodor.news.article.presenter.ArticlePresenter2;
import com.solrodor.news.bookmarks.data.BookmarksRepository;
import com.solrodor.news.ui.article.fragment.footer.NextArticlesFinder;
import com.solrodor.news.ui.article.fragment.h.DefaultTaboolaTracker;
import com.alsazo.account.SocialAuthService;

import timber.log.Timber;

public class SingleArticlePresenter extends ArticlePresenter<SingleArticleView> {

  /**
   * Non-null only while a fetch by id runs: set in fetchArticleById and cleared by cancelDeepLink;
   * isDeepLinking reads it.
   */
  private ArticlePresenter2 deepLinkController;
  /** Set when pause stopped a running deep link; observeToolbar (onStart) starts it again. */
  private boolean deepLinkStopped;

  /**
   * Kept so observeToolbar can refetch by article_id and shouldRedirectToComments can read its
   * flag.
   */
  private Bundle extras;
  private Bundle savedState;
  /**
   * Set from the extras, the saved state or the fetch callback; saveState writes it back.
   */
  private ArticleUi article;

  public SingleArticlePresenter(SingleArticleView view,
                                ArticlePresenter2 deepLinkController,
                                NextArticlesFinder nextArticlesFinder,
                                DefaultTaboolaTracker taboolaTracker,
                                AvailabilityCheck isNetworkAvailable,
                                BookmarksRepository bookmarksRepository,
                                SocialAuthService authService,
                                FlavorConfig flavorConfig) {
    super(view, deepLinkController, nextArticlesFinder, taboolaTracker, isNetworkAvailable, bookmarksRepository, authService, flavorConfig);
  }

  @Override
  public ArticleUi getArticle() {
    return article;
  }

  @Override
  public String getArticleId() {
    // Empty string until the article is known.
    return article == null ? "" : article.getTopicKey();
  }

  @Override
  public void start() {
    super.start();

    // With a fetch running, loading happens later, when its callback calls loadArticle.
    if (isDeepLinking()) {
      Timber.d("DeepLinkingController is working, lets give it some time.");
      return;
    }

    final ArticleUi article = this.article;
    // Reached when the extras held neither an article nor an id, or were null.
    if (article == null) {
      throw new IllegalStateException("ArticleUi can't be null at this point");
    }

    loadArticle(article);
  }

  @Override
  public void observeToolbar() {
    super.observeToolbar();
    if (deepLinkStopped) {
      deepLinkStopped = false;
      // Restarts with the id from the original extras; a fresh controller replaces the stopped
      // one.
      fetchArticleById(extras.getString("article_id"));
    }
  }

  @Override
  public void pause() {
    // A pending deep link is stopped so its callback cannot update a stopped view; it is started
    // again on the next start.
    deepLinkStopped = isDeepLinking();
    // Must follow the line above: cancelDeepLink clears the controller, after which isDeepLinking
    // reads false.
    cancelDeepLink();

    super.pause();
  }

  protected void fetchArticleById(String articleId) {
    Context context = view.getContext();

    // Each call builds a new controller with a callback that routes results into this presenter
    // and keeps the id for error analytics.
    ArticleLoadCallback callback = new ArticleLoadCallback(this, articleId);

    deepLinkController = new ArticlePresenter2(context, callback);
        deepLinkController.openLinkWithTarget("", articleId);
        deepLinkController.startPresenter();
  }

  public void initFromExtras(Bundle savedState, Bundle extras) {
    this.savedState = savedState;
    this.extras = extras;

    // Source order is a whole article in the extras, then one in saved state, then a fetch by id.
    // Example: a push intent after rotation finds article_ui in saved state and does not fetch
    // again. With null extras nothing is set, and start() then throws.
    if (extras == null) {
      Timber.e("Received null extras!");
      return;
    }

    if (extras.containsKey("article_ui")) {
      article = extras.getParcelable("article_ui");
    } else if (savedState != null && savedState.containsKey("article_ui")) {
      article = savedState.getParcelable("article_ui");
    } else if (extras.containsKey("article_id")) {
      fetchArticleById(extras.getString("article_id"));
    }
  }

  private void loadArticle(ArticleUi articleUi) {
    // Skipped while finishing, so a late fetch result adds no fragment to a closing screen.
    if (isActivityFinishing()) {
      return;
    }
    // The fragment is added before comments open and before the article is bound.
    view.showArticle(articleUi);

    if (shouldRedirectToComments()) {
      view.openComments(articleUi.getArticleId());
    }
    view.hideLoadingProgress();

    super.bindArticle(articleUi);
  }

  private boolean shouldRedirectToComments() {
    // Only when there is no saved state, so recreating the screen does not open comments a second
    // time.
    if (savedState == null) {
      return extras != null && extras.getBoolean("redirect_to_comments", false);
    }
    return false;
  }

  /**
   * Stops the deep linking controller, if one is running.
   */
  private void cancelDeepLink() {
    // Deep linking is tracked only by a non-null controller; the controller is cleared here.
    if (!isDeepLinking()) {
      return;
    }
    // An IllegalArgumentException from stopping is ignored, and the controller is cleared either
    // way.
    try {
      if (deepLinkController != null) {
        deepLinkController.stopPresenter();
      }
    } catch (IllegalArgumentException e) {
      // ignored
    }
    deepLinkController = null;
  }

  @Override
  public void onViewDestroyed() {
    super.onViewDestroyed();
  }

  private boolean isDeepLinking() {
    return deepLinkController != null;
  }

  private boolean isActivityFinishing() {
    // Assumes the view's context is an Activity, as SingleArticleActivity returns itself.
    return ((Activity) view.getContext()).isFinishing();
  }

  public void saveState(Bundle outState) {
    // Nothing is saved while a fetch is pending, so a recreated screen fetches by id again.
    if (article != null) {
      outState.putParcelable("article_ui", article);
    }
  }

  /**
   * Receives the fetch controller's events and forwards them to the presenter and its view.
   */
  private static class ArticleLoadCallback implements ArticleView {
    private SingleArticlePresenter presenter;

    private String articleId;

    public ArticleLoadCallback(SingleArticlePresenter presenter, String articleId) {
      this.articleId = articleId;
      this.presenter = presenter;
    }

    @Override
    public void showArticle(ArticleUi articleUi) {
      // Stored first so saveState and getArticle see the fetched article.
      presenter.article = articleUi;

      presenter.loadArticle(articleUi);
    }

    @Override
    public void showLoading() {
      presenter.view.showLoading();
    }

    @Override
    public void hideLoading() {
      presenter.view.hideLoadingProgress();

      // Ending the load also clears the controller, so isDeepLinking becomes false and pause will
      // not restart the fetch.
      presenter.cancelDeepLink();
    }

    @Override
    public void openCustomTab(String url) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void showError() {
      // Shows the exit dialog and reports the unavailable id through session analytics.
      presenter.view.showErrorDialog();

      presenter.graph.get(SessionComponent.class)
          .getAnalyticsHelper()
          .unavailablePnArticle(articleId);
    }

    /**
     * With no network, the exit dialog is shown too.
     */
    @Override
    public void showOfflineError() {
      presenter.view.showErrorDialog();
    }
  }
}

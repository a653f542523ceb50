/*
 * Shows one article, either passed whole or fetched by id, with a floating action button, a bottom
 * toolbar and a comments panel. onCreate waits for app setup, binds views, wires the toolbar, fab
 * clicks and bottom toolbar, and then builds the presenter. The presenter reads the intent extras
 * and calls back through SingleArticleView to add the article fragment, open comments or report
 * errors. Comments are pushed onto the fragment back stack, and BackStackListener hides the bottom
 * navigation until that stack is empty again. The push and redirect-to-comments extras decide what
 * back and the exit dialog do.
 */
package com.solrodor.news.ui.article.single;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import app.glide.AvailabilityCheck;
import app.util.RxUtils;
import app.util.SchedulerProvider;
import app.util.SnackbarUtils;
import app.util.ViewUtils;
import app.taboola.TaboolaConfig;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Author;
import com.solrodor.library.data.data.Taco;
import com.solrodor.news.MirrorApp;
import com.solrodor.news.AccountProvider;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.base.BaseActivity;
import com.solrodor.news.ads.melsadex.MelsadexAdGate;
import com.solrodor.news.article.presenter.ArticleComponentFactory;
import com.solrodor.news.article.presenter.ArticleDetailScope;
import com.solrodor.news.article.presenter.FadeAnimations;
import com.solrodor.news.article.presenter.SlideAnimations;
import com.solrodor.news.bookmarks.data.BookmarksRepository;
import com.solrodor.news.ui.article.fragment.ArticleDetailFragment;
import com.solrodor.news.ui.article.fragment.footer.NextArticlesFinder;
import com.solrodor.news.ui.article.fragment.h.DefaultTaboolaTracker;
import com.solrodor.news.utils.NestedScrollViewBehavior;
import com.solrodor.news.ui.article.shared.bottom_toolbar.BottomToolbarView;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.solrodor.news.ui.view.fab_bottom_navigation_anim.FabToBottomNavigationAnim;
import com.solrodor.news.utils.AuthorActions;
import com.solrodor.news.utils.DialogFactory;
import com.solrodor.news.utils.ToolbarStyler;
import com.solrodor.news.utils.ViewAnimationUtils;
import com.solrodor.news.utils.featurediscovery.FeatureDiscoveryPrompts;
import com.jaltevio.taboola.data.TaboolaApi;
import com.alsazo.commenting.view.CommentsFragment;
import com.walesonline.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SingleArticleActivity extends BaseActivity implements SingleArticleView {
  private SingleArticlePresenter presenter;

  /**
   * Built on the thread that creates the activity, the main thread, so delayed fab animations run
   * on the UI thread.
   */
  private Handler handler = new Handler();
  private Disposable fabClickDisposable;
  /**
   * A single shared click stream: the view keeps only one click listener, so share() lets the
   * subscription in bindFabClicks and those made through commentFabClicks all use it.
   */
  private Observable<Object> fabClicks;
  /**
   * Created on the first setLoading(true) and kept for reuse.
   */
  private Dialog progressDialog;

  @BindView(R.id.activity_article_detail_root) CoordinatorLayout coordinatorLayout;
  @BindView(R.id.article_detail_external_loading_ProgressBar) ProgressBar loadingProgressBar;
  @BindView(R.id.activity_article_detail_Toolbar) Toolbar toolbar;
  @BindView(R.id.comments_content_view) View commentsContentView;
  @BindView(R.id.article_detail_fab) FloatingActionButton floatingActionButton;
  @BindView(R.id.article_detail_bottom_toolbar) BottomToolbarView bottomNavigationView;

  /**
   * Animates between the fab and the bottom toolbar; created in initBottomToolbar, so it is null
   * until onCreate has run that step.
   */
  private FabToBottomNavigationAnim fabNavigation;

  /**
   * One instance, so each add call and the listener's own removal refer to the same object.
   */
  private final FragmentManager.OnBackStackChangedListener backStackListener = new BackStackListener(this);

  /**
   * Kept in a field so onCommentsCleared can remove this same pending instance from the handler.
   */
  final Runnable fabAnimateRunnable = () -> ViewAnimationUtils.scaleIn(floatingActionButton);

  /**
   * Attached to the bottom toolbar while it is visible and detached while comments are shown; see
   * setBottomToolbarBehavior.
   */
  private CoordinatorLayout.Behavior bottomToolbarBehavior =
      new NestedScrollViewBehavior(new BottomToolbarScrollListener(this));

  /**
   * The presenter prefers this whole article and then needs no fetch.
   */
  public static Intent createIntent(Context context, ArticleUi article) {
    return new Intent(context, SingleArticleActivity.class).putExtra("article_ui", article);
  }

  /**
   * setFlags replaces any flags with NEW_TASK, so the intent can start from outside an activity;
   * the push marker makes back and the exit dialog go to the main screen.
   */
  public static Intent createPushIntent(Context context, String articleId) {
    return createIntentForId(context, articleId)
        .putExtra("is_opened_from_push", true)
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  }

  /**
   * Comments open once the article is shown, except when state is being restored, and back then
   * closes the activity outright.
   */
  public static Intent createCommentsIntent(Context context, String articleId) {
    return createIntentForId(context, articleId).putExtra("redirect_to_comments", true);
  }

  /**
   * With only an id, the presenter fetches the article before showing it.
   */
  public static Intent createIntentForId(Context context, String articleId) {
    return new Intent(context, SingleArticleActivity.class).putExtra("article_id", articleId);
  }

  /**
   * False when the extra is absent; package-private so ExitDialogClickListener can call it.
   */
  final boolean isOpenedFromPush() {
    return getIntent().getBooleanExtra("is_opened_from_push", false);
  }

  private boolean isRedirectToComments() {
    return getIntent().getBooleanExtra("redirect_to_comments", false);
  }

  private void initProgressDialog() {
    progressDialog = DialogFactory.createProgressDialog(this);
  }

  /**
   * Listeners are not kept across recreation, but the back stack is. If comments are still stacked
   * after a restore, the listener is registered again and the bottom navigation is hidden to
   * match.
   */
  private void addBackStackListener() {
    FragmentManager fragmentManager = getSupportFragmentManager();

    if (fragmentManager.getBackStackEntryCount() > 0) {
      fragmentManager.addOnBackStackChangedListener(backStackListener);
      hideBottomNavigation();
    }
  }

  private void bindGraph() {
    ArticleDetailScope.putScope(this, getObjectGraph(), null);
  }

  private void unregisterGraph() {
    ArticleDetailScope.removeScope(this, getObjectGraph());
  }

  /**
   * Starts with the scroll behavior attached and the default menu items; the fab animator is given
   * the fab margin dimension.
   */
  private void initBottomToolbar() {
    setBottomToolbarBehavior(true);

    List<BottomToolbarView.ToolbarItem> items = BottomToolbarView.ToolbarItemFactory.createDefaultItems(this);

    bottomNavigationView.setMenuItems(items);

    fabNavigation = new FabToBottomNavigationAnim(floatingActionButton, bottomNavigationView,
        getResources().getDimensionPixelSize(R.dimen.article_detail_fab_margin));
  }

  /**
   * Attaches the click listener for the fab button.
   */
  private void bindFabClicks() {
    // Clicks are mapped to a unit value because only the event matters, not the view.
    fabClicks = RxView.clicks(floatingActionButton)
        .share()
        .map(v -> RxUtils.UNIT);

    // Each click brings the navigation view back through resetToolbar.
    fabClickDisposable = fabClicks.subscribe(unit -> {
      resetToolbar();
    });
  }

  /**
   * The navigation icon goes through onBackPressed so the push and comments rules apply. This also
   * runs again after comments are popped, to restore the toolbar.
   */
  private void setupToolbar() {
    ToolbarStyler.setupArticleToolbar(this, toolbar);

    setSupportActionBar(toolbar);

    toolbar.setNavigationOnClickListener(v -> onBackPressed());
  }

  /**
   * Skipped when finishing, so no dialog is put over a closing activity.
   */
  private void showExitDialog() {
    if (isFinishing()) {
      return;
    }
    Dialog dialog = DialogFactory.createNoArticleErrorDialog(this, new ExitDialogClickListener(this));
    dialog.show();
    // The width is set after show(), once the dialog's window is in use; the height wraps the
    // content.
    dialog.getWindow()
        .setLayout(getResources().getDimensionPixelSize(R.dimen.error_push_article_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Passing false removes the behavior so scrolling stops moving the toolbar. The cast needs the
   * toolbar to be a direct child of a CoordinatorLayout.
   */
  private void setBottomToolbarBehavior(boolean add) {
    ((CoordinatorLayout.LayoutParams) bottomNavigationView.getLayoutParams()).setBehavior(add ? bottomToolbarBehavior : null);
  }

  @Override public Observable<Integer> menuClicks() {
    return bottomNavigationView.getClicks();
  }

  @Override public void setCommentsEnabled(boolean enabled) {
    BottomToolbarView.ToolbarItemFactory.setCommentsVisible(bottomNavigationView, enabled);
  }

  @Override public void setBookmarkActivated(boolean activated) {
    BottomToolbarView.ToolbarItemFactory.setBookmarksActivated(bottomNavigationView, activated);
  }

  @Override public void setBookmarksEnabled(boolean enabled) {
    BottomToolbarView.ToolbarItemFactory.setBookmarksVisible(bottomNavigationView, enabled);
  }

  /**
   * Runs while the back stack holds comments: the comments container fades in, and the toolbar
   * slides out and stops reacting to scroll.
   */
  final void hideBottomNavigation() {
    FadeAnimations.fadeIn(commentsContentView);
    ViewAnimationUtils.slideOut(bottomNavigationView);
    setBottomToolbarBehavior(false);
  }

  /**
   * Reverse of hideBottomNavigation, run when the back stack empties; the fab icon changes when
   * the slide-in ends.
   */
  final void showBottomNavigation() {
    FadeAnimations.fadeOut(commentsContentView);
    ViewAnimationUtils.slideIn(bottomNavigationView, new FabIconAnimatorListener(this));
    setBottomToolbarBehavior(true);
  }

  /**
   * CLEAR_TASK with NEW_TASK empties the current task, so the main screen becomes its root instead
   * of leading back to this article.
   */
  final void startMainActivity() {
    Intent intent = new Intent(this, MainMirrorActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
  }

  @Override public void showError() {
    SnackbarUtils.showError(coordinatorLayout, getResources().getString(R.string.network_error_text));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ((MirrorApp) getApplication()).getSetupCompletable().blockingAwait();
    // Runs only after the blocking wait above, which holds the main thread until the application's
    // setup Completable has finished.
    setContentView(R.layout.activity_internal_link);

    ButterKnife.bind(this);

    // Order matters: views are bound first, and fabClicks and fabNavigation must exist before
    // initPresenter because the presenter may call back at once. The scope is registered last.
    setupToolbar();
    bindFabClicks();
    initBottomToolbar();
    initPresenter(savedInstanceState);
    bindGraph();
  }

  @Override public void onFollowed() {
    SnackbarUtils.show(coordinatorLayout, getString(R.string.snackbar_authors_follow));
  }

  @Override public void onUnfollowed() {
    SnackbarUtils.show(coordinatorLayout, getString(R.string.snackbar_authors_unfollow));
  }

  /**
   * The fab click subscription is disposed first, then the presenter is torn down, and the scope
   * is removed before super.
   */
  @Override protected void onDestroy() {
    RxUtils.dispose(fabClickDisposable);

    presenter.onViewDestroyed();

    unregisterGraph();

    super.onDestroy();
  }

  /**
   * Runs after onStart, once the fragment manager has restored its back stack.
   */
  @Override protected void onRestoreInstanceState(Bundle bundle) {
    super.onRestoreInstanceState(bundle);

    addBackStackListener();
    fabNavigation.onRestoreInstanceState(bundle);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // The presenter stores the loaded article so a recreated screen need not fetch it again.
    presenter.saveState(outState);
    fabNavigation.onSaveInstanceState(outState);
  }

  @Override protected void onStart() {
    super.onStart();

    // Pairs with onStop: the presenter restarts a fetch that pause stopped.
    presenter.observeToolbar();
  }

  @Override protected void onStop() {
    super.onStop();

    presenter.pause();
  }

  private void initPresenter(Bundle savedState) {
    ObjectGraph graph = getObjectGraph();

    // Dependencies come from the object graph. initFromExtras picks the article source, and start
    // either loads the article or waits for a running fetch, throwing if neither is available.
    presenter = ArticleComponentFactory.createSingleArticlePresenter(this, TaboolaConfig.INSTANCE.isEnabled(), graph.get(TaboolaApi.class),
        graph.get(SchedulerProvider.class), graph.get(AvailabilityCheck.class),
        graph.get(SessionComponent.class),
        graph.get(BookmarksRepository.class),
        graph.get(AccountProvider.class).getAccountService(),
        graph.get(FlavorConfig.class));
    presenter.initFromExtras(savedState, getIntent().getExtras());

    presenter.start();
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public Observable<Boolean> commentFabClicks() {
    // Emits true on each fab click.
    return fabClicks
        .map(unit -> true);
  }

  @Override
  public NextArticlesFinder getNextArticlesFinder() {
    return presenter.getNextArticlesFinder();
  }

  @Override
  public Context getActivityContext() {
    return this;
  }

  @Override
  public Taco getTaco() {
    return presenter.getTaco();
  }

  @Override
  public DefaultTaboolaTracker getTaboolaTracker() {
    return presenter.getTaboolaTracker();
  }

  @Override
  public MelsadexAdGate getAdGate() {
    return presenter.getAdGate();
  }

  @Override
  public void setLoading(boolean shouldDisplay) {
    // Creates the dialog lazily, and hiding before any show returns without creating it. Example:
    // false first does nothing; true then creates and shows it; false after that dismisses it.
    if (progressDialog == null) {
      if (!shouldDisplay) {
        return;
      }

      initProgressDialog();
    }

    if (shouldDisplay) {
      progressDialog.show();
    } else {
      progressDialog.dismiss();
    }
  }

  @Override
  public void resetToolbar() {
    // Each fab click lands here through bindFabClicks.
    fabNavigation.showNavigationView();
  }

  @Override public void onCommentsUpdated() {
    // Resets the comment icon and any leftover translation from the fab animation, then scales the
    // fab in after 250 ms.
    floatingActionButton.setImageResource(R.drawable.ic_comment_fab);
    floatingActionButton.setTranslationX(0f);
    floatingActionButton.setTranslationY(0f);

    handler.postDelayed(fabAnimateRunnable, 250);
  }

  @Override public void onLoggedIn() {
    onCommentsUpdated();
  }

  @Override public void onLoggedOut() {
    onCommentsCleared();
  }

  @Override public void onCommentsCleared() {
    // Removing the pending runnable stops a scale-in queued by onCommentsUpdated from showing the
    // fab after it is hidden here.
    handler.removeCallbacks(fabAnimateRunnable);

    ViewAnimationUtils.scaleOut(floatingActionButton);
  }

  @Override public void onBookmarkAdded() {
    SnackbarUtils.showWithOffset(coordinatorLayout, getString(R.string.teaser_list_bookmarked),
        getResources().getDimensionPixelSize(R.dimen.article_bottom_toolbar_height));
  }

  @Override public void onBookmarkRemoved() {
    SnackbarUtils.showWithOffset(coordinatorLayout, getString(R.string.teaser_list_unbookmarked),
        getResources().getDimensionPixelSize(R.dimen.article_bottom_toolbar_height));
  }

  @Override public void showAuthorsPrompt() {
    // The author image may not be in the view tree yet; no prompt is built then, or while the
    // activity is finishing.
    View view = findViewById(R.id.image_view_author);

    if (view == null || isFinishing()) {
      return;
    }

    FeatureDiscoveryPrompts.buildPrompt(this, view, R.string.feature_disc_authors_primary_text, R.string.feature_disc_authors_secondary_text)
        .show();
  }

  @Override
  public void openComments(String articleId) {
    // Waits until the toolbar has a positive measured height, since that height is handed to the
    // comments fragment; during onCreate the layout has not been measured yet.
    ViewUtils.whenMeasured(toolbar,
        view -> view.getMeasuredHeight() > 0,
        () -> {
          slideDownToolbar();
          showCommentsFragment(articleId, toolbar.getMeasuredHeight());
        });
  }

  @Override
  public void showArticle(ArticleUi articleUi) {
    final ArticleDetailFragment fragment = ArticleDetailFragment.newInstance(articleUi);
    fragment.setUserVisibleHint(true);

    final String tag = ArticleDetailFragment.TAG;

    // Adds, rather than replaces, the article fragment in its container under the fragment's TAG.
    getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.internal_article_detail_fragment, fragment, tag)
        .commit();
  }

  /**
   * Ignores the request when the flavor has SSO off.
   */
  private void showCommentsFragment(String articleId, int toolbarHeight) {
    boolean ssoEnabled = getObjectGraph().get(FlavorConfig.class).isSsoEnabled();
    if (!ssoEnabled) {
      return;
    }
    // Checked because this runs later, once the toolbar is measured, when the activity may already
    // be closing.
    if (isFinishing() || isDestroyed()) {
      return;
    }

    CommentsFragment fragment = CommentsFragment.create(articleId, toolbarHeight);

    final FragmentManager fragmentManager = getSupportFragmentManager();

    // Added to the back stack so back pops the comments; the listener then shows the bottom
    // navigation once the stack is empty.
    fragmentManager.beginTransaction()
        .replace(R.id.comments_content_view, fragment, "CommentsListFragment")
        .addToBackStack(null)
        .commit();

    // Registering here lets the listener hide the bottom navigation as soon as this entry lands.
    fragmentManager.addOnBackStackChangedListener(backStackListener);
  }

  @Override
  public void showOfflineError() {
    SnackbarUtils.showError(coordinatorLayout, getResources().getString(R.string.offline_text));
  }

  @Override
  public void hideLoadingProgress() {
    loadingProgressBar.setVisibility(View.GONE);
  }

  @Override
  public void showLoading() {
    loadingProgressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void showAuthors(List<Author> list) {
    AuthorActions.presentAuthors(SingleArticleActivity.this, list,
        getObjectGraph().get(SessionComponent.class));
  }

  @Override
  public void openLinkWithTarget(String url, String source) {
    presenter.openLinkWithTarget(url, source);
  }

  @Override public void openLink(String url, boolean internal) {
    presenter.openLink(url, internal);
  }

  @Override
  public void showErrorDialog() {
    showExitDialog();
  }

  public void slideDownToolbar() {
    SlideAnimations.slideDown(toolbar);
  }

  @Override public void onBackPressed() {
    // Checks run in order. A push-opened screen goes to the main screen even with comments open,
    // and a comments redirect closes directly. Otherwise back pops the comments entry or, with
    // none, does the default.
    if (isOpenedFromPush()) {
      startMainActivity();
      finish();
    } else if (isRedirectToComments()) {
      finish();
    } else if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
      super.onBackPressed();
    } else {
      getSupportFragmentManager().popBackStack();
      // After popping, the toolbar is set up again, since opening comments slid it down.
      setupToolbar();
    }
  }

  public void hideNavigationBar() {
    // Called by the scroll listener on each nested scroll.
    fabNavigation.hideNavigationView();
  }
}

/*
 * Screen that shows a swipeable pager of article pages with a toolbar, a floating button, a bottom
 * toolbar and a comments container. It implements ArticlePagerView, so ArticlePagerPresenter sets
 * its adapter, position, loading state, errors and toggles, and it forwards link opens and FAB and
 * menu clicks back to the presenter. Opening comments pushes a fragment onto the back stack.
 * BackStackListener then switches between comments mode (comments shown, bottom bar hidden, scroll
 * behavior off) and article mode. onCreate registers an article scope holding a shared
 * RecycledViewPool, and onDestroy removes it.
 */
package com.solrodor.news.ui.article.pager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.taboola.TaboolaConfig;
import app.glide.AvailabilityCheck;
import app.util.RxUtils;
import app.util.SchedulerProvider;
import app.util.SnackbarUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jakewharton.rxbinding2.view.RxView;
import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.data.Author;
import com.solrodor.library.data.data.Taco;
import com.solrodor.news.AccountProvider;
import com.solrodor.news.MirrorApp;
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

public class ArticleDetailActivity extends BaseActivity implements ArticlePagerView {
    @BindView(R.id.activity_article_detail_articles_ArticleViewPager)
    ViewPager articleViewPager;
    @BindView(R.id.activity_article_detail_Toolbar)
    Toolbar toolbar;
    @BindView(R.id.article_detail_fab)
    FloatingActionButton floatingActionButton;
    @BindView(R.id.article_detail_bottom_toolbar)
    BottomToolbarView bottomNavigationView;
    @BindView(R.id.activity_article_detail_CoordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.comments_content_view)
    View commentsContentView;

    /**
     * Created with the constructing thread's looper. It delays showing the FAB in
     * onCommentsUpdated.
     */
    private Handler handler = new Handler();
    private ArticlePagerPresenter presenter;
    private Disposable fabClickSubscription;
    private Observable<Object> fabClicks;
    /**
     * Built lazily by setLoading and dismissed in onDestroy.
     */
    private Dialog progressDialog;

    private FabToBottomNavigationAnim fabNavigationAnim;
    /**
     * A single listener object lets registerBackStackListener remove and re-add the same instance,
     * and lets the listener remove itself.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener = new BackStackListener(this);

    private void initDialog() {
        progressDialog = DialogFactory.createProgressDialog(this);
    }

    private Intent buildResultIntent() {
        // Returned through setResult when the screen closes from article mode, carrying the page
        // index that was showing.
        return new Intent().putExtra("key_scroll_position", getCurrentPosition());
    }

    private void removeArticleScope() {
        ArticleDetailScope.removeScope(this, getObjectGraph());
    }

    /**
     * RecyclerView's default cap is 5 per view type. View types 0, 1, 7, 13 and 20 are capped at 0
     * and are never pooled. Types 2 and 5 keep up to 15 each, and any other type keeps the
     * default.
     */
    private RecyclerView.RecycledViewPool createRecycledViewPool() {
        final RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 0);
        pool.setMaxRecycledViews(1, 0);
        pool.setMaxRecycledViews(7, 0);
        pool.setMaxRecycledViews(13, 0);
        pool.setMaxRecycledViews(2, 15);
        pool.setMaxRecycledViews(5, 15);
        pool.setMaxRecycledViews(20, 0);
        return pool;
    }

    /**
     * Returns null when the pager has no adapter, no current page, or the page's view is not
     * created yet.
     */
    private View getAuthorImageView() {
        final Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            final View view = fragment.getView();
            if (view != null) {
                return view.findViewById(R.id.image_view_author);
            }
        }
        return null;
    }

    /**
     * Called by BackStackListener once the last comments entry is popped. The comments fade out,
     * the bottom bar slides back in with the FAB icon changed when the slide ends, and the scroll
     * behavior is reattached.
     */
    final void onBackStackEmpty() {
        FadeAnimations.fadeOut(commentsContentView);
        ViewAnimationUtils.slideIn(bottomNavigationView, new FabIconAnimatorListener(this));
        setBottomBehaviorEnabled(true);
    }

    /**
     * After recreation the new activity has not registered its listener yet. If comments are still
     * on the stack, it registers the listener and re-enters comments mode.
     */
    private void restoreBackStack() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            registerBackStackListener(fragmentManager);
            onBackStackNotEmpty();
        }
    }

    private void setBottomBehaviorEnabled(final boolean enabled) {
        final CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) bottomNavigationView.getLayoutParams();
        // Passing null detaches the scroll-driven behavior, so the bottom bar stays put while
        // comments are shown.
        params.setBehavior(enabled ? toolbarBehavior : null);
    }

    private void putArticleScope() {
        // Registers the pool with the article scope; removeArticleScope removes the scope again in
        // onDestroy.
        ArticleDetailScope.putScope(this, getObjectGraph(), createRecycledViewPool());
    }

    private void setupBottomNavigation() {
        setBottomBehaviorEnabled(true);

        final List<BottomToolbarView.ToolbarItem> menuItems =
                BottomToolbarView.ToolbarItemFactory.createDefaultItems(this);

        bottomNavigationView.setMenuItems(menuItems);

        // Animates between the FAB and the bottom toolbar, using the FAB margin dimension.
        fabNavigationAnim = new FabToBottomNavigationAnim(floatingActionButton,
                bottomNavigationView,
                getResources().getDimensionPixelSize(R.dimen.article_detail_fab_margin));
    }

    private void setupFabClicks() {
        // share() lets the click subscription below and commentFabClicks reuse one click
        // listener on the FAB, instead of replacing each other's.
        fabClicks = RxView.clicks(floatingActionButton).share().map(ignored -> RxUtils.EMPTY);
        // Each FAB click brings the bottom navigation back through resetToolbar.
        fabClickSubscription = fabClicks.subscribe(event -> {
            resetToolbar();
        });
    }

    public Fragment getCurrentFragment() {
        // The adapter is null until the presenter calls setAdapter.
        final ArticlePagerAdapter adapter = (ArticlePagerAdapter) articleViewPager.getAdapter();
        if (adapter == null) {
            return null;
        }
        return adapter.getCurrentFragment();
    }

    private void setupToolbar() {
        ToolbarStyler.setupArticleToolbar(this, toolbar);

        setSupportActionBar(toolbar);

        // The navigation icon uses onBackPressed, so it closes comments first when they are open.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    public void hideNavigationBar() {
        fabNavigationAnim.hideNavigationView();
    }

    @Override
    public void setBookmarksEnabled(final boolean enabled) {
        BottomToolbarView.ToolbarItemFactory.setBookmarksVisible(bottomNavigationView, enabled);
    }

    @Override
    public void setCommentsEnabled(final boolean enabled) {
        BottomToolbarView.ToolbarItemFactory.setCommentsVisible(bottomNavigationView, enabled);
    }

    /**
     * Called on any non-empty back stack: comments fade in, the bottom bar slides out and its
     * scroll behavior is detached.
     */
    final void onBackStackNotEmpty() {
        FadeAnimations.fadeIn(commentsContentView);
        ViewAnimationUtils.slideOut(bottomNavigationView);
        setBottomBehaviorEnabled(false);
    }

    @Override
    public Taco getTaco() {
        return presenter.getTaco();
    }

    /**
     * Kept as a field so onCommentsCleared can cancel a show that is still pending.
     */
    final Runnable showFabRunnable = () -> ViewAnimationUtils.scaleIn(floatingActionButton);

    @Override
    public void showAuthorsPrompt() {
        View anchor = getAuthorImageView();

        // Skipped when the current page has no author image yet or the activity is closing.
        if (anchor != null && !isFinishing()) {
            FeatureDiscoveryPrompts.showAuthorsPrompt(this, anchor);
        }
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    /**
     * Field initializers run at construction, so this behavior exists before onCreate calls
     * setBottomBehaviorEnabled.
     */
    private CoordinatorLayout.Behavior toolbarBehavior = new NestedScrollViewBehavior(new ArticleScrollCallback(this));

    @Override
    public MelsadexAdGate getAdGate() {
        return presenter.getAdGate();
    }

    @Override
    public NextArticlesFinder getNextArticlesFinder() {
        return presenter.getNextArticlesFinder();
    }

    @Override
    public void slideDownToolbar() {
        SlideAnimations.slideDown(toolbar);
    }

    @Override
    public int getCurrentPosition() {
        return articleViewPager.getCurrentItem();
    }

    @Override
    public void onBackPressed() {
        // With no comments open, the presenter builds its share bundle, the page index is returned
        // as the result, and the activity finishes. Otherwise only the top comments entry is
        // popped.
        boolean backStackEmpty = getSupportFragmentManager().getBackStackEntryCount() <= 0;
        if (backStackEmpty) {
            presenter.createShareBundle();
            setResult(Activity.RESULT_OK, buildResultIntent());
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MirrorApp) getApplication()).getSetupCompletable().blockingAwait();
        setContentView(R.layout.activity_article_detail);
        ButterKnife.bind(this);
        setupToolbar();
        setupFabClicks();
        setupBottomNavigation();
        // Order matters: views must be bound before setup; fabNavigationAnim must exist before a
        // state restore; the presenter before putArticleScope and onStart.
        articleViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.article_detail_page_margin));
        initPresenter(savedInstanceState);
        putArticleScope();
    }

    @Override
    protected void onDestroy() {
        // Disposes the FAB click subscription and dismisses a dialog that is still showing before
        // the presenter and the article scope are released.
        RxUtils.dispose(fabClickSubscription);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        presenter.onViewDestroyed();
        removeArticleScope();
        // The fragment library takes a page's view out of the pager before the page's onDestroyView, and the
        // page's list, detached, gives its rows to the shared pool: in transition, each page keeps its list there.
        for (int i = 0; i < articleViewPager.getChildCount(); i++) {
            articleViewPager.startViewTransition(articleViewPager.getChildAt(i));
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the presenter and fabNavigationAnim exist. The page position is
        // restored first, then the comments mode, then the FAB and navigation state.
        presenter.restorePosition(savedInstanceState);
        restoreBackStack();
        fabNavigationAnim.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.savePosition(outState);
        fabNavigationAnim.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.observeToolbar();
    }

    @Override
    protected void onStop() {
        // The presenter pauses before the base class stops.
        presenter.pause();
        super.onStop();
    }

    @Override
    public void onCommentsUpdated() {
        // Resets the comment icon and any leftover translation, then scales the FAB in after 250
        // ms. A clear within those 250 ms cancels the pending show, so the FAB stays hidden.
        floatingActionButton.setImageResource(R.drawable.ic_comment_fab);
        floatingActionButton.setTranslationX(0);
        floatingActionButton.setTranslationY(0);

        handler.postDelayed(showFabRunnable, 250);
    }

    @Override
    public void onLoggedIn() {
        onCommentsUpdated();
    }

    @Override
    public void onLoggedOut() {
        onCommentsCleared();
    }

    @Override
    public void onCommentsCleared() {
        handler.removeCallbacks(showFabRunnable);
        ViewAnimationUtils.scaleOut(floatingActionButton);
    }

    @Override
    public Observable<Boolean> commentFabClicks() {
        // Emits true for every FAB click, reusing the shared click stream.
        return fabClicks.map(o -> true);
    }

    @Override
    public void onBookmarkAdded() {
        SnackbarUtils.show(coordinatorLayout, getString(R.string.teaser_list_bookmarked),
                getResources().getDimensionPixelSize(R.dimen.article_bottom_toolbar_height));
    }

    @Override
    public void onBookmarkRemoved() {
        SnackbarUtils.show(coordinatorLayout, getString(R.string.teaser_list_unbookmarked),
                getResources().getDimensionPixelSize(R.dimen.article_bottom_toolbar_height));
    }

    /**
     * After a follow change, the current page is refreshed through onTextSizeChanged before the
     * snackbar shows. onFollowed does the same.
     */
    @Override
    public void onUnfollowed() {
        ((ArticleDetailFragment) getCurrentFragment()).onTextSizeChanged();
        SnackbarUtils.show(coordinatorLayout, getString(R.string.snackbar_authors_unfollow));
    }

    @Override
    public void resetToolbar() {
        fabNavigationAnim.showNavigationView();
    }

    @Override
    public Observable<Integer> menuClicks() {
        return bottomNavigationView.getClicks();
    }

    @Override
    public void onFollowed() {
        ((ArticleDetailFragment) getCurrentFragment()).onTextSizeChanged();
        SnackbarUtils.show(coordinatorLayout, getString(R.string.snackbar_authors_follow));
    }

    public static Intent createIntent(final Context context, final int position,
                                      final String key, final String name) {
        final Intent intent = new Intent(context, ArticleDetailActivity.class);
        // The presenter reads these extras through restoreState in initPresenter.
        intent.putExtra("taco_key", key);
        intent.putExtra("taco_name", name);
        intent.putExtra("teaser_position", position);
        return intent;
    }

    @Override
    public void setBookmarkActivated(final boolean activated) {
        BottomToolbarView.ToolbarItemFactory.setBookmarksActivated(bottomNavigationView, activated);
    }

    @Override
    public void showError() {
        SnackbarUtils.showError(coordinatorLayout, getResources()
                .getString(R.string.network_error_text));
    }

    @Override
    public DefaultTaboolaTracker getTaboolaTracker() {
        return presenter.getTaboolaTracker();
    }

    @Override
    public void showOfflineError() {
        SnackbarUtils.showError(coordinatorLayout, getResources().getString(R.string.offline_text));
    }

    private void initPresenter(Bundle savedInstanceState) {
        // The presenter's dependencies come from a fresh ObjectGraph.
        final ObjectGraph graph = new ObjectGraph();
        presenter = ArticleComponentFactory.createArticlePagerPresenter(this, TaboolaConfig.INSTANCE.isEnabled(),
                graph.get(TaboolaApi.class),
                graph.get(SchedulerProvider.class),
                graph.get(AvailabilityCheck.class),
                graph.get(SessionComponent.class),
                graph.get(BookmarksRepository.class),
                graph.get(AccountProvider.class).getAccountService(), graph.get(FlavorConfig.class));
        // The saved state is null on a first launch, so the presenter then works from the intent
        // extras alone. It is started right away.
        presenter.restoreState(savedInstanceState, getIntent().getExtras());
        presenter.start();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The dialog is created only when loading begins, so a hide before any show does nothing.
        if (progressDialog == null) {
            if (!isLoading) {
                return;
            }
            initDialog();
        }
        if (isLoading) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void openLinkWithTarget(String url, String target) {
        presenter.openLinkWithTarget(url, target);
    }

    @Override
    public void openLink(String url, boolean internal) {
        presenter.openLink(url, internal);
    }

    @Override
    public void openComments(String articleId) {
        if (!getObjectGraph().get(FlavorConfig.class).isSsoEnabled()) {
            // Ignores the request on a flavor without SSO.
            return;
        }

        // No fragment transaction is started on an activity that is closing or destroyed.
        if (isFinishing() || isDestroyed()) return;

        slideDownToolbar();

        final CommentsFragment commentsFragment =
                CommentsFragment.create(articleId, toolbar.getMeasuredHeight());

        final FragmentManager fragmentManager = getSupportFragmentManager();

        // Replacing into the comments container and adding to the back stack lets back or the
        // toolbar icon pop the comments.
        fragmentManager.beginTransaction()
                .replace(R.id.comments_content_view, commentsFragment, "CommentsListFragment")
                .addToBackStack(null)
                .commit();

        // commit runs asynchronously. The listener fires once the transaction is applied, which
        // puts the screen into comments mode.
        registerBackStackListener(fragmentManager);
    }

    @Override
    public void showAuthors(List<Author> authors) {
        final ObjectGraph graph = getObjectGraph();
        AuthorActions.presentAuthors(this, authors, graph.get(SessionComponent.class));
    }

    // Removing first keeps the listener registered only once.
    private void registerBackStackListener(FragmentManager fragmentManager) {
        fragmentManager.removeOnBackStackChangedListener(backStackListener);
        fragmentManager.addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        articleViewPager.addOnPageChangeListener(listener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        articleViewPager.setAdapter(adapter);
    }

    @Override
    public void setCurrentPosition(int position) {
        articleViewPager.setCurrentItem(position);
    }

    @Override
    public Context getContext() {
        return this;
    }
}

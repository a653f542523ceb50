/*
 * Drives a pager of articles for one key. restoreState reads the key and start position from the
 * launch extras, restorePosition can override that position from saved state, and start subscribes
 * to the key's article list and attaches the page listener. Each delivered list goes through
 * showArticles, which builds the adapter once, swaps in the list, clamps and applies the start
 * position and binds the article there. observeToolbar registers for next-article events and locks
 * the topic, pause unregisters, and onViewDestroyed drops the load; start fetches the topic
 * locker, so it must run before locking or unlocking.
 */
package com.solrodor.news.ui.article.pager;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.data.cache.dbcache.TacoArticlesDataStore;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.network.topic.TopicLocker;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.bookmarks.data.BookmarksRepository;
import com.solrodor.news.article.presenter.ArticlePresenter;
import com.solrodor.news.article.presenter.ArticlePresenter2;
import com.solrodor.news.ui.article.fragment.footer.NextArticlesFinder;
import com.solrodor.news.ui.article.fragment.h.DefaultTaboolaTracker;
import com.solrodor.news.ui.event.NextArticlesClickedEvent;
import com.alsazo.account.SocialAuthService;

import app.glide.AvailabilityCheck;
import app.glide.LoggerSingleton;
import app.util.RxUtils;
import app.util.SchedulerProvider;

import com.squareup.otto.Subscribe;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.SingleTransformer;

import java.util.List;

import timber.log.Timber;

public class ArticlePagerPresenter extends ArticlePresenter<ArticlePagerView> {
    ArticlePagerAdapter pagerAdapter;
    private String tacoKey;
    private int teaserPosition;
    private Disposable articlesSubscription;
    private TopicLocker topicLocker;
    private ViewPager.OnPageChangeListener pageChangeListener = new ArticlePageChangeListener(this);

    /**
     * -1 until the first page selection, which lets the first showArticles bind its article even
     * when the teaser position is 0.
     */
    int currentPosition = -1;

    public ArticlePagerPresenter(ArticlePagerView view,
                                 ArticlePresenter2 client,
                                 NextArticlesFinder nextArticlesFinder,
                                 DefaultTaboolaTracker taboolaTracker,
                                 AvailabilityCheck availabilityCheck,
                                 BookmarksRepository bookmarksDatabase,
                                 SocialAuthService socialAuthService,
                                 FlavorConfig flavorConfig) {
        super(view, client, nextArticlesFinder, taboolaTracker, availabilityCheck, bookmarksDatabase, socialAuthService, flavorConfig);
    }

    @Override
    public ArticleUi getArticle() {
        // Reads the position from the view rather than currentPosition, so it matches the pager
        // even before any selection event.
        int position = view.getCurrentPosition();
        // Null before the first article list arrives, because the adapter is created lazily in
        // showArticles, and while the list is empty.
        return pagerAdapter != null && pagerAdapter.getCount() > 0 ? pagerAdapter.getArticle(position) : null;
    }

    private Single<List<ArticleUi>> loadArticles(String tacoKey) {
        return graph.get(TacoArticlesDataStore.class).getObjectObservable(tacoKey);
    }

    @Override
    public String getArticleId() {
        return tacoKey;
    }

    @Override
    public void observeToolbar() {
        super.observeToolbar();
        // Registration lets onNextArticleClicked receive NextArticlesClickedEvent until pause
        // unregisters this presenter.
        LoggerSingleton.INSTANCE.getLogger().register(this);
        lockTopic();
    }

    @Override
    public void pause() {
        LoggerSingleton.INSTANCE.getLogger().unregister(this);
        super.pause();
    }

    public void subscribeToArticles() {
        // Disposing first keeps at most one load alive, so a repeated call cannot deliver two
        // lists.
        RxUtils.dispose(articlesSubscription);
        articlesSubscription =
                loadArticles(tacoKey)
                        .compose(applySchedulers())
                        .subscribe(this::showArticles,
                                throwable -> Timber.e(throwable, "Failed to load articles"));
    }

    private <T> SingleTransformer<T, T> applySchedulers() {
        return graph.get(SchedulerProvider.class).singleTransformer();
    }

    public void releaseTopicLock() {
        unlockTopic();
    }

    private void lockTopic() {
        // This one key is never locked, and returning early leaves any lock already set unchanged.
        if (tacoKey.equals("general_taco")) {
            return;
        }

        topicLocker.setLockedTopic(tacoKey);
    }

    private void unlockTopic() {
        topicLocker.setLockedTopic(null);
    }

    @Subscribe
    public void onNextArticleClicked(NextArticlesClickedEvent event) {
        String articleId = event.getArticleId();
        // A missing id gives -1, which is passed to the view unchanged.
        int position = pagerAdapter.indexOfArticle(articleId);

        view.setCurrentPosition(position);

        graph.get(SessionComponent.class).getProfileActions().onFooterOpenArticle(articleId);
    }

    @Override
    public void onViewDestroyed() {
        RxUtils.dispose(articlesSubscription);
        super.onViewDestroyed();
    }

    @Override
    public void start() {
        super.start();

        topicLocker = graph.get(TopicLocker.class);

        subscribeToArticles();
        view.addPageChangeListener(pageChangeListener);
    }

    public void savePosition(Bundle state) {
        // Nothing is written when the view is gone, so restorePosition then keeps the teaser
        // position from extras.
        if (view == null) return;
        state.putInt("article_pager_position", view.getCurrentPosition());
    }

    public void restoreState(Bundle savedState, Bundle extras) {
        tacoKey = extras.getString("taco_key");
        teaserPosition = extras.getInt("teaser_position");
    }

    public void restorePosition(Bundle savedState) {
        if (savedState != null) {
            // The saved pager position overrides the one from extras; restoreState overwrites
            // teaserPosition, so it must run before this method.
            teaserPosition = savedState.getInt("article_pager_position", teaserPosition);
        }
    }

    private void showArticles(List<ArticleUi> articles) {
        nextArticlesFinder.setArticles(articles);

        Timber.d("Articles size: %s", articles.size());

        // Created once and reused on later loads, so the pager keeps the same adapter, fragment
        // manager and key.
        if (pagerAdapter == null) {
            pagerAdapter = new ArticlePagerAdapter(view.getSupportFragmentManager(), tacoKey);
        }

        view.setAdapter(pagerAdapter);
        pagerAdapter.setArticles(articles);
        // Clamps to the last page: with 5 articles and teaserPosition 7 it becomes 4. An empty
        // list leaves it unchanged.
        if (!articles.isEmpty() && teaserPosition >= articles.size()) {
            teaserPosition = articles.size() - 1;
        }
        view.setCurrentPosition(teaserPosition);
        // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild every page
        // for the new list.
        pagerAdapter.notifyDataSetChanged();

        if (articles.isEmpty()) {
            return;
        }

        ArticleUi article = pagerAdapter.getArticle(teaserPosition);

        // When a selection event has already set currentPosition to this page, onPageSelected has
        // bound it, so it is not bound twice.
        if (currentPosition != teaserPosition) {
            bindArticle(article);
        }
    }
}

/*
 * Builds the article screen presenters, in a pager or as a single article, with the same wiring
 * for both. The view is wrapped in an ArticleNavigator, which also gets a new TabLauncher and the
 * session component. That navigator goes into an ArticlePresenter2 together with the view's
 * context. Each build also gets its own NextArticlesFinder and a Taboola tracker chosen by the
 * enabled flag. All other collaborators are passed straight through to the presenter's
 * constructor.
 */
package com.solrodor.news.article.presenter;

import android.content.Context;

import app.glide.AvailabilityCheck;
import app.util.SchedulerProvider;

import com.solrodor.library.FlavorConfig;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.bookmarks.data.BookmarksRepository;
import com.solrodor.news.ui.article.fragment.footer.NextArticlesFinder;
import com.solrodor.news.ui.article.fragment.h.DefaultTaboolaTracker;
import com.solrodor.news.ui.article.fragment.h.NoOpTaboolaTracker;
import com.solrodor.news.ui.article.pager.ArticlePagerPresenter;
import com.solrodor.news.ui.article.pager.ArticlePagerView;
import com.solrodor.news.ui.article.single.SingleArticlePresenter;
import com.solrodor.news.ui.article.single.SingleArticleView;
import com.jaltevio.taboola.data.TaboolaApi;
import com.alsazo.account.SocialAuthService;

import browser.tabs.helper.support.TabLauncher;

/**
 * Holds only static builders, so every call makes a new, unshared set of collaborators.
 */
public class ArticleComponentFactory {

    /**
     * The pager view serves twice: it is the presenter's own view, and it is also wrapped by the
     * navigator that the inner ArticlePresenter2 reports to.
     */
    public static ArticlePagerPresenter createArticlePagerPresenter(ArticlePagerView pagerView,
                                                                    boolean taboolaEnabled, TaboolaApi taboolaApi,
                                                                    SchedulerProvider schedulerProvider,
                                                                    AvailabilityCheck availabilityCheck,
                                                                    SessionComponent sessionComponent,
                                                                    BookmarksRepository bookmarksRepository, SocialAuthService socialAuthService, FlavorConfig flavorConfig) {
        // The view's context is read when this runs, so the view must already be able to return
        // one.
        return new ArticlePagerPresenter(pagerView,
                createArticlePresenter(pagerView.getContext(), createNavigator(pagerView, sessionComponent)),
                createNextArticlesFinder(), createTaboolaTracker(taboolaEnabled, taboolaApi, schedulerProvider),
                availabilityCheck, bookmarksRepository, socialAuthService, flavorConfig);
    }

    /**
     * A fresh finder per presenter, so no state carries over between screens.
     */
    private static NextArticlesFinder createNextArticlesFinder() {
        return new NextArticlesFinder();
    }

    /**
     * Mirrors createArticlePagerPresenter step for step; only the view type and the presenter
     * class differ.
     */
    public static SingleArticlePresenter createSingleArticlePresenter(SingleArticleView singleArticleView,
                                                                      boolean taboolaEnabled, TaboolaApi taboolaApi,
                                                                      SchedulerProvider schedulerProvider,
                                                                      AvailabilityCheck availabilityCheck,
                                                                      SessionComponent sessionComponent,
                                                                      BookmarksRepository bookmarksRepository,
                                                                      SocialAuthService authService, FlavorConfig flavorConfig) {
        return new SingleArticlePresenter(singleArticleView,
                createArticlePresenter(singleArticleView.getContext(), createNavigator(singleArticleView, sessionComponent)),
                createNextArticlesFinder(), createTaboolaTracker(taboolaEnabled, taboolaApi, schedulerProvider),
                availabilityCheck, bookmarksRepository, authService, flavorConfig);
    }

    /**
     * Returned as ArticleView so the presenter sees only navigation and loading calls, while the
     * full ArticleView2 stays inside the navigator.
     */
    private static ArticleView createNavigator(ArticleView2 view, SessionComponent sessionComponent) {
        return new ArticleNavigator(view, createCustomTabs(), sessionComponent);
    }

    /**
     * Both branches get the same API and scheduler, and the caller sees one tracker type either
     * way. When the flag is false, the NoOpTaboolaTracker stands in as the tracker.
     */
    private static DefaultTaboolaTracker createTaboolaTracker(boolean taboolaEnabled, TaboolaApi taboolaApi, SchedulerProvider schedulerProvider) {
        return taboolaEnabled ? new DefaultTaboolaTracker(taboolaApi, schedulerProvider) : new NoOpTaboolaTracker(taboolaApi, schedulerProvider);
    }

    /**
     * A new launcher per navigator; the navigator binds and unbinds it in start and stop.
     */
    private static TabLauncher createCustomTabs() {
        return new TabLauncher();
    }

    /**
     * The presenter looks up its database helper and scheduler itself, so only the context and the
     * navigator are passed in.
     */
    private static ArticlePresenter2 createArticlePresenter(Context context, ArticleView view) {
        return new ArticlePresenter2(context, view);
    }
}

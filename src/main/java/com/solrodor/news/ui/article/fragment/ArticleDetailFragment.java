/*
 * Shows one article's content in a RecyclerView and ties it to content loading, click handling and
 * ads. onViewCreated binds views, takes dependencies from the host activity's object graph, reads
 * the article and optional taco id from the arguments, then builds in a fixed order: per-view
 * fragment state, the list and its adapter, the ad controller, the content presenter and loader,
 * and last the click subscription. Adapter notifications go through the ad controller and fall
 * back to plain RecyclerView notifications if that call throws. onDestroyView releases all of it
 * and nulls presenter, which the content callbacks check so late results are dropped.
 */
package com.solrodor.news.ui.article.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.glide.AvailabilityCheck;
import app.glide.GlideApp;
import app.glide.GlideRequest;
import app.taboola.TaboolaConfig;
import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.ads.melsadex.MelsadexAdController;
import com.solrodor.news.ads.melsadex.MelsadexAdGate;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.article.presenter.ArticleDetailScope;
import com.solrodor.news.article.presenter.ArticleView2;
import com.solrodor.news.base.BaseActivity;
import com.solrodor.news.privacy.PrivacyManager;
import com.solrodor.news.ui.article.fragment.ads.ArticleAdManager;
import com.solrodor.news.ui.article.fragment.ads.ArticleAdapter;
import com.solrodor.news.ui.article.fragment.actions.ClickEventDispatcher;
import com.solrodor.news.ui.article.fragment.articlecontent.ArticleContentAdapter;
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.walesonline.R;

import io.reactivex.disposables.Disposable;
import jp.wasabeef.glide.transformations.BlurTransformation;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * Fragment for the article content. A new instance of this fragment should be
 * used for each article content page.
 */
public class ArticleDetailFragment extends Fragment implements ArticleView {

    public static final String TAG = "ArticleDetailFragment";
    @BindView(R.id.article_content_recycle_view)
    RecyclerView contentRecycleView;

    @BindView(R.id.article_detail_fragment_root)
    ViewGroup rootView;

    /**
     * Holds the view binding made in onViewCreated; unbinding clears the bound view fields and a
     * second unbind throws IllegalStateException.
     */
    private Unbinder unbinder;
    private ObjectGraph objectGraph;
    /**
     * Latches to true the first time the fragment is reported visible; nothing in this class sets
     * it back to false.
     */
    private boolean userVisible = false;
    /**
     * Package-private so ArticleDetailCallbacks can read header and footer data. It is null before
     * onViewCreated and after onDestroyView, and only some callers check for that.
     */
    ArticleContentAdapter presenter;
    private ArticleContentPresenter contentHelper;
    private ArticleDetailScope liveEventHelper;
    /**
     * Per-view state holding the click subject and the content cache; ArticleDetailCallbacks hands
     * the cache to the ad manager.
     */
    ArticleDetailScope.Fragment liveEventViewModel;
    private MelsadexAdController adsHelper;
    private ArticleAdManager adManager;
    /**
     * Click subscription made in subscribeLiveEvents and disposed first in onDestroyView.
     */
    private Disposable contentSubscription;

    /**
     * Each call returns a new callback bound to this fragment, through which the ad manager reads
     * header and footer positions and reports inserted ads.
     */
    private ArticleAdManager.ArticleAdHost createAdHost() {
        return new ArticleDetailCallbacks(this);
    }

    @Override
    public void addListener(RecyclerView.OnScrollListener scrollListener) {
        contentRecycleView.addOnScrollListener(scrollListener);
    }
    private void unbindAds() {
        adsHelper.stopAd();
    }

    private void resumeAds() {
        adsHelper.resumeAd();
    }

    /**
     * Lets the ad controller refresh the list; if that call throws NullPointerException or
     * ClassCastException, the whole adapter is notified instead. Single insertions and changes
     * below follow the same pattern.
     */
    private void notifyContentChanged() {
        RecyclerView.Adapter adapter = contentRecycleView.getAdapter();
        try {
            adsHelper.recycleAd(adapter);
        } catch (NullPointerException | ClassCastException ex) {
            /* Fall back to a plain adapter notification. */
            adapter.notifyDataSetChanged();
        }
    }

    private void pauseAds() {
        adsHelper.pauseAd();
    }

    private void startAds() { adsHelper.resumeAd();
    }

    /**
     * Applies only on API 21 and later: the outline follows the view bounds so the elevation can
     * cast a shadow, and the elevation is a dimension resource in pixels. Runs only when a hero
     * image is shown.
     */
    private void configureRecyclerElevation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentRecycleView.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            int elevation = getResources().getDimensionPixelSize(R.dimen.article_detail_recyclerview_elevation);
            contentRecycleView.setElevation(elevation);
        }
    }

    private void subscribeLiveEvents() {
        // Needs contentHelper, so it must run after initPresenter; each click emitted by the
        // fragment state goes to a ClickEventDispatcher wrapping contentHelper.
        contentSubscription = liveEventViewModel.getClicks().subscribe(new ClickEventDispatcher(contentHelper));
    }

    /**
     * Package-private because ArticleDetailCallbacks.setAdPosition calls it when the ad manager
     * places an ad at that position.
     */
    final void notifyItemInserted(int position) {
        RecyclerView.Adapter adapter = contentRecycleView.getAdapter();
        try {
            adsHelper.bindAd(adapter, position);
        } catch (NullPointerException | ClassCastException ex) {
            /* Fall back to a plain adapter notification. */
            adapter.notifyItemInserted(position);
        }
    }

    @Override
    public void showContent(List<Content> newContent) {
        // After onDestroyView presenter is null, so content arriving late is ignored rather than
        // applied to a released adapter.
        if (presenter == null) {
            return;
        }
        presenter.setContents(newContent);
        notifyContentChanged();
        resumeAds();
    }

    /**
     * The position checks delegate without a null check, so they are only valid while the view
     * exists.
     */
    @Override
    public boolean isHeaderPosition(int position) {
        return presenter.isHeaderPosition(position);
    }

    @Override
    public boolean isFooterPosition(int position) {
        return presenter.isFooterPosition(position);
    }

    @Override
    public boolean isAdPosition(int position) {
        return presenter.isAdPosition(position);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        // The cast holds because initContentList always installs a LinearLayoutManager.
        return (LinearLayoutManager) contentRecycleView.getLayoutManager();
    }

    @Override
    public boolean isUserVisible() {
        return userVisible;
    }

    @Override
    public boolean isContentLoaded() {
        // False both before the list is built and after it is torn down.
        return presenter != null && presenter.isContentLoaded();
    }

    @Override
    public boolean isScrollable() {
        return contentRecycleView.canScrollVertically(1) || contentRecycleView.canScrollVertically(-1);
    }

    @Override
    public void removeListener(RecyclerView.OnScrollListener scrollListener) {
        contentRecycleView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void showError() {
        if (presenter == null) {
            return;
        }
        // Skipped when the activity is null or finishing, so no error state is shown for a closing
        // screen.
        if (isActivityGone(getActivity())) {
            return;
        }
        presenter.showError();
        notifyContentChanged();
    }

    private void notifyItemChanged(int position, Object payload) {
        RecyclerView.Adapter adapter = contentRecycleView.getAdapter();
        try {
            // Unlike the fallback, the controller call does not receive the payload.
            adsHelper.updateAd(adapter, position);
        } catch (NullPointerException | ClassCastException ex) {
            /* Fall back to a plain adapter notification. */
            adapter.notifyItemChanged(position, payload);
        }
    }

    @Override
    public void onTextSizeChanged() {
        // A text size change rebinds every item in the list.
        if (presenter != null) {
            notifyContentChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_article_detail, container, false);
    }

    @Override
    public void onDestroyView() {
        // Teardown order matters: the click subscription goes first so no click reaches the
        // released contentHelper, presenter is nulled so later showContent and showError return
        // early, and the bound views are cleared last, just before the superclass call.
        contentSubscription.dispose();
        contentHelper.release();
        unbindAds();
        adManager.destroyAds();
        presenter.release();
        presenter = null;
        liveEventViewModel.getAdapterContentCache().clearAll();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        pauseAds();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAds();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the presenter's state; initPresenter passes the saved bundle back to
        // contentHelper.initialize.
        contentHelper.saveState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        unbinder = ButterKnife.bind(this, view);
        // The hosting activity must be a BaseActivity; showOfflineError, initLiveEvents and initAds
        // further cast it to ArticleView2.
        objectGraph = ((BaseActivity) activity).getObjectGraph();
        // The article argument is required; without it the next line fails on getTopicKey.
        ArticleUi article = getArguments().getParcelable("ARTICLE_KEY");
        // Bundle.getString with a default also returns the default when a null is stored, so
        // newInstance(article), which stores a null taco id, ends up using the article's topic
        // key.
        String tacoId = getArguments().getString("TACO_KEY", article.getTopicKey());
        // Order matters: createContentAdapter reads liveEventViewModel and liveEventHelper, initAds
        // uses the bound list, the loader's callbacks read presenter, and the click subscription
        // needs contentHelper.
        initLiveEvents(activity, savedInstanceState);
        initContentList(activity, liveEventHelper, article);
        initAds(activity, article);
        initPresenter(savedInstanceState, article, tacoId);
        subscribeLiveEvents();
    }

    @Override
    public Content getCurrentContent() {
        return presenter.getCurrentContent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a true hint is recorded; a later false leaves userVisible unchanged.
        if (isVisibleToUser) {
            userVisible = true;
        }
    }

    @Override
    public void showOfflineError() {
        // Shows the activity's offline message, so the activity must implement ArticleView2.
        FragmentActivity activity = getActivity();
        if (isActivityGone(activity)) {
            return;
        }
        ((ArticleView2) activity).showOfflineError();
    }

    /**
     * Creates an instance of this fragment.
     *
     * @param article The Article that is to be displayed
     */
    public static ArticleDetailFragment newInstance(ArticleUi article) {
        // Stores no taco id, so onViewCreated falls back to the article's topic key.
        return newInstance(article, null);
    }

    /**
     * Creates an instance of this fragment.
     *
     * @param article The Article that is to be displayed
     */
    public static ArticleDetailFragment newInstance(ArticleUi article, String tacoId) {
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARTICLE_KEY", article);
        bundle.putString("TACO_KEY", tacoId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initLiveEvents(Activity activity, Bundle savedState) {
        // The content cache comes from the object graph's ContentCache.CacheOwner and is cleared in
        // onDestroyView.
        ContentCache contentCache = objectGraph.get(ContentCache.CacheOwner.class).getContentCache();
        liveEventHelper = ArticleDetailScope.getScope(((ArticleView2) activity), objectGraph);
        // Each view gets its own PublishSubject for clicks, paired with the shared content cache.
        liveEventViewModel = new ArticleDetailScope.Fragment(PublishSubject.create(), contentCache);
    }

    private void initContentList(Activity activity, ArticleDetailScope liveEventsScope,
            ArticleUi article) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        contentRecycleView.setLayoutManager(layoutManager);
        presenter = createContentAdapter(article, liveEventsScope);
        contentRecycleView.setAdapter(new ArticleAdapter(presenter));
        // When the scope provides a recycled view pool, it is shared with any other list using the
        // same pool, and the layout manager is then set with setRecycleChildrenOnDetach(true).
        RecyclerView.RecycledViewPool recycledViewPool = liveEventsScope.getRecycledViewPool();
        if (recycledViewPool != null) {
            contentRecycleView.setRecycledViewPool(recycledViewPool);
            layoutManager.setRecycleChildrenOnDetach(true);
        }
    }

    private void initPresenter(Bundle savedState, ArticleUi article, String tacoId) {
        contentHelper = new ArticleContentPresenter(this);
        // bindArticle runs before initialize so restored state applies to the bound article; the
        // loader starts fetching as soon as it is built, after presenter already exists for its
        // callbacks.
        contentHelper.bindArticle(article, tacoId);
        contentHelper.initialize(savedState);
        adManager = createAdManager(article.getArticleId(), article.getTags());
        adManager.loadAds();
    }

    private ArticleContentAdapter createContentAdapter(ArticleUi article,
            ArticleDetailScope liveEventsScope) {
        FlavorConfig flavorConfig = objectGraph.get(FlavorConfig.class);
        RemoteConfig remoteConfig = objectGraph.get(RemoteConfig.class);
        // Feature flags are read once here, so a remote config change takes effect only when the
        // view is rebuilt.
        return new ArticleContentAdapter(flavorConfig, article, liveEventsScope, liveEventViewModel,
                remoteConfig.getBoolean("enable_more_articles"),
                remoteConfig.getBoolean("enable_recommendations"),
                TaboolaConfig.isEnabled());
    }

    public void notifyItemUpdated(Object payload) {
        // Always targets position 0.
        notifyItemChanged(0, payload);
    }

    @Override
    public void showHeaderImage(String heroImage) {
        FragmentActivity activity = getActivity();
        if (isActivityGone(activity)) {
            return;
        }
        // Elevation lifts the list above the image added below.
        configureRecyclerElevation();

        ImageView imageView = createImageView(activity);
        // Index 0 makes the image the first child of the root, drawn beneath the list; each call
        // adds another image view.
        rootView.addView(imageView, 0);

        GlideRequest<Drawable> drawableGlideRequest = GlideApp.with(activity)
                .load(heroImage);
        drawableGlideRequest.transform(new BlurTransformation(25, 10));
        // The loaded image is transformed and cross-faded into the new view.
        drawableGlideRequest.transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the image to fill the view without keeping its aspect ratio.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    private void initAds(Activity activity, ArticleUi article) {
        // The ad gate of the ArticleView2 activity goes to the ad controller, which then
        // loads its ad against the bound list.
        MelsadexAdGate adGate = ((ArticleView2) activity).getAdGate();
        adsHelper = new MelsadexAdController(adGate, objectGraph);
        adsHelper.loadAd(activity, contentRecycleView, article);
    }

    private boolean isActivityGone(Activity activity) {
        // Null covers a detached fragment; finishing covers an activity that is closing.
        return activity == null || activity.isFinishing();
    }

    private ArticleAdManager createAdManager(String articleId, String articleTags) {
        // Reads getActivity() at call time, so it must run while attached; passes a fresh
        // ArticleDetailCallbacks and services from the object graph.
        return new ArticleAdManager(
                getActivity(),
                articleId,
                createAdHost(),
                objectGraph.get(AvailabilityCheck.class),
                objectGraph.get(SessionComponent.class),
                objectGraph.get(PrivacyManager.class),
                articleTags
        );
    }
}

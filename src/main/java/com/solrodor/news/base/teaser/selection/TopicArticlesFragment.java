/*
 * Shows one feed of teasers, identified by the key passed to newInstance, in a grid RecyclerView,
 * and serves as the view for a TacoTeaserPresenter. onViewCreated binds the views, reads the key,
 * builds the adapter chain and grid layout, and then creates and starts the presenter. After that,
 * the fragment lifecycle callbacks are forwarded to the presenter. The presenter pushes items,
 * diff results and loading or error states back through the TacoTeaserView methods, and adapter
 * clicks flow out through clickSubject as TeaserEvents. Scroll state survives recreation through
 * saved state, and returns from the article pager through a pending scroll position; both are
 * applied once, on the next setTeaserItems.
 */
package com.solrodor.news.base.teaser.selection;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.glide.AvailabilityCheck;
import app.util.SchedulerProvider;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.config.ConfigurationManager;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Tag;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.news.AccountProvider;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.base.BaseActivity;
import com.solrodor.news.common.teaser.view.TeaserListHost;
import com.solrodor.news.teaser.adapter.TeaserAdapter;
import com.solrodor.news.teaser.adapter.TeaserAdapter2;
import com.solrodor.news.teaser.adapter.TeaserClick;
import com.solrodor.news.teaser.adapter.TeaserEvent;
import com.solrodor.news.feed.item.FeedItem;
import com.solrodor.news.ui.article.pager.ArticleDetailActivity;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.solrodor.news.ui.topic.detail.TopicDetailActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.solrodor.news.ui.topic.main.activity.RecycledPoolProvider;
import com.solrodor.news.ui.view.teaser.CommentingTeaserSource;
import com.solrodor.news.ui.view.articleitem.CommentsOnFireInteractor;
import com.solrodor.news.utils.TagTopicSaver;
import com.solrodor.news.utils.adapters.AnimatedAdapter;
import com.solrodor.news.utils.adapters.HeaderAdapterWrapper;
import com.solrodor.news.utils.timestamps.TimestampFormatter;
import com.jaltevio.sharedui.view.GeneralErrorView;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.alsazo.account.SocialAuthService;
import com.alsazo.commenting.CommentApi;
import com.walesonline.R;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Scheduler;

import com.solrodor.news.selection.ItemSelectability;
import com.solrodor.news.selection.ScrollIdleListener;
import com.solrodor.news.selection.SpanSizeLookup;
import com.solrodor.news.selection.TacoTeaserPresenter;
import com.solrodor.news.selection.TacoTeaserView;
import com.solrodor.news.selection.TeaserListAdvertMerger;
import com.solrodor.news.selection.ViewTypeResolver;

import timber.log.Timber;

import java.util.List;

/**
 * Callers that are not subclasses only get a usable instance through newInstance, because
 * readTacoKey expects the arguments bundle it sets.
 */
public class TopicArticlesFragment extends Fragment implements TacoTeaserView {

    private FrameLayout rootLayout;
    private RecyclerView contentRecyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private GeneralErrorView errorView;

    /**
     * Built in setupAdapter; it stays null if the activity was already finishing when the view was
     * created, which isReady reports as not ready.
     */
    public TeaserAdapter adapter;
    /**
     * Receives the same list as the adapter on every setTeaserItems, so its cached lookups match
     * the items shown; getAdapter hands it out as the TeaserAdapter2.
     */
    public ViewTypeResolver adapterHelper;
    /**
     * Read from configuration-dependent resources in bindViews, before setupRecyclerView uses them
     * for the grid and the ViewTypeResolver.
     */
    private int spanCount;
    private int largeSpanSize;
    private int smallSpanSize;
    private boolean isTablet;
    /**
     * Layout manager state restored in onActivityCreated, applied and cleared by the first
     * setTeaserItems, so later updates do not jump back to it.
     */
    private Parcelable recyclerState;

    /**
     * Feed position to scroll to on the next setTeaserItems; null means nothing is pending.
     * openTeaser sets it and onActivityResult may overwrite it.
     */
    @Nullable
    private Integer scrollPosition;
    /**
     * Set on the first visible hint and never reset; isScrollable returns it.
     */
    private boolean hasBeenVisible = false;

    public TacoTeaserPresenter presenter;

    /**
     * Handed to the TeaserAdapter; getClicks exposes a filtered, mapped view of it. Being a
     * PublishSubject, it drops clicks that arrive while nothing is subscribed.
     */
    private PublishSubject<TeaserClick> clickSubject = PublishSubject.create();
    protected String tacoKey;

    /**
     * A single instance bound to this fragment, so onShown can remove it before adding it again.
     */
    private RecyclerView.OnScrollListener scrollListener = new ScrollIdleListener(this);

    /**
     * Storing the key in the arguments bundle lets a recreated fragment read it again in
     * readTacoKey under the same "TACO_KEY" name.
     */
    public static TopicArticlesFragment newInstance(String tacoKey) {
        TopicArticlesFragment fragment = new TopicArticlesFragment();

        Bundle args = new Bundle();
        args.putString("TACO_KEY", tacoKey);
        fragment.setArguments(args);

        return fragment;
    }

    public String getTacoKey() {
        return tacoKey;
    }

    /**
     * Asks the UpdateManager singleton for a refresh of this key directly, without going through
     * the presenter.
     */
    public void reloadData() {
        UpdateManager.INSTANCE.refreshTaco(tacoKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taco_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        readTacoKey();

        final Activity activity = getActivity();
        if (isActivityGone(activity)) {
            return;
        }
        setupRecyclerView(activity);
        initPresenter(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState !=null ){
            recyclerState = savedInstanceState.getParcelable("key_recycler_view_state");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.hasExtra("key_scroll_position")){
            int currentPosition = scrollPosition != null ? scrollPosition : 0;
            scrollPosition = data.getIntExtra("key_scroll_position",currentPosition);
        }
    }

    /**
     * Assumes the arguments were set, as newInstance does; the method is protected, so subclasses
     * may supply the key differently.
     */
    protected void readTacoKey() {
        tacoKey = getArguments().getString("TACO_KEY");
    }

    /**
     * The host must be a BaseActivity whose object graph supplies each dependency. The advert
     * merger runs on the io scheduler. presenter.onStart is called here, once per view; the
     * fragment's onStart, onStop and onDestroyView later call onViewCreated, onViewDestroyed and
     * onStop on the presenter.
     */
    private void initPresenter(@NonNull final Activity activity) {
        final ObjectGraph objectGraph = ((BaseActivity) activity).getObjectGraph();
        final SessionComponent sessionComponent = objectGraph.get(SessionComponent.class);
        final SchedulerProvider schedulerProvider = objectGraph.get(SchedulerProvider.class);

        TeaserListAdvertMerger.AdLoaderFactory advertLoaderFactory = objectGraph.get(TeaserListAdvertMerger.AdLoaderFactory.class);
        final TeaserListAdvertMerger adsController = new TeaserListAdvertMerger(
                advertLoaderFactory,
                sessionComponent,
                schedulerProvider.io());
        final SocialAuthService socialAuthService = objectGraph.get(AccountProvider.class).getAccountService();
        TacoHelper tacoHelper = objectGraph.get(TacoHelper.class);
        ConfigurationManager configurationManager = objectGraph.get(ConfigurationManager.class);
        final TagTopicSaver tagTopicSaver = new TagTopicSaver(tacoHelper, configurationManager);
        presenter = new TacoTeaserPresenter(this, tacoKey, schedulerProvider, socialAuthService, sessionComponent, adsController, tagTopicSaver);
        presenter.onStart();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onViewCreated();
        }
    }

    @Override
    public void addListener(RecyclerView.OnScrollListener scrollListener) {
        contentRecyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    @CallSuper
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onViewDestroyed();
        }
    }

    @Override
    public void setTeaserItems(List<FeedItem> items) {
        adapter.setItems(items);
        adapterHelper.rebuildCache(items);

        final RecyclerView.LayoutManager recyclerLayoutManager = contentRecyclerView.getLayoutManager();

        if (recyclerLayoutManager == null) {
            return;
        }

        if (recyclerState != null) {
            recyclerLayoutManager.onRestoreInstanceState(recyclerState);
            recyclerState = null;
        }

        if (scrollPosition != null) {
            // Safe cast because createLayoutManager installs a GridLayoutManager, which extends
            // LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerLayoutManager;
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();


            final int adapterPosition = adapter.mapToAdapterPosition(scrollPosition);
            if (adapterPosition < firstVisiblePosition || adapterPosition > lastVisiblePosition) {
                Timber.d("#Scrolling to position: %s", adapterPosition);
                // Posted so the scroll runs after the list has laid out the new items.
                contentRecyclerView.post(() -> contentRecyclerView.smoothScrollToPosition(adapterPosition));
            }
            scrollPosition = null;
        }
    }

    @Override
    public void notifyItemChangedWithPayload(int position, Object payload) {
        adapter.notifyItemChanged(position, payload);
    }

    @Override
    public void setBookmarked(boolean bookmarked) {
        final Activity activity = getActivity();
        if (isActivityGone(activity)) {
            return;
        }
        int stringId;
        if (bookmarked) {
            stringId = R.string.teaser_list_bookmarked;
        } else {
            stringId = R.string.teaser_list_unbookmarked;
        }
        ((TeaserListHost) activity).showMessage(getString(stringId));
    }

    @Override
    public void setItemLoading(int position, Object changePayload) {
        final int adapterPosition = adapter.mapToAdapterPosition(position);
        adapter.notifyItemChanged(adapterPosition, changePayload);
    }

    @Override
    public void setDiffResult(DiffUtil.DiffResult diffResult) {
        if (diffResult != null) {
            diffResult.dispatchUpdatesTo(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setLoading(boolean showSpinner) {
        swipeRefresh.postDelayed(() -> {
            SwipeRefreshLayout refreshLayout = swipeRefresh;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(showSpinner);
            }
        }, 50);
        if (showSpinner && errorView.hasErrorType()) {
            errorView.showErrorType(GeneralErrorView.LOADING_ERROR);
        }
    }

    @Override
    public void showLoadingIndicator() {
        rootLayout.setBackgroundColor(Color.BLACK);
        errorView.showErrorType(2);
        swipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        rootLayout.setBackgroundColor(Color.BLACK);
        errorView.showErrorType(GeneralErrorView.ERROR_NO_INTERNET);
        swipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        rootLayout.setBackgroundColor(Color.BLACK);
        errorView.showErrorType(0);
        swipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public void showRetry() {
        rootLayout.setBackgroundColor(Color.TRANSPARENT);

        errorView.showErrorType(GeneralErrorView.NONE_ERROR);
        swipeRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        final Activity parent = getActivity();
        if (isActivityGone(parent)) {
            return;
        }
        if (errorView.hasErrorType()) {
            return;
        }

        int stringId = ((BaseActivity) parent).getObjectGraph().get(AvailabilityCheck.class).isAvailable() ? R.string.snackbar_taco_loading_error : R.string.offline_text;
        ((TeaserListHost) parent).showError(getString(stringId));
    }

    @Override
    public void removeListener(RecyclerView.OnScrollListener scrollListener) {
        contentRecyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void openTeaser(View view, int position, String topicKey, String topicName) {
        final Activity activity = getActivity();
        if (isActivityGone(activity)) {
            return;
        }
        scrollPosition = position;
        Intent intent = ArticleDetailActivity.createIntent(activity, position, topicKey, topicName);
        startActivityForResult(intent, 10);
    }

    @Override
    public void openCommentsPage(View view, String articleId) {
        Activity activity = getActivity();
        if (isActivityGone(activity)) {
            return;
        }

        Intent intent = SingleArticleActivity.createCommentsIntent(getActivity(), articleId);
        startActivity(intent);
    }

    @Override
    public void openTagPage(View view, Tag tag) {
        Activity activity = getActivity();
        if (isActivityGone(activity)) {
            return;
        }
        final String title = tag.getName();

        final String tagKey = TacoHelper.encodeTagTopicKey(tag.getId());
        Intent intent = TopicDetailActivity.createIntent(activity, tagKey, title);
        activity.startActivity(intent);
    }

    @Override
    public void onShow() {
        contentRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onHidden() {
        Activity parent = getActivity();
        if (isActivityGone(parent)) {
            return;
        }
        ((TeaserListHost) parent).hideNewArticlesButton(tacoKey);
    }

    @Override
    public void onShown() {
        final Activity parent = getActivity();
        if (isActivityGone(parent)) {
            return;
        }
        ((TeaserListHost) parent).showNewArticlesButton(tacoKey);

        contentRecyclerView.removeOnScrollListener(scrollListener);
        contentRecyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public boolean isReady() {
        final Activity activity = getActivity();
        return adapter != null && !isActivityGone(activity);
    }

    @Override
    public TeaserAdapter2 getAdapter() {
        return adapterHelper;
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) contentRecyclerView.getLayoutManager();
    }

    @Override
    public int getPosition() {
        final GridLayoutManager lm = (GridLayoutManager) contentRecyclerView.getLayoutManager();
        if (lm == null)
            return -1;
        return lm.findFirstVisibleItemPosition();
    }

    @Override
    public boolean isScrollable() {
        return hasBeenVisible;
    }

    @Override
    public List<FeedItem> getTeaserItems() {
        return adapter.getItems();
    }

    @Override
    public Observable<TeaserEvent> getClicks() {
        return clickSubject
                .filter(this::canOpenItem)
                .map(this::buildClickResult);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.d("[%s] #setUserVisibleHint: %s", tacoKey, isVisibleToUser);
        if (isVisibleToUser) {
            hasBeenVisible = true;
        }
        if (presenter != null) {
            presenter.refreshVisibility();
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.onStop();
        }

        if (contentRecyclerView != null) {
            // detach listeners, layout manager and adapter from the list
            contentRecyclerView.clearOnScrollListeners();
            contentRecyclerView.setLayoutManager(null);
            contentRecyclerView.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        final RecyclerView.LayoutManager lm = contentRecyclerView.getLayoutManager();
        if (lm == null)
            return;
        outState.putParcelable("key_recycler_view_state", lm.onSaveInstanceState());
    }

    /**
     * Span counts and the tablet flag come from resources, so they follow the current
     * configuration's qualifiers.
     */
    private void bindViews(View view) {
        final Resources resources = getResources();
        rootLayout = view.findViewById(R.id.taco_fragment_root_layout);
        contentRecyclerView = view.findViewById(R.id.open_taco_card_content_RecyclerView);
        swipeRefresh = view.findViewById(R.id.swipe_container);
        errorView = view.findViewById(R.id.general_error_view);
        spanCount = resources.getInteger(R.integer.teaser_list_span_count);
        largeSpanSize = resources.getInteger(R.integer.teaser_list_span_size_large_teaser);
        smallSpanSize = resources.getInteger(R.integer.teaser_list_span_size_small_teaser);
        isTablet = resources.getBoolean(R.bool.isTablet);
    }

    /**
     * Both swipe-to-refresh and the error view's retry end in refreshFromActivity; retry first
     * goes through the presenter's delayed runner. A shared pool is used only when getRecycledPool
     * finds one.
     */
    private void setupRecyclerView(Activity activity) {
        setupAdapter(activity);
        final GridLayoutManager layoutManager = createLayoutManager(activity);
        contentRecyclerView.setLayoutManager(layoutManager);
        final RecyclerView.RecycledViewPool recycledPool = getRecycledPool(activity);
        if (recycledPool != null) {
            contentRecyclerView.setRecycledViewPool(recycledPool);
            layoutManager.setRecycleChildrenOnDetach(true);
        }

        swipeRefresh.setOnRefreshListener(this::refreshFromActivity);
        errorView.setOnRefreshListener(this::retryLoad);
    }

    private void retryLoad() {
        presenter.runDelayed(this::refreshFromActivity);
    }

    /**
     * The host activity performs the refresh and must implement
     * SwipeRefreshLayout.OnRefreshListener.
     */
    private void refreshFromActivity() {
        final FragmentActivity activity = getActivity();
        if (isActivityGone(activity)) {
            return;
        }
        ((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
    }

    /**
     * SpanSizeLookup is given this fragment to decide how many of the spanCount columns each
     * position takes.
     */
    private GridLayoutManager createLayoutManager(final Activity activity) {
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
        layoutManager.setSpanSizeLookup(new SpanSizeLookup(this));
        return layoutManager;
    }

    /**
     * Any host other than MainMirrorActivity, or a missing provider, yields null, and the list
     * keeps its own pool.
     */
    private RecyclerView.RecycledViewPool getRecycledPool(final Activity activity) {
        if (!(activity instanceof MainMirrorActivity)) {
            return null;
        }

        final BaseActivity baseActivity = (BaseActivity) activity;
        final ObjectGraph objGraph = baseActivity.getObjectGraph();
        final RecycledPoolProvider provider = objGraph.get(RecycledPoolProvider.class);
        return provider != null ? provider.getPool() : null;
    }

    /**
     * The resolver is built first because the adapter takes it. isLandscape is passed as a method
     * reference, so orientation is checked at each lookup rather than once.
     */
    private void setupAdapter(final Activity activity) {
        ObjectGraph objectGraph = ((BaseActivity) activity).getObjectGraph();
        adapterHelper = new ViewTypeResolver(
                createItemListener(),
                this.isTablet,
                this::isLandscape,
                this.largeSpanSize,
                this.smallSpanSize);

        final CommentApi commentApi = objectGraph.get(AccountProvider.class).getAccountService().getCommentUser();
        final Scheduler scheduler = objectGraph.get(SchedulerProvider.class).io();
        final RemoteConfig remoteConfig = objectGraph.get(RemoteConfig.class);
        final CommentingTeaserSource commentSource = new CommentingTeaserSource(commentApi, scheduler);
        final CommentsOnFireInteractor commentsOnFireInteractor = new CommentsOnFireInteractor(remoteConfig);
        adapter = new TeaserAdapter(
                objectGraph.get(TimestampFormatter.class),
                adapterHelper,
                clickSubject,
                objectGraph.get(FlavorConfig.class),
                commentSource,
                commentsOnFireInteractor);

        final RecyclerView.Adapter wrapped = wrapAdapter(adapter);
        contentRecyclerView.setAdapter(wrapped);
    }

    /**
     * ItemSelectability is the resolver's item source, backed by this fragment.
     */
    private TeaserAdapter2.ItemDataSource createItemListener() {
        return new ItemSelectability(this);
    }

    private boolean isLandscape() {
        final Configuration configuration = getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The outermost wrapper is what the RecyclerView holds; the TeaserAdapter sits innermost.
     */
    private RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter wrapped) {
        // Wrap for section headers first, then for item animations
        final HeaderAdapterWrapper headerWrapper = new HeaderAdapterWrapper(wrapped);
        final AnimatedAdapter headerAnimationWrapper = new AnimatedAdapter(headerWrapper);
        // offset of half the height of the full width image teaser
        int bannerHeightForAnimDimens = getResources().getDimensionPixelSize(R.dimen.teaser_large_image_with_curve_height) / 2;
        // Example: a 300 px large-image height gives a first-item offset of 150 px.
        headerAnimationWrapper.setFirstItemOffset(bannerHeightForAnimDimens);
        // animate at most 3 items
        headerAnimationWrapper.setMaxAnimatedItems(3);
        // use the system long animation duration
        headerAnimationWrapper.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        // decelerate
        headerAnimationWrapper.setInterpolator(new DecelerateInterpolator(1.2f));
        return headerAnimationWrapper;
    }

    /**
     * Drops clicks with negative positions, such as -1 from a detached holder, and any click after
     * the activity is gone.
     */
    private boolean canOpenItem(final TeaserClick click) {
        return click.getPosition() >= 0 && !isActivityGone(getActivity());
    }

    /**
     * The click position indexes the adapter; mapToOriginalPosition converts it back for the
     * event. A non-article item makes getArticleAt throw inside the stream.
     */
    private TeaserEvent buildClickResult(TeaserClick click) {
        final ArticleUi articleUi = getArticleAt(click.getPosition());
        return TeaserEvent.from(click,
                adapter.mapToOriginalPosition(click.getPosition()),
                articleUi);
    }

    /**
     * Example: a non-article item at position 3 throws "Position 3 is not an article".
     */
    public ArticleUi getArticleAt(int position) {
        final FeedItem teaserItem = adapter.getItem(position);
        if (!(teaserItem instanceof FeedItem.Article)) {
            throw new IllegalArgumentException("Position " + position + " is not an article");
        }
        return (((FeedItem.Article) teaserItem).getArticleUi());
    }

    /**
     * Null covers a fragment that is not attached.
     */
    public boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing();
    }

}

/*
 * Tests the search screen's view model, and the search tab of MainMirrorActivity, against the
 * local content server. setUp turns on search and trending tags in a remote config registered in
 * the object graph. It then starts the main screen and waits until trending-tag topics are cached.
 * After that it makes Rx io and main-thread work run inline and sets a search configuration built
 * from the app's repositories. That configuration's reporter records analytics events in tracked.
 * The model test pushes intents through a PublishSubject and reads the latest state after each
 * push. tearDown resets the Rx plugins and stops the server.
 */
package com.jaltevio.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.jaltevio.remoteconfig.SharedPreferencesRemoteConfig;
import com.jaltevio.search.ui.mvi.SearchIntent;
import com.jaltevio.search.ui.mvi.SearchViewState;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.network.search.SearchRequestManager;
import com.solrodor.news.MirrorApp;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.search.CachingSearchRepository;
import com.solrodor.news.search.SearchAnalyticsTracker;
import com.solrodor.news.search.SearchTagRepository;
import com.solrodor.news.search.TagNavigator;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.walesonline.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.glide.AvailabilityCheck;
import app.resources.SearchConfigHolder;
import app.resources.SearchViewModelFactory;
import app.util.SchedulerProvider;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Trending tags at the start, tags for a query (none for an empty one), offline, and clearing the search;
 * through the program's CachingSearchRepository and SearchTagRepository over the content stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SearchFragmentViewModelTest {

    /**
     * Started in setUp and stopped in tearDown after the Rx plugins are reset.
     */
    private final ProgramStart host = new ProgramStart();
    /**
     * Event strings in arrival order; only the triggered, empty, cleared, offline and
     * unknown-error callbacks add to it.
     */
    private final List<String> tracked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        MirrorApp app = (MirrorApp) RuntimeEnvironment.getApplication();
        // Blocks until the app's setup completes, before its object graph is read below.
        app.getSetupCompletable().blockingAwait();
        // Developer options turn on search and its trending tags; the main screen loads the first topic.
        SharedPreferencesRemoteConfig remote = new SharedPreferencesRemoteConfig(app);
        remote.setDevModeEnabled(true);
        remote.setBoolean("enable_search_feature", true);
        remote.setBoolean("enable_search_trending_tags", true);
        ObjectGraph graph = app.getObjectGraph();
        // Registered under RemoteConfig.class before the server and main screen start.
        graph.register(RemoteConfig.class, remote);
        host.serve(0);
        ProgramStart.startToMainScreen();
        TacoHelper tacoHelper = graph.get(TacoHelper.class);
        // The model's trending tags come from these cached topics through SearchTagRepository, so
        // the tests wait until some exist.
        ProgramStart.await("the trending tags", () -> !tacoHelper.getTrendingTagsTopics().isEmpty());

        // Set only after the main screen start, so that start uses the usual schedulers. From here
        // on, each onNext runs its work and emits its states before returning.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Each recorded string carries the query, so the expected list further down can check both
        // order and content.
        SessionComponent.ErrorReporter analytics = new SessionComponent.ErrorReporter() {
            @Override public void onSearchTriggered(String query) { tracked.add("search " + query); }
            @Override public void onSearchEmptyResults(String query) { tracked.add("none '" + query + "'"); }
            @Override public void onSearchOpenedBottomNav() { }
            @Override public void onSearchClearResults() { tracked.add("cleared"); }
            @Override public void onSearchOfflineError() { tracked.add("offline"); }
            @Override public void onSearchUnknownError(Throwable throwable) { tracked.add("error"); }
            @Override public void onSearchResultOpened(String query, String tagName, int position) { }
            @Override public void onSearchTrendingOpened(String tagName, int position) { }
        };
        // As MirrorApp joins search, with the remote config above and the analytics recorded.
        SearchConfigHolder.setConfig(new SearchConfigHolder.Config(
                new CachingSearchRepository(new SearchTagRepository(graph.get(SearchRequestManager.class), tacoHelper), remote),
                TagNavigator::new, new SearchAnalyticsTracker(analytics), new SchedulerProvider.DefaultSchedulerProvider(),
                graph.get(AvailabilityCheck.class)));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        host.stop();
    }

    @Test
    public void searchesTagsAndShowsTrendingTags() {
        Context context = RuntimeEnvironment.getApplication();
        // Created after SearchConfigHolder.setConfig, with the repositories and tracker built in
        // setUp.
        SearchFragmentViewModel model = SearchViewModelFactory.Companion.get(context).create(SearchFragmentViewModel.class);
        // Subscribed before processIntents, so no state emitted for the first intent is missed.
        TestObserver<SearchViewState> states = model.states().test();
        PublishSubject<SearchIntent> intents = PublishSubject.create();
        model.processIntents(intents);

        // the first topic's most frequent tags, the most frequent first
        intents.onNext(SearchIntent.InitialIntent.INSTANCE);
        // The initial intent's last state marks the initial state and carries the trending tags.
        SearchViewState state = last(states);
        assertTrue(state.getInitialState());
        String trending = names(state.getTrendingTags());
        // The title item comes first, then the most frequent tag; the list string doubles as the
        // failure message.
        assertTrue(trending, trending.startsWith("[Trending, Cardiff, "));
        // Six items, the title included.
        assertEquals(trending, 6, state.getTrendingTags().getItems().size());

        // card matches one tag, listed after the Results title item.
        intents.onNext(new SearchIntent.QueryIntent("card"));
        state = last(states);
        assertFalse(state.getInitialState());
        assertFalse(state.getLoading());
        assertEquals("[Results, Cardiff]", names(state.getQueriedTags()));

        // an empty query finds nothing: the empty results, not the trending tags
        intents.onNext(new SearchIntent.QueryIntent(""));
        // The empty query clears the queried tags but leaves the initial state off, so the
        // trending tags are not shown instead.
        state = last(states);
        assertFalse(state.getHasQueriedTags());
        assertFalse(state.getInitialState());

        // The current network info is kept so that it can be restored after the offline step.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo connected = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, the query rugby ends in a NetworkNotAvailableException in the
        // state, and only offline is recorded.
        network.setActiveNetworkInfo(null);
        intents.onNext(new SearchIntent.QueryIntent("rugby"));
        assertTrue(last(states).getError() instanceof NetworkNotAvailableException);

        network.setActiveNetworkInfo(connected);
        // Clearing returns to the initial state with no error and the same trending list as at the
        // start.
        intents.onNext(SearchIntent.ClearSearchIntent.INSTANCE);
        state = last(states);
        assertTrue(state.getInitialState());
        assertNull(state.getError());
        assertEquals(trending, names(state.getTrendingTags()));

        // a view bound again does not load the trending tags again
        intents.onNext(SearchIntent.InitialIntent.INSTANCE);
        // The repeated initial intent adds nothing. The list must be exactly the query card, the
        // empty query, the offline error and the clear, in that order.
        assertEquals(Arrays.asList("search card", "none ''", "offline", "cleared"), tracked);
        states.assertNoErrors();
    }

    @Test
    public void theSearchTabShowsTheTrendingTagsAgainInItsViewMadeAnew() {
        // Starts a separate main activity for this test, apart from the screen started in setUp.
        MainMirrorActivity main = (MainMirrorActivity) ProgramStart.start(new Intent(RuntimeEnvironment.getApplication(), MainMirrorActivity.class));
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_search);
        // The search tab's fragment is found by the tag tab_ followed by the tab's id.
        Fragment search = main.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.main_tab_search);
        // Detaching and attaching again makes the fragment build a new view; the test then waits
        // for that view's adapter to show six trending items.
        main.getSupportFragmentManager().beginTransaction().detach(search).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(search).commitNow();
        RecyclerView list = search.requireView().findViewById(R.id.fragment_search_recycler_view);
        ProgramStart.await("the trending tags in the new view", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
    }

    /**
     * Returns the latest emitted state; it fails with an index error if nothing has been emitted.
     */
    private static SearchViewState last(TestObserver<SearchViewState> states) {
        return states.values().get(states.values().size() - 1);
    }

    /**
     * Writes titles and tag names in list order, for example [Results, Cardiff]. Any item that is
     * not a TitleItem is cast to TagItem, so any other type would throw.
     */
    private static String names(TagList list) {
        List<String> out = new ArrayList<>();
        for (SearchListItem item : list.getItems()) {
            out.add(item instanceof SearchListItem.TitleItem ? ((SearchListItem.TitleItem) item).getTitle()
                    : ((SearchListItem.TagItem) item).getTag().getName());
        }
        return out.toString();
    }
}

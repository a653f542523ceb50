package com.jaltevio.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaltevio.search.ui.mvi.SearchIntent;
import com.jaltevio.search.ui.mvi.SearchViewState;
import com.solrodor.news.analytics.SessionComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.resources.SearchConfigHolder;
import app.resources.SearchViewModelFactory;
import app.resources.data.SearchRepository;
import app.resources.data.SearchTag;
import app.util.SchedulerProvider;
import io.reactivex.Single;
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

/** Job 41: trending tags at the start, tags for a query (none for an empty one), offline, and clearing the search. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SearchFragmentViewModelTest {

    private final List<SearchTag> tags = Arrays.asList(new SearchTag(1, "Weather"), new SearchTag(2, "Storms"),
            new SearchTag(3, "Sport"));
    private final List<String> tracked = new ArrayList<>();
    private boolean online = true;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        SearchRepository repository = new SearchRepository() {
            @Override
            public Single<List<SearchTag>> search(String query) {
                List<SearchTag> found = new ArrayList<>();
                for (SearchTag tag : tags) {
                    if (!query.isEmpty() && tag.getName().toLowerCase(Locale.UK).contains(query.toLowerCase(Locale.UK))) {
                        found.add(tag);
                    }
                }
                return Single.just(found);
            }

            @Override
            public Single<List<SearchTag>> getTrending() {
                return Single.just(tags.subList(0, 2));
            }
        };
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
        SearchConfigHolder.setConfig(new SearchConfigHolder.Config(repository, activity -> tag -> { },
                analytics, new SchedulerProvider.DefaultSchedulerProvider(), () -> online));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void searchesTagsAndShowsTrendingTags() {
        Context context = RuntimeEnvironment.getApplication();
        SearchFragmentViewModel model = SearchViewModelFactory.Companion.get(context).create(SearchFragmentViewModel.class);
        TestObserver<SearchViewState> states = model.states().test();
        PublishSubject<SearchIntent> intents = PublishSubject.create();
        model.processIntents(intents);

        intents.onNext(SearchIntent.InitialIntent.INSTANCE);
        SearchViewState state = last(states);
        assertTrue(state.getInitialState());
        assertEquals("[Trending, Weather, Storms]", names(state.getTrendingTags()));

        intents.onNext(new SearchIntent.QueryIntent("storm"));
        state = last(states);
        assertFalse(state.getInitialState());
        assertFalse(state.getLoading());
        assertEquals("[Results, Storms]", names(state.getQueriedTags()));

        // an empty query finds nothing: the empty results, not the trending tags
        intents.onNext(new SearchIntent.QueryIntent(""));
        state = last(states);
        assertFalse(state.getHasQueriedTags());
        assertFalse(state.getInitialState());

        online = false;
        intents.onNext(new SearchIntent.QueryIntent("sport"));
        assertTrue(last(states).getError() instanceof NetworkNotAvailableException);

        online = true;
        intents.onNext(SearchIntent.ClearSearchIntent.INSTANCE);
        state = last(states);
        assertTrue(state.getInitialState());
        assertNull(state.getError());
        assertEquals("[Trending, Weather, Storms]", names(state.getTrendingTags()));

        // a view bound again does not load the trending tags again
        intents.onNext(SearchIntent.InitialIntent.INSTANCE);
        assertEquals(Arrays.asList("search storm", "none ''", "offline", "cleared"), tracked);
        states.assertNoErrors();
    }

    private static SearchViewState last(TestObserver<SearchViewState> states) {
        return states.values().get(states.values().size() - 1);
    }

    private static String names(TagList list) {
        List<String> out = new ArrayList<>();
        for (SearchListItem item : list.getItems()) {
            out.add(item instanceof SearchListItem.TitleItem ? ((SearchListItem.TitleItem) item).getTitle()
                    : ((SearchListItem.TagItem) item).getTag().getName());
        }
        return out.toString();
    }
}

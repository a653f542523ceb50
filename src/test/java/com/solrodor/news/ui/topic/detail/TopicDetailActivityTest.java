/*
 * Checks TopicDetailActivity as reached from four places: discover's navigation provider, a
 * teaser's tag, a search result and a trending tag in search. The host rule from
 * ProgramStart.atMainScreen supplies host.main(), where each test starts. Tests that change remote
 * flags or a config holder do so before starting a new MainMirrorActivity, which then reads the
 * new values. Each test checks the toolbar title and that the expected articles reach the page's
 * feed. The discover test also toggles Follow against the selected topics read through TacoHelper.
 */
package com.solrodor.news.ui.topic.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.data.Taco;
import com.solrodor.library.data.network.search.SearchRequestManager;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.search.CachingSearchRepository;
import com.solrodor.news.search.SearchTagRepository;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.walesonline.R;

import app.resources.SearchConfigHolder;
import app.resources.ViewIds;
import app.teaser.IdResources;
import app.teaser.TeaserCardView;
import app.teaser.TeaserConfig2;
import discover.data.DiscoverItem;
import discover.ui.DiscoverSetup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.solrodor.news.ProgramStart.awaitArticles;
import static com.solrodor.news.ProgramStart.awaitStarted;
import static com.solrodor.news.ProgramStart.awaitText;
import static com.solrodor.news.ProgramStart.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The topic and tag page: opened from discover, from a teaser's tag and from a search
 * result, it shows that topic's or tag's feed; following adds the topic to the selected topics and
 * unfollowing removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    @Rule
    public final ProgramStart host = ProgramStart.atMainScreen();

    private static String title(Activity page) {
        // The title is read from the page's own toolbar.
        Toolbar toolbar = page.findViewById(R.id.topic_detail_toolbar);
        return toolbar.getTitle().toString();
    }

    private static boolean isSelected(String topicKey) {
        // The selected list is read fresh from a new ObjectGraph on each call, so it shows what
        // was stored after a follow or unfollow. Topics are matched by key, not by title.
        for (Taco taco : new ObjectGraph().get(TacoHelper.class).getSelectedTacos()) {
            if (taco.getKey().equals(topicKey)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void topicPageFromDiscoverFollowsAndUnfollows() {
        DiscoverSetup.INSTANCE.getConfig().getNavigationProvider().invoke(host.main())
                .navigateToTopic(new DiscoverItem.DiscoverTopicItem("Sport", "sections_sport", "", false));
        TopicDetailActivity page = awaitStarted(TopicDetailActivity.class);
        assertEquals("Sport", title(page));
        awaitArticles(page, "Late try seals home win in the rain");

        Toolbar toolbar = page.findViewById(R.id.topic_detail_toolbar);
        MenuItem follow = toolbar.getMenu().findItem(R.id.topic_detail_follow);
        assertEquals("Follow", follow.getTitle().toString());
        assertFalse(isSelected("sections_sport"));
        // onOptionsItemSelected returns true when it handles the item. The first call follows and
        // renames the item Following; the second unfollows.
        assertTrue(page.onOptionsItemSelected(follow));
        assertTrue(isSelected("sections_sport"));
        assertEquals("Following", follow.getTitle().toString());
        assertTrue(page.onOptionsItemSelected(follow));
        assertFalse(isSelected("sections_sport"));
    }

    @Test
    public void tagPageFromATeaserTag() {
        // The remote flag that makes a teaser's tag open its page, as the app reads it at start.
        ProgramStart.setRemoteFlag("enable_tap_tag_teasers");
        TeaserConfig2.Config config = TeaserConfig2.INSTANCE.getConfig();
        // Rebuilds the teaser config with the same tablet and placeholder values but with its last
        // argument set to true.
        TeaserConfig2.setConfig(new TeaserConfig2.Config(config.isTablet(), config.getPlaceholderLogo(), true));

        String title = "New footbridge opens across Cardiff Bay";
        awaitText(host.main(), title);
        View card = findText(host.main().getWindow().getDecorView(), title);
        // Climbs from the title's TextView up the parents to the enclosing TeaserCardView, so the
        // tag is looked up inside that card only; other cards use the same id.
        while (!(card instanceof TeaserCardView)) {
            card = (View) card.getParent();
        }
        TextView tag = card.findViewById(IdResources.vertical_teaser_tag);
        assertEquals("Cardiff", tag.getText().toString());
        tag.performClick();

        TopicDetailActivity page = awaitStarted(TopicDetailActivity.class);
        assertEquals("Cardiff", title(page));
        // The Cardiff tag's feed must contain all three articles, the tapped one included.
        awaitArticles(page, title, "Late try seals home win in the rain", "Christmas lights switched on in the city centre");
    }

    @Test
    public void tagPageFromSearch() {
        ProgramStart.setRemoteFlag("enable_search_feature");
        // A new MainMirrorActivity is started so the screen is created after the search flag is
        // set.
        MainMirrorActivity again = (MainMirrorActivity) ProgramStart.start(new Intent(host.main(), MainMirrorActivity.class));
        BottomNavigationView navigation = again.findViewById(R.id.main_bottom_navigation);
        navigation.setSelectedItemId(R.id.main_tab_search);

        SearchView searchView = again.findViewById(ViewIds.search_card_view_search_view);
        // Submitting the query ("Trans") is what brings up the matching "Transport" result awaited
        // next.
        searchView.setQuery("Trans", true);
        awaitText(again, "Transport");
        findText(again.getWindow().getDecorView(), "Transport").performClick();

        TopicDetailActivity page = awaitStarted(TopicDetailActivity.class);
        assertEquals("Transport", title(page));
        awaitArticles(page, "New footbridge opens across Cardiff Bay");
    }

    /** Search opens with the trending tags (the configuration's, or the first feed's once it is in), and a tapped one opens the tag's page. */
    @Test
    public void trendingTagPageFromSearch() {
        ProgramStart.setRemoteFlag("enable_search_feature");
        ProgramStart.setRemoteFlag("enable_search_trending_tags");
        // The next start joins search with the flags, as MirrorApp's registerSearch does; the first topic is loaded.
        ObjectGraph graph = new ObjectGraph();
        SearchConfigHolder.Config search = SearchConfigHolder.INSTANCE.getConfig();
        // Replaces only the repository in the search config and keeps its navigation, analytics,
        // schedulers and network checker. The repository is a CachingSearchRepository that wraps a
        // SearchTagRepository built from the search request manager and TacoHelper, and that is
        // given RemoteConfig.
        SearchConfigHolder.setConfig(new SearchConfigHolder.Config(new CachingSearchRepository(new SearchTagRepository(
                graph.get(SearchRequestManager.class), graph.get(TacoHelper.class)), graph.get(RemoteConfig.class)),
                search.getNavigationProvider(), search.getAnalytics(), search.getSchedulerProvider(), search.getNetworkChecker()));
        MainMirrorActivity again = (MainMirrorActivity) ProgramStart.start(new Intent(host.main(), MainMirrorActivity.class));
        BottomNavigationView navigation = again.findViewById(R.id.main_bottom_navigation);
        navigation.setSelectedItemId(R.id.main_tab_search);

        // Where the first start's feed comes in after the flags are on, its most frequent tags replace the
        // configuration's as trending: Christmas is among them, further down the list.
        View[] christmas = new View[1];
        // The list or its adapter may not exist yet; either being null means try again. Each try
        // scrolls to the last item so lower rows are laid out. The found view is kept in a
        // one-element array because the lambda cannot assign a local variable.
        ProgramStart.await("\"Christmas\" in the trending tags", () -> {
            RecyclerView list = again.findViewById(ViewIds.fragment_search_recycler_view);
            if (list == null || list.getAdapter() == null) {
                return false;
            }
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return (christmas[0] = findText(list, "Christmas")) != null;
        });
        christmas[0].performClick();
        TopicDetailActivity page = awaitStarted(TopicDetailActivity.class);
        assertEquals("Christmas", title(page));
        awaitArticles(page, "Swansea market stalls to stay open later before Christmas", "Christmas lights switched on in the city centre");
    }
}

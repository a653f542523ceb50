package com.solrodor.news.ui.topic.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.jaltevio.remoteconfig.SharedPreferencesRemoteConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.data.Taco;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.walesonline.R;

import app.resources.ViewIds;
import app.teaser.IdResources;
import app.teaser.TeaserConfig2;
import discover.data.DiscoverItem;
import discover.ui.DiscoverSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 13, the topic and tag page: opened from discover, from a teaser's tag and from a search
 * result, it shows that topic's or tag's feed; following adds the topic to the selected topics and
 * unfollowing removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    private final ProgramStart host = new ProgramStart();
    private MainMirrorActivity main;

    @Before
    public void setUp() throws Exception {
        host.serve(0);
        main = (MainMirrorActivity) ProgramStart.startToMainScreen();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static List<String> text(Activity activity) {
        return ProgramStart.visibleText(activity.getWindow().getDecorView());
    }

    private static void awaitText(Activity activity, String text) {
        ProgramStart.await("\"" + text + "\" on screen", () -> text(activity).contains(text));
    }

    /** The topic page the app opened last, created as the system would. */
    private static TopicDetailActivity awaitTopicPage() {
        Intent[] next = new Intent[1];
        ProgramStart.await("the topic page", () -> {
            Intent intent = ProgramStart.nextStarted();
            if (intent != null && TopicDetailActivity.class.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return (TopicDetailActivity) ProgramStart.start(next[0]);
    }

    private static String title(Activity page) {
        Toolbar toolbar = page.findViewById(R.id.topic_detail_toolbar);
        return toolbar.getTitle().toString();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean isSelected(String topicKey) {
        for (Taco taco : new ObjectGraph().get(TacoHelper.class).getSelectedTacos()) {
            if (taco.getKey().equals(topicKey)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tagPageFromSearch() {
        SharedPreferencesRemoteConfig remote = new SharedPreferencesRemoteConfig(main);
        remote.setDevModeEnabled(true);
        remote.setBoolean("enable_search_feature", true);
        main.getObjectGraph().register(RemoteConfig.class, remote);
        MainMirrorActivity again = (MainMirrorActivity) ProgramStart.start(new Intent(main, MainMirrorActivity.class));
        BottomNavigationView navigation = again.findViewById(R.id.main_bottom_navigation);
        navigation.setSelectedItemId(R.id.main_tab_search);

        SearchView searchView = again.findViewById(ViewIds.search_card_view_search_view);
        searchView.setQuery("Trans", true);
        awaitText(again, "Transport");
        findText(again.getWindow().getDecorView(), "Transport").performClick();

        TopicDetailActivity page = awaitTopicPage();
        assertEquals("Transport", title(page));
        awaitText(page, "New footbridge opens across Cardiff Bay");
        assertFalse(text(page).contains("Late try seals home win in the rain"));
    }
}

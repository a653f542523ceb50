package com.solrodor.news;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.jaltevio.remoteconfig.SharedPreferencesRemoteConfig;
import com.jaltevio.search.ui.SearchFragment;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.walesonline.R;

import app.miniplayer.MiniPlayerFragment;
import discover.ui.DiscoverFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's tabs as TopicMainController sets them up: discover is reachable, search only
 * where its resource flag and the remote flag allow it, and the mini player is hosted when
 * podcasts are on.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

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

    private Fragment tab(int id) {
        return main.getSupportFragmentManager().findFragmentByTag("tab_" + id);
    }

    @Test
    public void discoverAndMiniPlayerAreReachable() {
        BottomNavigationView navigation = main.findViewById(R.id.main_bottom_navigation);
        assertTrue(navigation.isShown());

        navigation.setSelectedItemId(R.id.main_tab_discover);
        assertTrue(tab(R.id.main_tab_discover) instanceof DiscoverFragment);
        assertTrue(tab(R.id.main_tab_discover).isVisible());
        assertFalse(tab(R.id.main_tab_topics).isVisible());

        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mini_player") instanceof MiniPlayerFragment);
    }

    @Test
    public void searchFollowsTheRemoteFlag() {
        assertTrue(main.getResources().getBoolean(R.bool.search_enabled));
        BottomNavigationView navigation = main.findViewById(R.id.main_bottom_navigation);
        assertFalse(navigation.getMenu().findItem(R.id.main_tab_search).isVisible());

        // Developer options turn the remote flag on; the next main screen offers search.
        SharedPreferencesRemoteConfig remote = new SharedPreferencesRemoteConfig(main);
        remote.setDevModeEnabled(true);
        remote.setBoolean("enable_search_feature", true);
        main.getObjectGraph().register(RemoteConfig.class, remote);
        MainMirrorActivity again = (MainMirrorActivity) ProgramStart.start(new Intent(main, MainMirrorActivity.class));
        navigation = again.findViewById(R.id.main_bottom_navigation);
        assertTrue(navigation.getMenu().findItem(R.id.main_tab_search).isVisible());
        navigation.setSelectedItemId(R.id.main_tab_search);
        assertTrue(again.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.main_tab_search) instanceof SearchFragment);
    }
}

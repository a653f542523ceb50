/*
 * Checks the main screen's bottom navigation once the rule has brought the program to it. Tabs are
 * fragments tagged "tab_" plus the menu item's id, so selecting an item and then looking its
 * fragment up by tag shows which fragment that tab hosts. Search needs both the search_enabled
 * resource and the remote flag, and the flag is read only when a main screen is created, so the
 * test starts a second screen after setting it.
 */
package com.solrodor.news;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaltevio.search.ui.SearchFragment;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.walesonline.R;

import app.miniplayer.MiniPlayerFragment;
import discover.ui.DiscoverFragment;

import org.junit.Rule;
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

    /**
     * The rule starts the program and gives each test the main screen through main().
     */
    @Rule
    public final ProgramStart host = ProgramStart.atMainScreen();

    /**
     * Null when that tab has not been shown yet, since tab fragments are looked up by tag.
     */
    private Fragment tab(int id) {
        return host.main().getSupportFragmentManager().findFragmentByTag("tab_" + id);
    }

    @Test
    public void discoverAndMiniPlayerAreReachable() {
        BottomNavigationView navigation = host.main().findViewById(R.id.main_bottom_navigation);
        assertTrue(navigation.isShown());

        // Selecting the item swaps the shown fragment, so the topics tab stays added but is no
        // longer visible.
        navigation.setSelectedItemId(R.id.main_tab_discover);
        assertTrue(tab(R.id.main_tab_discover) instanceof DiscoverFragment);
        assertTrue(tab(R.id.main_tab_discover).isVisible());
        assertFalse(tab(R.id.main_tab_topics).isVisible());

        // The mini player is a separate fragment with its own tag, apart from the tabs.
        assertTrue(host.main().getSupportFragmentManager().findFragmentByTag("mini_player") instanceof MiniPlayerFragment);
    }

    @Test
    public void searchFollowsTheRemoteFlag() {
        // The resource flag alone is on, so the hidden item below comes from the remote flag being
        // off.
        assertTrue(host.main().getResources().getBoolean(R.bool.search_enabled));
        BottomNavigationView navigation = host.main().findViewById(R.id.main_bottom_navigation);
        assertFalse(navigation.getMenu().findItem(R.id.main_tab_search).isVisible());

        // Developer options turn the remote flag on; the next main screen offers search.
        ProgramStart.setRemoteFlag("enable_search_feature");
        // The first screen still hides search, so only a screen created after the flag change
        // shows the item.
        MainMirrorActivity again = (MainMirrorActivity) ProgramStart.start(new Intent(host.main(), MainMirrorActivity.class));
        navigation = again.findViewById(R.id.main_bottom_navigation);
        assertTrue(navigation.getMenu().findItem(R.id.main_tab_search).isVisible());
        navigation.setSelectedItemId(R.id.main_tab_search);
        assertTrue(again.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.main_tab_search) instanceof SearchFragment);
    }
}
